package com.dortevia.entity.setup;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.accounting.QbClassFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.UserToLgFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.locations.LocationGroupTransformer;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class LocationGroupRepositoryTest {

    private final LocationGroupRepository groups = bean(LocationGroupRepository.class);
    private final UserToLgRepository links = bean(UserToLgRepository.class);

    private LocationGroupFpo group(String name, boolean active, Integer qbClassId) {
        LocationGroupFpo group = new LocationGroupFpo();
        group.setName(name);
        group.setActiveFlag(active);
        group.setQbClassId(qbClassId);
        return inTransaction(() -> groups.save(group));
    }

    private void link(int userId, int groupId, boolean defaultFlag, boolean readOnly) {
        UserToLgFpo link = new UserToLgFpo();
        link.setUserId(userId);
        link.setLocationGroupId(groupId);
        link.setDefaultFlag(defaultFlag);
        link.setReadOnly(readOnly);
        inTransaction(() -> links.save(link));
    }

    private static int userId() {
        return (int) (System.nanoTime() % 1000000) + 2000000;
    }

    private static List<Integer> ids(List<LocationGroupTransformer> rows) {
        return rows.stream().map(LocationGroupTransformer::getId).toList();
    }

    @Test
    void listsLocationGroupsWithTheirClassesAndTheirUsersLinks() {
        QbClassFpo qbClass = new QbClassFpo();
        qbClass.setName(unique("class"));
        Rows.persist(qbClass);
        String name = unique("Site");
        int groupCount = inTransaction(groups::getCountOfLocationGroups);
        LocationGroupFpo main = group(name + "b", true, qbClass.getId());
        LocationGroupFpo side = group(name + "a", true, null);
        LocationGroupFpo closed = group(name + "c", false, qbClass.getId());
        int userId = userId();
        link(userId, main.getId(), false, false);
        link(userId, side.getId(), true, false);
        link(userId, closed.getId(), false, true);

        assertEquals(groupCount + 3, inTransaction(groups::getCountOfLocationGroups));
        List<LocationGroupTransformer> all = inTransaction(() -> groups.findLocationGroups(-1, true)).stream()
                .filter(g -> g.getName().startsWith(name)).toList();
        assertEquals(List.of(side.getId(), main.getId(), closed.getId()), ids(all));
        assertEquals(Arrays.asList(null, qbClass.getName()), List.of(all.get(0), all.get(1)).stream().map(LocationGroupTransformer::getQbClassName).toList());
        // A user's groups come default first; read-only links only when asked for.
        List<LocationGroupTransformer> mine = inTransaction(() -> groups.findLocationGroups(userId, false));
        assertEquals(List.of(side.getId(), main.getId()), ids(mine));
        assertTrue(mine.get(0).isDefaultFlag());
        assertEquals(3, inTransaction(() -> groups.findLocationGroups(userId, true)).size());
        // The paged list leaves out groups with no class and counts a full page again.
        SearchResultsTransformer<LocationGroupTransformer> page = inTransaction(() -> groups.getLocationGroupList(name.toLowerCase(), userId, 0, 0, 1));
        assertEquals(List.of(main.getId()), ids(page.getResults()));
        assertEquals(2, page.getResultCount());
        assertEquals(List.of(closed.getId()), ids(inTransaction(() -> groups.getLocationGroupList(name, -1, 2, 0, 10)).getResults()));
        assertEquals(List.of(main.getId()), ids(inTransaction(() -> groups.getLocationGroupList(name, -1, 1, 0, 10)).getResults()));
    }

    @Test
    void findsLocationGroupsByNameClassIdsAndActivity() {
        QbClassFpo qbClass = new QbClassFpo();
        qbClass.setName(unique("class"));
        Rows.persist(qbClass);
        String name = unique("Depot");
        LocationGroupFpo active = group(name, true, qbClass.getId());
        LocationGroupFpo inactive = group(name + "x", false, null);
        Integer[] both = {active.getId(), inactive.getId()};

        assertEquals(active.getId(), inTransaction(() -> groups.findByName(name.toUpperCase())).getId());
        assertEquals(inactive.getId(), inTransaction(() -> groups.findByStartsWith(name + "x")).getId());
        assertNull(inTransaction(() -> groups.findByStartsWith(unique("none"))));
        assertEquals(List.of(active.getId()), inTransaction(() -> groups.findAllByQBClassId(qbClass.getId())).stream().map(LocationGroupFpo::getId).toList());
        assertEquals(List.of(inactive.getId()), inTransaction(() -> groups.findAllByActiveFlag(false, both)).stream().map(LocationGroupFpo::getId).toList());
        assertEquals(2, inTransaction(() -> groups.getUserLocationGroupsById(both)).size());
        assertTrue(inTransaction(() -> groups.findActiveLocationGroups(true)).stream().noneMatch(g -> g.getId() == inactive.getId()));
        assertTrue(inTransaction(() -> groups.findActiveLocationGroups(false)).stream().anyMatch(g -> g.getId() == inactive.getId()));
        assertFalse(inTransaction(() -> groups.isNameUnique(0, name.toLowerCase())));
        assertTrue(inTransaction(() -> groups.isNameUnique(active.getId(), name)));
    }

    @Test
    void givesUsersAccessToTheirLocationGroups() {
        int userId = userId();
        int home = group(unique("lg"), true, null).getId();
        int readOnly = group(unique("lg"), true, null).getId();
        int closed = group(unique("lg"), false, null).getId();
        link(userId, readOnly, false, true);
        link(userId, home, true, false);
        link(userId, closed, false, false);

        assertEquals(List.of(home, closed), inTransaction(() -> links.findAllByUserId(userId, false)).stream().map(UserToLgFpo::getLocationGroupId).toList());
        assertEquals(List.of(home, readOnly), inTransaction(() -> links.findActiveByUserId(userId, true)).stream().map(UserToLgFpo::getLocationGroupId).toList());
        assertEquals(home, inTransaction(() -> links.findDefaultByUser(userId)).getLocationGroupId());
        assertEquals(home, inTransaction(() -> links.findLocationGroupIdByUserId(userId)));
        assertEquals(userId, inTransaction(() -> links.findByUserAndGroupId(userId, readOnly)).getUserId());
        assertEquals(List.of(userId), inTransaction(() -> links.findAllByLocationGroupId(home)).stream().map(UserToLgFpo::getUserId).toList());
        assertEquals(List.of(List.of(home, true, false)), inTransaction(() -> links.getLocationGroupsForUser(userId)).stream()
                .filter(l -> l.getLocationGroupId() == home).map(l -> List.of(l.getLocationGroupId(), l.isDefaultFlag(), l.isReadOnly())).toList());
        // Read-only links only count when asked for; no group at all is open to everyone.
        assertFalse(inTransaction(() -> links.userHasAccessToLocGrpId(userId, readOnly)));
        assertTrue(inTransaction(() -> links.userHasAccessToLocGrpId(userId, readOnly, true)));
        assertTrue(inTransaction(() -> links.userHasAccess(home, userId)));
        assertFalse(inTransaction(() -> links.userHasAccess(home, userId + 1)));
        assertTrue(inTransaction(() -> links.userHasAccess(0, userId + 1)));

        inTransaction(() -> links.deleteByUserId(userId));
        assertEquals(-1, inTransaction(() -> links.findLocationGroupIdByUserId(userId)));
    }
}
