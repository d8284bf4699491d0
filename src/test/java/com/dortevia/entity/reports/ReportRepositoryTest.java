/*
 * Exercises the report, report tree, schedule and BI repositories against persisted rows. Rows are
 * filled from name/value pairs through SetterRows.row and stored with saved; most finders are
 * called directly, while deletes run inside inTransaction. The user field is an id picked from
 * System.nanoTime and serves as owner, schedule report id and group member, so per-user queries
 * can pick out this test's rows. Several assertions also check that associations loaded by the
 * finders stay readable after their session has closed.
 */
package com.dortevia.entity.reports;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.SetterRows.row;
import static com.dortevia.entity.SetterRows.saved;
import static com.dortevia.sdk.constants.bi.AccessLevelConst.EDIT;
import static com.dortevia.sdk.constants.bi.AccessLevelConst.VIEW;
import static com.dortevia.sdk.constants.bi.BiScriptTypeConst.DASHBOARD;
import static com.dortevia.sdk.constants.bi.BiScriptTypeConst.REPORT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.entity.FbScheduleHistoryRepository;
import com.dortevia.entity.FbScheduleReportParameterRepository;
import com.dortevia.entity.FbScheduleRepository;
import com.dortevia.entity.bi.BiReportAccessRepository;
import com.dortevia.entity.bi.BiReportParametersRepository;
import com.dortevia.entity.bi.BiReportRepository;
import com.dortevia.entity.bi.BiScriptRepository;
import com.dortevia.entity.misc.ModuleRepository;
import com.dortevia.fbdata.bi.BiReportAccessFpo;
import com.dortevia.fbdata.bi.BiReportFpo;
import com.dortevia.fbdata.bi.BiReportParametersFpo;
import com.dortevia.fbdata.bi.BiScriptFpo;
import com.dortevia.fbdata.misc.ModuleFpo;
import com.dortevia.fbdata.reports.ReportFpo;
import com.dortevia.fbdata.reports.ReportParameterFpo;
import com.dortevia.fbdata.reports.ReportTreeFpo;
import com.dortevia.fbdata.setup.FbScheduleFpo;
import com.dortevia.fbdata.setup.FbScheduleHistoryFpo;
import com.dortevia.fbdata.setup.FbScheduleReportParameterFpo;
import com.dortevia.fbdata.setup.UserGroupFpo;
import com.dortevia.fbdata.setup.UserGroupRelationFpo;
import com.dortevia.sdk.constants.ActiveConst;
import com.dortevia.sdk.constants.bi.AccessLevelConst;
import com.dortevia.sdk.constants.bi.BiScriptTypeConst;

import jakarta.persistence.EntityManagerFactory;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;

class ReportRepositoryTest {

    /**
     * Repositories under test, taken from the test context; finders are called outside a
     * transaction.
     */
    private final ReportRepository reports = bean(ReportRepository.class);
    private final ReportTreeRepository trees = bean(ReportTreeRepository.class);
    private final BiScriptRepository scripts = bean(BiScriptRepository.class);
    private final BiReportRepository biReports = bean(BiReportRepository.class);
    private final BiReportAccessRepository access = bean(BiReportAccessRepository.class);
    private final BiReportParametersRepository biParameters = bean(BiReportParametersRepository.class);
    /**
     * The remainder keeps the value below 800100000, so it fits an int; nanoTime can be negative,
     * and then the id falls below 100000.
     */
    private final int user = 100000 + (int) (System.nanoTime() % 800000000);

    /**
     * Stores a report whose description is "about " plus its name; treeId and userId may be null
     * for an unfiled or shared report.
     */
    private ReportFpo report(String name, String path, Integer treeId, Integer userId, boolean active) {
        return saved(reports, row(new ReportFpo(), "name", name, "description", "about " + name, "path", path, "reportTreeId", treeId,
                "userId", userId, "activeFlag", active));
    }

    /**
     * Stores a report tree node; a null parentId makes a top-level node.
     */
    private ReportTreeFpo node(String name, Integer parentId, Integer userId) {
        return saved(trees, row(new ReportTreeFpo(), "name", name, "parentId", parentId, "userId", userId));
    }

    /**
     * Sorted so the assertions do not depend on the order in which the query returns rows.
     */
    private static List<Integer> ids(List<ReportFpo> list) {
        return list.stream().map(ReportFpo::getId).sorted().toList();
    }

    @Test
    void findsReportsTheirTreeModulesAndParameters() {
        var root = node(unique("Root"), null, user);
        var folder = node(unique("Sales"), root.getId(), user);
        String name = unique("Aging");
        var first = report(name + "a", "a", folder.getId(), null, true);
        var second = report(name + "b", "b", folder.getId(), null, false);
        var module = saved(bean(ModuleRepository.class), row(new ModuleFpo(), "name", unique("Module"), "report", first));
        var parameters = bean(ReportParameterRepository.class);
        int parameterId = saved(parameters, row(new ReportParameterFpo(), "report", first)).getId();
        int noRights = report("No Rights", "n", null, null, true).getId();

        // The modules come loaded with the report, readable once its session is closed.
        assertEquals(List.of(module.getName()), reports.findById(first.getId()).getModules().stream().map(ModuleFpo::getName).toList());
        assertTrue(reports.findAll().stream().anyMatch(report -> report.getId() == second.getId()));
        assertEquals(first.getId(), reports.findByModule(module.getName()).getId());
        // The folder lists both reports, the inactive one included.
        assertEquals(List.of(first.getId(), second.getId()), ids(reports.findListByParentId(folder.getId())));
        // Only active reports are found by name.
        assertEquals(first.getId(), reports.findReportByNameAndTreeId(first.getName().toUpperCase(), folder.getId()).getId());
        assertNull(reports.findReportByNameAndTreeId(second.getName(), folder.getId()));
        assertEquals(noRights, reports.findNoRightsReport().getId());
        // Tree lookup by name ignores case; findByUserId returns root though folder has the same
        // owner; root's only child is folder.
        assertEquals(List.of(folder.getId(), root.getId(), folder.getId()), List.of(trees.findByName(folder.getName().toLowerCase()).getId(),
                trees.findByUserId(user).getId(), trees.findAllByParentId(root.getId()).get(0).getId()));
        assertEquals(parameterId, parameters.findByReport(first).get(0).getId());
        // The delete runs in its own transaction, after which the report has no parameters.
        inTransaction(() -> parameters.deleteByReport(first));
        assertEquals(List.of(), parameters.findByReport(first));
    }

    @Test
    void searchFiltersByActivityTextAndOwner() {
        String name = unique("Stock");
        var shared = report(name + " Shared", "s", null, null, true);
        var own = report(name + " Own", "o", null, user, true);
        var inactive = report(name + " Old", "i", null, null, false);
        report(name + " Other", "x", null, user + 1, true);

        // With the active filter and the owner, the shared report and the user's own one are found
        // by upper-case text; the inactive one and the other user's report are not.
        assertEquals(List.of(shared.getId(), own.getId()), ids(reports.searchReports(name.toUpperCase(), null, ActiveConst.ACTIVE, user)));
        // With no activity filter and user 0, only the reports without an owner come back, active
        // or inactive.
        assertEquals(List.of(shared.getId(), inactive.getId()), ids(reports.searchReports(name, null, null, 0)));
        // The inactive filter keeps only the old report.
        assertEquals(List.of(inactive.getId()), ids(reports.searchReports(name, null, ActiveConst.INACTIVE, user)));
    }

    @Test
    void treeNamesAreUniquePerParentAndOwnerAndCopiesGetTheNextNumber() {
        var root = node(unique("Top"), null, null);
        var own = node(unique("Mine"), null, user);
        var sales = node("Sales", root.getId(), null);
        node("Sales (3)", root.getId(), null);
        node("Sales Q1", root.getId(), null);

        // "SALES" clashes with Sales under root; the same name is unique for the user's nodes;
        // root's own name clashes at top level with no owner.
        assertEquals(List.of(false, true, false), List.of(trees.isNameUnique("SALES", root.getId(), null),
                trees.isNameUnique("Sales", root.getId(), user), trees.isNameUnique(root.getName(), null, null)));
        assertTrue(trees.findAllByUserId(user).stream().map(ReportTreeFpo::getId).toList().containsAll(List.of(own.getId(), root.getId())));
        // Siblings "Sales" and "Sales (3)" are numbered copies while "Sales Q1" is not, so the
        // copy takes the next number after the highest, 4.
        trees.updateName(sales);
        assertEquals("Sales (4)", sales.getName());
        // With a "(2)" sibling at top level, root is renamed with " (3)".
        node(root.getName() + " (2)", null, null);
        trees.updateName(root);
        assertTrue(root.getName().endsWith(" (3)"));
    }

    @Test
    void findsSchedulesWithTheirHistoryAndReportParameters() {
        var history = bean(FbScheduleHistoryRepository.class);
        var parameters = bean(FbScheduleReportParameterRepository.class);
        String name = unique("Nightly");
        // The user id is stored as the schedule's report id, so findByReportId can select this
        // schedule.
        int nightly = saved(bean(FbScheduleRepository.class), row(new FbScheduleFpo(), "name", name, "reportId", user)).getId();
        // Two history rows with an earlier and a later run time.
        int older = saved(history, row(new FbScheduleHistoryFpo(), "scheduleId", nightly, "lastRunTime", new Date(1_700_000_000_000L))).getId();
        int newer = saved(history, row(new FbScheduleHistoryFpo(), "scheduleId", nightly, "lastRunTime", new Date(1_800_000_000_000L))).getId();
        int to = saved(parameters, row(new FbScheduleReportParameterFpo(), "scheduleId", nightly, "name", "dateTo")).getId();

        assertEquals(nightly, bean(FbScheduleRepository.class).findByName(name.toUpperCase()).getId());
        assertEquals(nightly, bean(FbScheduleRepository.class).findByReportId(user).get(0).getId());
        // History is listed with the later run first.
        assertEquals(List.of(newer, older), history.findAllByScheduleId(nightly).stream().map(FbScheduleHistoryFpo::getId).toList());
        assertEquals(List.of(to, to), List.of(parameters.findByNameAndScheduleId(nightly, "dateTo").getId(), parameters.findAllByScheduleId(nightly).get(0).getId()));

        // Each delete runs in its own transaction; afterwards both lists are empty.
        inTransaction(() -> history.deleteAllByScheduleId(nightly));
        inTransaction(() -> parameters.deleteAllByScheduleId(nightly));
        assertEquals(List.of(), history.findAllByScheduleId(nightly));
        assertEquals(List.of(), parameters.findAllByScheduleId(nightly));
    }

    /**
     * Stores a BI script whose fbName is the name plus "Fb" and whose description is "about " plus
     * the name.
     */
    private BiScriptFpo script(String name, BiScriptTypeConst type, boolean active) {
        return saved(scripts, row(new BiScriptFpo(), "name", name, "fbName", name + "Fb", "description", "about " + name, "typeId", type.getId(),
                "data", "SELECT 42 AS answer", "note", "noted", "active", active));
    }

    private BiReportFpo biReport(String name, BiScriptFpo script, boolean widget) {
        return saved(biReports, row(new BiReportFpo(), "name", name, "description", "about " + name, "biScriptId", script.getId(), "widget", widget));
    }

    /**
     * Grants a user group an access level on a BI report and returns the grant's id.
     */
    private int grant(BiReportFpo report, UserGroupFpo group, AccessLevelConst level) {
        return saved(access, row(new BiReportAccessFpo(), "biReportId", report.getId(), "userGroupId", group.getId(), "accessLevel", level)).getId();
    }

    /**
     * Stores a BI parameters row for one report and user and returns its id.
     */
    private int parameters(BiReportFpo report, int userId) {
        return saved(biParameters, row(new BiReportParametersFpo(), "biReportId", report.getId(), "userId", userId)).getId();
    }

    /** A new user group holding the test's user. */
    private UserGroupFpo group() {
        var group = new UserGroupFpo();
        group.setName(unique("Group"));
        var relation = new UserGroupRelationFpo();
        relation.setUserId(user);
        // The group is persisted first so that its generated id can be set on the relation before
        // it is stored; both go through the transaction's entity manager.
        inTransaction(() -> {
            var entityManager = EntityManagerFactoryUtils.getTransactionalEntityManager(bean(EntityManagerFactory.class));
            entityManager.persist(group);
            relation.setGroupId(group.getId());
            entityManager.persist(relation);
        });
        return group;
    }

    private static List<Integer> biIds(List<BiReportFpo> list) {
        return list.stream().map(BiReportFpo::getId).toList();
    }

    @Test
    void findsAndDeletesScriptsReportsTheirAccessAndParameters() {
        String name = unique("Sales Script ");
        var script = script(name, REPORT, true);
        var report = biReport(unique("Margins"), script, false);
        var group = group();
        int grantId = grant(report, group, EDIT);
        grant(report, group(), EDIT);
        int parametersId = parameters(report, user);
        parameters(report, user + 1);

        // Underscores stand for spaces in the name.
        assertEquals(script.getId(), scripts.findByNameAndType(name.toLowerCase().replace(" ", "_"), REPORT).getId());
        // fbName lookup ignores case: the upper-case name plus "FB" finds name plus "Fb".
        assertEquals(script.getId(), scripts.findAllByFbName(name.toUpperCase() + "FB").get(0).getId());
        var found = scripts.getSearchList(name, null, null, null, null, null).get(0);
        assertEquals(List.of(script.getId(), name, "about " + name, 10), List.of(found.getId(), found.getName(), found.getDescription(), found.getTypeId()));
        assertEquals(List.of(report.getId(), report.getId(), grantId), List.of(biReports.findByName(report.getName().toUpperCase()).getId(),
                biReports.findByBiScript(script.getId()).get(0).getId(), access.findAllByGroup(group.getId()).get(0).getId()));
        // findAllByUser maps each report reachable through the user's groups to one access level.
        assertEquals(Map.of(report.getId(), EDIT), access.findAllByUser(user));
        // A lower grant through another group keeps the higher level.
        grant(report, group(), VIEW);
        assertEquals(Map.of(report.getId(), EDIT), access.findAllByUser(user));
        // Both finders fetch the report and the group of each grant, readable once the session is closed.
        var byGroup = access.findAllByGroup(group.getId()).get(0);
        var byReport = access.findAllByReport(report.getId()).stream().filter(grant -> grant.getId() == grantId).findFirst().orElseThrow();
        assertEquals(List.of(report.getName(), group.getName(), report.getName(), group.getName()), List.of(byGroup.getBiReport().getName(),
                byGroup.getUserGroup().getName(), byReport.getBiReport().getName(), byReport.getUserGroup().getName()));
        assertEquals(parametersId, biParameters.findByReportAndUser(report.getId(), user).getId());
        // A script name clashes ignoring case for id 0, not with its own id, and not under another
        // type; the BI report name clashes for id 0.
        assertEquals(List.of(false, true, true, false), List.of(scripts.isNameUnique(0, name.toUpperCase(), REPORT),
                scripts.isNameUnique(script.getId(), name, REPORT), scripts.isNameUnique(0, name, DASHBOARD), biReports.isNameUnique(0, report.getName())));

        // Removing the first group's grants leaves the report two grants from the other groups,
        // and removing the user's parameters leaves the other user's row.
        inTransaction(() -> access.deleteByUserGroup(group.getId()));
        inTransaction(() -> biParameters.deleteByUserId(user));
        assertEquals(List.of(0, 2, 1), List.of(access.findAllByGroup(group.getId()).size(), access.findAllByReport(report.getId()).size(),
                biParameters.findAllByReport(report.getId()).size()));
        // Once grants, parameters and reports are deleted, the user reaches no reports and the
        // script counts 0 reports.
        inTransaction(() -> access.deleteByReport(report.getId()));
        inTransaction(() -> biParameters.deleteByReport(report.getId()));
        inTransaction(() -> biReports.deleteByBiScript(script.getId()));
        assertEquals(List.of(0, 0, 0L), List.of(access.findAllByUser(user).size(), biParameters.findAllByReport(report.getId()).size(),
                biReports.countByBiScriptId(script.getId())));
    }

    @Test
    void reportSearchPagesWithRecountAndKeepsOnlyActiveScriptsAndTheUsersGroups() {
        String name = unique("Board");
        var active = script(unique("On"), REPORT, true);
        var a = biReport(name + "A", active, false);
        var b = biReport(name + "B", active, true);
        var c = biReport(name + "C", active, false);
        biReport(name + "D", script(unique("Off"), REPORT, false), false);
        var group = group();
        grant(a, group, VIEW);
        grant(a, group(), VIEW);
        grant(c, group, EDIT);

        // The search ignores case and excludes D, whose script is inactive, so the first page of 2
        // holds a and b out of 3.
        var firstPage = biReports.getReportSearch(name.toLowerCase(), null, null, 0, 2, 1);
        assertEquals(List.of(a.getId(), b.getId()), biIds(firstPage.getResults()));
        assertEquals(3, firstPage.getResultCount());
        // start 2 returns the remaining c with the same total of 3.
        var lastPage = biReports.getReportSearch(name, null, null, 2, 2, 1);
        assertEquals(List.of(3, c.getId()), List.of(lastPage.getResultCount(), lastPage.getResults().get(0).getId()));
        // Report a reaches the user through two groups and still counts once.
        var forUser = biReports.getReportSearch(null, "ABOUT " + name, false, 0, 2, user);
        // Restricted to the test's user, only a and c, the reports granted to its groups, come
        // back, found by description text in upper case.
        assertEquals(List.of(a.getId(), c.getId()), biIds(forUser.getResults()));
        assertEquals(2, forUser.getResultCount());
    }
}
