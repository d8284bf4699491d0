/*
 * Saves location groups, locations, tags, default locations and user links, then checks
 * LocationRepository, LocationGroupRepository and DefaultLocationRepository lookups against them.
 * The checks cover locations by type and flags, the paged location search with its filters,
 * lookups by tag, the default locations of parts, the location group lists per user, and the name
 * and active-flag checks. Repository saves run in inTransaction, while tags, parts and classes are
 * persisted through Rows. The queries themselves are called without a surrounding transaction.
 * Names come from unique and each test creates its own groups, so each test reads only the rows it
 * made.
 */
package com.dortevia.entity.setup;

import static com.dortevia.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.JsonCustomFields;
import com.dortevia.fbdata.accounting.QbClassFpo;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.setup.DefaultLocationFpo;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.LocationSearch;
import com.dortevia.fbdata.setup.UserToLgFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.locations.LocationGroupTransformer;
import com.dortevia.fbdata.transformers.locations.LocationSearchTransformer;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.CustomFieldTypeConst;
import com.dortevia.sdk.constants.TagTypeConst;
import com.evnt.util.Quantity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class LocationRepositoryTest {

    /**
     * The location type id given to every location in these tests.
     */
    private static final int STOCK = 10;

    private final LocationRepository locations = bean(LocationRepository.class);
    private final LocationGroupRepository groups = bean(LocationGroupRepository.class);

    /**
     * Saves a group in its own transaction with the given name, active flag and class id, or no
     * class when null.
     */
    static LocationGroupFpo group(String name, boolean active, Integer qbClassId) {
        LocationGroupFpo group = new LocationGroupFpo();
        group.setName(name);
        group.setActiveFlag(active);
        group.setQbClassId(qbClassId);
        return inTransaction(() -> bean(LocationGroupRepository.class).save(group));
    }

    /**
     * A new active group with a unique name and no class; only its id is returned.
     */
    private static int group() {
        return group(unique("lg"), true, null).getId();
    }

    /**
     * Saves a pickable location whose description is "about " plus its name, which the description
     * search below relies on.
     */
    private LocationFpo location(String name, int groupId, int typeId, boolean active) {
        LocationFpo location = new LocationFpo();
        location.setName(name);
        location.setDescription("about " + name);
        location.setLocationGroupId(groupId);
        location.setTypeId(typeId);
        location.setActiveFlag(active);
        location.setPickable(true);
        return inTransaction(() -> locations.save(location));
    }

    /**
     * Tag numbers come from nanoTime, so each tag gets its own number. qty and committed are
     * decimal strings, and a tag whose two values are equal has nothing free.
     */
    private static TagFpo tag(LocationFpo location, TagTypeConst type, Integer partId, String qty, String committed) {
        TagFpo tag = new TagFpo();
        tag.setNum(System.nanoTime());
        tag.setTypeId(type.getId());
        tag.setLocationId(location.getId());
        tag.setPartId(partId);
        tag.setQty(new Quantity(new BigDecimal(qty)));
        tag.setQtyCommitted(new Quantity(new BigDecimal(committed)));
        return Rows.persist(tag);
    }

    /**
     * Links a user to a group; the default and read-only flags decide order and visibility in
     * findLocationGroups.
     */
    static void link(int userId, int groupId, boolean defaultFlag, boolean readOnly) {
        UserToLgFpo link = new UserToLgFpo();
        link.setUserId(userId);
        link.setLocationGroupId(groupId);
        link.setDefaultFlag(defaultFlag);
        link.setReadOnly(readOnly);
        inTransaction(() -> bean(UserToLgRepository.class).save(link));
    }

    /**
     * Maps rows to ids, keeping the order the query returned.
     */
    private static <T, I> List<I> ids(List<T> rows, Function<T, I> id) {
        return rows.stream().map(id).toList();
    }

    @Test
    void findsTheLocationsOfAGroupByNameTypeAndFlags() {
        int groupId = group();
        LocationFpo b = location(unique("B"), groupId, STOCK, true);
        LocationFpo a = location(unique("A"), groupId, STOCK, true);
        location(unique("C"), groupId, STOCK, false);
        // A becomes the default and B becomes receivable, with a sort order of (groupId + 1) *
        // 10000 - 1, for example 79999 for group 7.
        a.setDefaultFlag(true);
        b.setReceivable(true);
        b.setSortOrder((groupId + 1) * 10000 - 1);
        inTransaction(() -> locations.save(a));
        inTransaction(() -> locations.save(b));

        // All three locations count by type, the inactive C included. The available list drops C
        // and is expected to put A before B.
        assertEquals(3, locations.findAllByType(STOCK, groupId).size());
        assertEquals(List.of(a.getId(), b.getId()), ids(locations.findAvailableByType(STOCK, groupId), LocationFpo::getId));
        assertEquals(b.getId(), locations.findFirstReceivable(groupId).getId());
        // The next sort order is expected to equal the value stored on B.
        assertEquals(b.getSortOrder(), locations.getNextSortOrder(groupId));
    }

    @Test
    void searchesLocationsByNameTagGroupActivityAndCustomFieldPageByPage() {
        String name = unique("Shelf").toLowerCase();
        int groupId = group();
        LocationFpo red = location(name + "1", groupId, STOCK, true);
        // Custom field key "7" matches the id of the search criterion used below.
        red.setCustomFields(new JsonCustomFields());
        red.getCustomFields().put("7", new JsonCustomField("Color", "Deep Red", "Text"));
        inTransaction(() -> locations.save(red));
        LocationFpo off = location(name + "2", groupId, STOCK, false);
        LocationFpo away = location(name + "3", group(), STOCK, true);
        TagFpo redTag = tag(red, TagTypeConst.LOCATION, null, "0", "0");
        tag(off, TagTypeConst.LOCATION, null, "0", "0");
        tag(away, TagTypeConst.LOCATION, null, "0", "0");
        Integer[] mine = {groupId};
        // Collects the location ids of one result page in the order returned.
        Function<SearchResultsTransformer<LocationSearchTransformer>, List<Integer>> ids = page -> ids(page.getResults(), LocationSearchTransformer::getId);

        // User 1 sees every group, others only the groups given; filter 2 keeps inactive ones.
        assertEquals(List.of(red.getId(), off.getId(), away.getId()), ids.apply(locations.getLocationListSearch(0, name.toUpperCase(), null, null, mine, 0, 1, null, 0, 9)));
        assertEquals(List.of(red.getId(), off.getId()), ids.apply(locations.getLocationListSearch(0, name, null, null, mine, 0, 5, null, 0, 9)));
        assertEquals(List.of(off.getId()), ids.apply(locations.getLocationListSearch(groupId, name, null, null, mine, 2, 5, null, 0, 9)));
        // Description and tag number together narrow the search to red alone.
        assertEquals(List.of(red.getId()), ids.apply(locations.getLocationListSearch(0, null, red.getDescription(), "" + redTag.getNum(), null, 1, 1, null, 0, 9)));
        List<CustomField> redOnly = List.of(new CustomField(7, CustomFieldTypeConst.TEXT, "RED"));
        // The partial, upper-case value "RED" still finds the stored "Deep Red".
        assertEquals(List.of(red.getId()), ids.apply(locations.getLocationListSearch(0, name, null, null, null, 0, 1, redOnly, 0, 9)));
        // A later page is recounted.
        SearchResultsTransformer<LocationSearchTransformer> second = locations.getLocationListSearch(0, name, null, null, null, 0, 1, null, 1, 1);
        // The page starting at 1 with size 1 holds only off, while its count still covers all
        // three matches.
        assertEquals(List.of(List.of(off.getId()), 3), List.of(ids.apply(second), second.getResultCount()));
        // With null paging arguments, the full count of three is still returned.
        assertEquals(3, locations.getLocationListSearch(0, name, null, null, null, 0, 1, null, null, null).getResultCount());

        // The single-location search returns the location with its group, its location tag's id
        // and number, and its active flag.
        LocationSearch search = locations.getLocationSearch(red.getId());
        assertEquals(List.of(red.getName(), groupId, redTag.getLongId(), redTag.getNum(), true),
                List.of(search.getName(), search.getLocationGroupId(), search.getTagID(), search.getTagNum(), search.isActive()));
    }

    @Test
    void findsLocationsByTagAndListsTheirTagRows() {
        int groupId = group();
        LocationFpo active = location(unique("T"), groupId, STOCK, true);
        TagFpo activeTag = tag(active, TagTypeConst.LOCATION, null, "0", "0");
        // The inactive location's tag is the group's second location tag.
        tag(location(unique("T"), groupId, STOCK, false), TagTypeConst.LOCATION, null, "0", "0");
        PartFpo part = new PartFpo();
        part.setNum(unique("p"));
        Rows.persist(part);
        // Both child tags hold the part: free has 5 with 2 committed, leaving 3, while committed
        // has 2 of 2 and nothing left.
        TagFpo free = tag(active, TagTypeConst.CHILD, part.getId(), "5", "2");
        TagFpo committed = tag(active, TagTypeConst.CHILD, part.getId(), "2", "2");

        // Tag numbers find locations by their location tag only, tag ids by any tag.
        assertEquals(active.getId(), locations.findByTagNum(activeTag.getNum()).getId());
        // A child tag's number finds no location.
        assertNull(locations.findByTagNum(free.getNum()));
        assertEquals(active.getId(), locations.findByTagId(free.getLongId()).getId());
        // With 1, only the active location's tag row comes back; with 0, the inactive location's
        // row is added.
        assertEquals(List.of(activeTag.getLongId()), ids(locations.getLocationRowData(groupId, 1), r -> r.getTagId()));
        assertEquals(2, locations.getLocationRowData(groupId, 0).size());
        // Only tags with free quantity are offered for picking, unless the tag is listed.
        assertEquals(List.of(free.getLongId()), ids(locations.findLocationListForPickItems(part.getId(), new Integer[]{groupId}, null, 0), r -> r.getTagId()));
        // Listing the fully committed tag's id brings it back in, so both child tags are offered.
        assertEquals(2, locations.findLocationListForPickItems(part.getId(), null, List.of(committed.getLongId()), 0).size());
    }

    @Test
    void keepsTheDefaultLocationsOfParts() {
        int groupId = group();
        LocationFpo location = location(unique("D"), groupId, STOCK, true);
        PartFpo part = new PartFpo();
        part.setNum(unique("p"));
        part.setDescription("bolt");
        Rows.persist(part);
        DefaultLocationRepository defaults = bean(DefaultLocationRepository.class);
        DefaultLocationFpo defaultLocation = new DefaultLocationFpo();
        defaultLocation.setPartId(part.getId());
        defaultLocation.setLocationGroupId(groupId);
        defaultLocation.setLocationId(location.getId());
        // Saved in a transaction so the lookups below find it by part and group.
        int id = inTransaction(() -> defaults.save(defaultLocation)).getId();

        assertEquals(id, defaults.findByPartLocationGroup(part.getId(), groupId).getId());
        assertEquals(List.of(List.of(part.getNum(), "bolt", location.getName())),
                ids(defaults.findDefaultLocations(groupId), d -> List.of(d.getPartNum(), d.getPartDescription(), d.getLocationName())));
        // Deleting by part leaves no default rows for that part.
        inTransaction(() -> defaults.deleteAllByPartId(part.getId()));
        assertTrue(defaults.findByPartId(part.getId()).isEmpty());
    }

    @Test
    void listsLocationGroupsWithTheirClassesAndUsers() {
        QbClassFpo qbClass = new QbClassFpo();
        qbClass.setName(unique("class"));
        Rows.persist(qbClass);
        String name = unique("Site");
        // The names end in b, a and c, so name order is side, main, closed; side has no class.
        LocationGroupFpo main = group(name + "b", true, qbClass.getId());
        LocationGroupFpo side = group(name + "a", true, null);
        LocationGroupFpo closed = group(name + "c", false, qbClass.getId());
        // A new user id built from nanoTime plus two million. This user gets a default link to
        // side, a plain link to main and a read-only link to closed.
        int userId = (int) (System.nanoTime() % 1000000) + 2000000;
        link(userId, main.getId(), false, false);
        link(userId, side.getId(), true, false);
        link(userId, closed.getId(), false, true);

        // With user -1 and inactive groups included, the three groups are expected in name order
        // with their class names, null for side.
        assertEquals(Arrays.asList(side.getId(), null, main.getId(), qbClass.getName(), closed.getId(), qbClass.getName()),
                groups.findLocationGroups(-1, true).stream().filter(g -> g.getName().startsWith(name))
                        .flatMap(g -> Arrays.asList(g.getId(), g.getQbClassName()).stream()).toList());
        // A user's groups come default first; read-only links only when asked for.
        assertEquals(List.of(side.getId(), main.getId()), ids(groups.findLocationGroups(userId, false), LocationGroupTransformer::getId));
        assertEquals(3, groups.findLocationGroups(userId, true).size());
        // The paged list leaves out groups with no class.
        SearchResultsTransformer<LocationGroupTransformer> page = groups.getLocationGroupList(name.toLowerCase(), userId, 0, 0, 1);
        // The lower-cased name still matches. The page of one holds main, and its count of 2
        // covers main and closed.
        assertEquals(List.of(List.of(main.getId()), 2), List.of(ids(page.getResults(), LocationGroupTransformer::getId), page.getResultCount()));
        // With user -1 and filter 2, only the inactive closed group is listed.
        assertEquals(List.of(closed.getId()), ids(groups.getLocationGroupList(name, -1, 2, 0, 9).getResults(), LocationGroupTransformer::getId));
    }

    @Test
    void checksNameUniquenessAndKeepsAnActiveLocationOfEachType() {
        int groupId = group();
        LocationFpo location = location(unique("U"), groupId, STOCK, true);

        // Uniqueness ignores case within the group and excludes the location's own id.
        assertFalse(locations.isLocationUnique(0, location.getName().toUpperCase(), groupId));
        assertTrue(locations.isLocationUnique(location.getId(), location.getName(), groupId));
        // The only active location of its type may not be switched off; an empty group may.
        assertFalse(locations.validateActiveFlagChange(location.getId(), STOCK, groupId));
        location(unique("U"), groupId, STOCK, true);
        assertTrue(locations.validateActiveFlagChange(location.getId(), STOCK, groupId));
        // Id 0 in a new, empty group passes the check.
        assertTrue(locations.validateActiveFlagChange(0, STOCK, group()));
    }
}
