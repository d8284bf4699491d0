/*
 * Tests the repositories behind record memos and images, modules and their reports, calendar
 * categories and events, Envers audit history, plugin info, data and properties, and integrated
 * apps. A per-instance record id and unique() names keep the rows of each test apart. Rows are
 * made through saved(row(...)), and deletes and updates run in inTransaction. The audit reads also
 * run in inTransaction because Envers needs the transaction's EntityManager.
 */
package com.dortevia.entity.extra;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.SetterRows.row;
import static com.dortevia.entity.SetterRows.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dortevia.entity.AuditRepository;
import com.dortevia.entity.CalCategoryRepository;
import com.dortevia.entity.CalEventRepository;
import com.dortevia.entity.IntegratedAppRepository;
import com.dortevia.entity.general.ImageRepository;
import com.dortevia.entity.misc.ModuleRepository;
import com.dortevia.entity.plugin.PluginDataRepository;
import com.dortevia.entity.plugin.PluginInfoRepository;
import com.dortevia.entity.plugin.PluginPropertyRepository;
import com.dortevia.entity.reports.ReportRepository;
import com.dortevia.fbdata.AuditEntity;
import com.dortevia.fbdata.AuditRecord;
import com.dortevia.fbdata.general.ImageFpo;
import com.dortevia.fbdata.general.IntegratedAppFpo;
import com.dortevia.fbdata.general.MemoFpo;
import com.dortevia.fbdata.misc.CalCategoryFpo;
import com.dortevia.fbdata.misc.CalEventFpo;
import com.dortevia.fbdata.misc.ModuleFpo;
import com.dortevia.fbdata.plugins.PluginDataFpo;
import com.dortevia.fbdata.plugins.PluginInfoFpo;
import com.dortevia.fbdata.plugins.PluginPropertyFpo;
import com.dortevia.fbdata.reports.ReportFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.sdk.constants.IntegratedApplicationStatusConst;
import com.dortevia.sdk.constants.RecordTypeConst;
import com.dortevia.sdk.constants.TableConst;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.envers.RevisionType;
import org.junit.jupiter.api.Test;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;

/** Record extras (memos, images, audit history, modules, calendar), plugins and integrated apps. */
class MemoRepositoryTest {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86_400_000L;

    private final MemoRepository memos = bean(MemoRepository.class);
    private final ImageRepository images = bean(ImageRepository.class);
    private final CalEventRepository events = bean(CalEventRepository.class);
    private final PluginInfoRepository infos = bean(PluginInfoRepository.class);
    private final PluginDataRepository data = bean(PluginDataRepository.class);
    private final PluginPropertyRepository properties = bean(PluginPropertyRepository.class);
    private final IntegratedAppRepository apps = bean(IntegratedAppRepository.class);
    /**
     * Record id offset from a remainder of nanoTime, so each instance gets its own record id for
     * memos, images, reports and plugins.
     */
    private final int record = 100000 + (int) (System.nanoTime() % 800000000);

    /**
     * Saves a memo for this record with a fixed creation time and returns its id.
     */
    private int memo(int tableId, String text, long time) {
        return saved(memos, row(new MemoFpo(), "tableId", tableId, "recordId", record, "memo", text, "dateCreated", new Date(time))).getId();
    }

    private int image(String tableName, int recordId) {
        return saved(images, row(new ImageFpo(), "tableName", tableName, "recordId", recordId)).getId();
    }

    private List<Integer> memoIds(String field, String direction) {
        // Memos of table 60 for this record, sorted by the named column in the given direction.
        return memos.findAllByTableIdAndRecordId(60, record, field, direction).stream().map(MemoFpo::getId).toList();
    }

    @Test
    void findsAndDeletesTheMemosAndImagesOfARecord() {
        // The later memo is saved first, so ordering by id would give the reverse of the ordering
        // by date.
        int late = memo(60, "late", 1_800_000_000_000L);
        int early = memo(60, "early", 1_700_000_000_000L);
        String table = TableConst.BOM_INSTRUCTION.getName();
        int image = image(table, record);
        // An image of the next record, which the first delete must leave in place.
        image(table, record + 1);

        // Any direction but "desc" sorts ascending.
        assertEquals(List.of(early, late), memoIds("dateCreated", "up"));
        assertEquals(List.of(late, early), memoIds("dateCreated", "DESC"));
        inTransaction(() -> memos.deleteByTableIdAndRecordId(60, record));
        // After the delete the lookup, called with no sort column or direction, finds nothing.
        assertEquals(List.of(), memoIds(null, null));

        // The table name is matched regardless of case.
        assertEquals(image, images.findByTableAndRecordId(table.toLowerCase(), record).getId());
        // Deletion takes the table constant rather than its name.
        inTransaction(() -> images.deleteByTableAndRecordId(TableConst.BOM_INSTRUCTION, record));
        assertNull(images.findByTableAndRecordId(table, record));
        // Images can also be removed for a list of record ids at once.
        inTransaction(() -> images.deleteImages(TableConst.BOM_INSTRUCTION, List.of(record + 1)));
        assertNull(images.findByTableAndRecordId(table, record + 1));
    }

    @Test
    void listsModulesAndTheReportsOfAModuleForAUser() {
        String name = unique("Mod");
        // The shared report has no user; the own report belongs to this record id as user.
        var shared = report("Shared", null);
        var own = report("Own", record);
        int b = module(name + "B", true, shared);
        int a = module(name + "A", false, own);
        // A same-named module whose report belongs to another user.
        module(name + "B", true, report("Foreign", record + 1));

        // Only modules marked as modules come back: b, not a; the filter drops rows from other
        // tests.
        assertEquals(List.of(b), bean(ModuleRepository.class).findModules(true).stream().map(ModuleFpo::getId).filter(id -> id == a || id == b).toList());
        // The user's own reports come first; the name goes to LIKE, so "_" stands for any one character.
        assertEquals(List.of(own.getId(), shared.getId()), bean(ModuleRepository.class).findModuleReports(record, name + "_").stream().map(ReportFpo::getId).toList());
    }

    private ReportFpo report(String name, Integer userId) {
        return saved(bean(ReportRepository.class), row(new ReportFpo(), "name", name, "userId", userId));
    }

    private int module(String name, boolean isModule, ReportFpo report) {
        return saved(bean(ModuleRepository.class), row(new ModuleFpo(), "name", name, "isModule", isModule, "report", report)).getId();
    }

    private CalCategoryFpo category(String name, Integer parentId) {
        return saved(bean(CalCategoryRepository.class), row(new CalCategoryFpo(), "name", name, "parentID", parentId));
    }

    private int event(String name, String location, long start, long end, Integer categoryId) {
        return saved(events, row(new CalEventFpo(), "name", name, "location", location, "dateStart", new Date(start), "dateEnd", new Date(end),
                "calCategoryID", categoryId)).getId();
    }

    @Test
    void findsCalendarCategoriesByPathAndEventsOverlappingARangeOrADay() {
        var categories = bean(CalCategoryRepository.class);
        var parent = category(unique("Vendor"), null);
        var child = category("Sub", parent.getId());
        // Events sit far in the future, shifted by a multiple of 100 days, so earlier runs' events
        // rarely fall in the same range.
        long base = 4_000_000_000_000L + (System.nanoTime() % 1000) * 100 * DAY;
        String name = unique("Audit");
        // Spans in days: 12 to 30, 5 to 15, 5 to 25, and 1 to 9, checked against a range of days
        // 10 to 20.
        int startsInside = event(name + " start", "Hall A", base + 12 * DAY, base + 30 * DAY, child.getId());
        int endsInside = event(name + " end", "Hall B", base + 5 * DAY, base + 15 * DAY, child.getId());
        int spans = event(name + " span", "hall a", base + 5 * DAY, base + 25 * DAY, parent.getId());
        int before = event(name + " before", "Hall B", base + DAY, base + 9 * DAY, child.getId());

        // The path is matched segment by segment, ignoring case.
        assertEquals(child.getId(), categories.findByName(parent.getName().toUpperCase() + ":sub").getId());
        // A path through a category that does not exist finds nothing.
        assertNull(categories.findByName(parent.getName() + ":None:Sub"));
        // The full name joins the parent and child names with a colon.
        assertEquals(parent.getName() + ":Sub", categories.getFullName(child.getId()));
        // Days 10 to 20: one event starts inside, one ends inside, one covers the range, and the
        // one ending at day 9 stays out; the id filter removes other tests' events.
        assertEquals(List.of(startsInside, endsInside, spans), events.getCalEvents(new Date(base + 10 * DAY), new Date(base + 20 * DAY)).stream()
                .map(CalEventFpo::getId).filter(id -> id >= startsInside && id <= before).sorted().toList());
        // Name and location match regardless of case, so "HALL A" finds both "Hall A" and "hall
        // a".
        assertEquals(List.of(startsInside, spans), events.searchCalEvents(name.toUpperCase(), "HALL A", null).stream().map(CalEventFpo::getId).sorted().toList());
        // A moment in day 7 falls within the spans 5 to 15, 5 to 25 and 1 to 9, but not 12 to 30.
        assertEquals(List.of(endsInside, spans, before), events.searchCalEvents(name, null, new Date(base + 7 * DAY + 3_600_000)).stream()
                .map(CalEventFpo::getId).sorted().toList());
        // The child category's events are moved to the parent.
        inTransaction(() -> events.moveEventsToParent(child.getId(), parent.getId()));
        assertEquals(parent.getId(), events.findById(before).getCalCategoryID());
    }

    /** Envers reads through the transaction's EntityManager, so the calls run in one. */
    @Test
    void readsTheRevisionsOfARecordAndTheOneThatCreatedIt() {
        var audits = bean(AuditRepository.class);
        String num = unique("S");
        var ship = new ShipFpo();
        ship.setNum(num);
        // Persisting in one transaction and changing the number in another gives an ADD revision
        // and then a MOD.
        inTransaction(() -> entityManager().persist(ship));
        inTransaction(() -> entityManager().find(ShipFpo.class, ship.getId()).setNum(num + "-2"));

        var revisions = inTransaction(() -> audits.findAllById(ShipFpo.class, ship.getId()));
        assertEquals(List.of(RevisionType.ADD, RevisionType.MOD), revisions.stream().map(AuditRecord::getRevisionType).toList());
        // Each audit record holds the entity as it stood at that revision.
        assertEquals(List.of(num, num + "-2"), revisions.stream().map(record -> ((ShipFpo) record.getFpo()).getNum()).toList());
        var created = inTransaction(() -> audits.findCreatedAuditRecord(ShipFpo.class, ship.getId()));
        assertEquals(num, ((ShipFpo) created.getFpo()).getNum());
        // The revision comes as the AuditEntity itself, not as a proxy.
        assertEquals(List.of(AuditEntity.class, revisions.get(0).getAuditEntity().getId()), List.of(created.getAuditEntity().getClass(),
                created.getAuditEntity().getId()));
        // An id with no revisions gives null rather than an exception.
        assertNull(inTransaction(() -> audits.findCreatedAuditRecord(SalesOrderFpo.class, ship.getId() + 1000000)));
    }

    private static EntityManager entityManager() {
        return EntityManagerFactoryUtils.getTransactionalEntityManager(bean(EntityManagerFactory.class));
    }

    private int info(String plugin, Integer groupId, String channelId, RecordTypeConst table) {
        // Every info row is stored for record 5, the record the lookups below ask for.
        return saved(infos, row(new PluginInfoFpo(), "plugin", plugin, "groupId", groupId, "channelId", channelId, "recordId", 5,
                "tableName", table.getTableName())).getId();
    }

    private int data(String plugin, String groupName, String key) {
        return saved(data, row(new PluginDataFpo(), "plugin", plugin, "groupName", groupName, "dataKey", key)).getId();
    }

    private void property(String plugin, String key, String info) {
        saved(properties, row(new PluginPropertyFpo(), "plugin", plugin, "dataKey", key, "info", info));
    }

    private IntegratedAppFpo app(String name, long lastActivity) {
        // Every app starts with status 10, which the status update below changes.
        return saved(apps, row(new IntegratedAppFpo(), "name", name, "statusId", 10, "lastActivity", new Date(lastActivity)));
    }

    @Test
    void keepsPluginInfoDataAndPropertiesAndIntegratedAppsWithTheirStatus() {
        String plugin = unique("Sync");
        int part = info(plugin, 1, "web", RecordTypeConst.PART);
        info(plugin, 2, null, RecordTypeConst.SO);
        property(plugin, "url", "https://example.test");
        property(plugin, "user", "bot");
        String name = unique("App");
        var recent = app(name + "Recent", 1_800_000_000_000L);
        var old = app(name + "Old", 1_600_000_000_000L);
        var other = app(name + "Other", 1_700_000_000_000L);
        var mine = List.of(recent.getId(), old.getId(), other.getId());

        // The plugin name matches regardless of case, and a null group matches any group.
        assertEquals(part, infos.find(plugin.toUpperCase(), null, "web", 5, RecordTypeConst.PART).getId());
        // Deleting group 2 removes the SO row, leaving the PART row.
        inTransaction(() -> infos.delete(plugin, 2, null, null, null));
        assertEquals(part, infos.findAll(plugin, null, null, 5, null).get(0).getId());
        // The plugin name with "_" in place of its last character deletes nothing, so "_" is no
        // wildcard here.
        inTransaction(() -> infos.delete(plugin.substring(0, plugin.length() - 1) + "_", null, null, null, null));
        assertEquals(part, infos.findAll(plugin, null, null, 5, null).get(0).getId());

        // Keys match regardless of case.
        assertEquals("bot", properties.findByPluginAndKey(plugin, "USER").getInfo());
        // Map keys join the plugin name and the key with "-".
        assertEquals(Map.of(plugin + "-url", "https://example.test", plugin + "-user", "bot"), properties.findMapByPlugin(plugin));
        inTransaction(() -> properties.removeAllByPlugin(plugin));
        assertEquals(List.of(), properties.findByPlugin(plugin));

        assertEquals(recent.getId(), apps.findByName(name + "Recent").getId());
        // Apps come ordered by last activity, oldest first: old, other, recent.
        assertEquals(List.of(old.getId(), other.getId(), recent.getId()),
                apps.getIntegratedAppsWithStatusName().stream().map(IntegratedAppFpo::getId).filter(mine::contains).toList());
        // Names go to LIKE, so "%" widens the match.
        inTransaction(() -> apps.updateStatus(List.of(name + "Re%", name + "Old"), IntegratedApplicationStatusConst.INACTIVE));
        // Both apps the update names move from 10 to 20; the third keeps 10.
        assertEquals(List.of(20, 20, 10), mine.stream().map(id -> apps.findById(id).getStatusId()).toList());
        // The list names the apps exactly, and only those two are removed.
        inTransaction(() -> apps.deleteByNames(List.of(name + "Recent", name + "Old")));
        assertEquals(Arrays.asList(null, null, other.getId()), mine.stream().map(id -> apps.findById(id) == null ? null : id).toList());
    }

    /** A null group means any group, an empty one the empty group; no keys delete the whole group. */
    @Test
    void findsAndDeletesPluginDataByGroupAndKeys() {
        String plugin = unique("Store");
        int orders = data(plugin, "orders", "last");
        data(plugin, "orders", "first");
        int empty = data(plugin, "", "last");

        assertEquals(orders, data.find(plugin, "orders", "last").getId());
        // A null group returns every group, the empty group first.
        assertEquals(List.of("", "orders", "orders"), data.findAll(plugin, null, null).stream().map(PluginDataFpo::getGroupName).toList());
        // The empty group matches only the row stored with an empty group name.
        assertEquals(List.of(empty), data.findAll(plugin, "", "last").stream().map(PluginDataFpo::getId).toList());
        // Only the listed key goes; the other row of the group stays.
        inTransaction(() -> data.delete(plugin, "orders", List.of("first")));
        assertNull(data.find(plugin, "orders", "first"));
        // The group name matches regardless of case, and a null key list deletes the whole group.
        inTransaction(() -> data.delete(plugin, "ORDERS", null));
        assertEquals(List.of(empty), data.findAll(plugin, null, null).stream().map(PluginDataFpo::getId).toList());
        // Names are matched exactly: "_" is no wildcard.
        data(plugin + "x1", "orders", "last");
        // Neither "_" in the plugin or group name acts as a wildcard, so the row stays.
        inTransaction(() -> data.delete(plugin + "_1", "order_", null));
        assertEquals(1, data.findAll(plugin + "x1", null, null).size());
    }
}
