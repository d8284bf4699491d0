/*
 * Tests the user-related setup repositories: user lookups and paged user lists, access rights
 * granted through user groups, links between users and location groups, user logs, user
 * properties, trusted devices and the MFA bypass counter. Users are created through the user
 * helper, and every write runs in its own inTransaction call. Names come from unique, so searches
 * can be narrowed to this test's rows. Location groups and their user links come from
 * LocationRepositoryTest's static helpers, and the module row comes from Rows.
 */
package com.dortevia.entity.setup;

import static com.dortevia.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.misc.ModuleFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.setup.TrustedDeviceFpo;
import com.dortevia.fbdata.setup.UserAccessFpo;
import com.dortevia.fbdata.setup.UserGroupFpo;
import com.dortevia.fbdata.setup.UserGroupRelationFpo;
import com.dortevia.fbdata.setup.UserLogFpo;
import com.dortevia.fbdata.setup.UserPropertiesFpo;
import com.dortevia.fbdata.setup.UserToLgFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SysUserRepositoryTest {

    /**
     * The users and rights repositories are looked up per instance because several tests use them.
     */
    private final SysUserRepository users = bean(SysUserRepository.class);
    private final UserAccessRepository rights = bean(UserAccessRepository.class);

    /**
     * Builds and saves a user whose first name, initials and email all derive from userName.
     * Initials are the last six characters of userName, so a name shorter than six characters
     * makes substring throw. The saved row is returned.
     */
    private SysUserFpo user(String userName, boolean active, boolean sso) {
        SysUserFpo user = new SysUserFpo();
        user.setUserName(userName);
        user.setFirstName("First" + userName);
        user.setInitials(userName.substring(userName.length() - 6));
        user.setEmail(userName + "@mail.example");
        user.setActiveFlag(active);
        user.setSsoEnabled(sso);
        return inTransaction(() -> users.save(user));
    }

    /**
     * Keeps the page's result order so assertions also check ordering.
     */
    private static List<Integer> ids(SearchResultsTransformer<SysUserFpo> page) {
        return page.getResults().stream().map(SysUserFpo::getId).toList();
    }

    @Test
    void findsUsersByNameInitialsAndSsoEmail() {
        String name = unique("User");
        // The three users share one prefix. The first is active with SSO, the second is inactive
        // with SSO, and the third is active without SSO.
        SysUserFpo sso = user(name + "a", true, true);
        SysUserFpo off = user(name + "b", false, true);
        SysUserFpo plain = user(name + "c", true, false);

        // The username lookup ignores case, and an empty name finds nothing.
        assertEquals(sso.getId(), users.findByUsername(sso.getUserName().toUpperCase()).getId());
        assertNull(users.findByUsername(""));
        // The initials are the last six characters of name + "b", and the lookup matches them in
        // lower case.
        assertEquals(off.getId(), users.findByInitials(off.getInitials().toLowerCase()).getId());
        // Email lookups only see SSO users, the active one only active users.
        assertEquals(List.of(off.getId()), users.findBySsoEmail(off.getEmail().toUpperCase()).stream().map(SysUserFpo::getId).toList());
        // The user without SSO has no match by email, and the inactive SSO user has no match in
        // the active lookup.
        assertTrue(users.findBySsoEmail(plain.getEmail()).isEmpty());
        assertNull(users.findActiveSsoUserByEmail(off.getEmail()));
        assertEquals(sso.getId(), users.findActiveSsoUserByEmail(sso.getEmail()).getId());
    }

    @Test
    void listsUsersByIdNameAndActivityPageByPage() {
        String name = unique("List");
        SysUserFpo a = user(name + "a", true, false);
        SysUserFpo b = user(name + "b", false, false);
        SysUserFpo c = user(name + "c", true, false);
        // Dropping the first two characters and upper-casing shows that the name search matches
        // inside the name and ignores case.
        String part = name.substring(2).toUpperCase();

        // All three users match the name part, whatever their activity, in creation order.
        assertEquals(List.of(a.getId(), b.getId(), c.getId()), ids(users.findUserList(null, part, null, null, null, null, null, 0, 9)));
        // "FIRST" + name matches each first name ignoring case, and true keeps only the active
        // users a and c.
        assertEquals(List.of(a.getId(), c.getId()), ids(users.findUserList(null, null, "FIRST" + name, null, null, true, null, 0, 9)));
        // Arguments 1 and 1 return only b, the second of the three matches, while the result count
        // still reports all three.
        SearchResultsTransformer<SysUserFpo> page = users.findUserList(null, part, null, null, null, null, null, 1, 1);
        assertEquals(List.of(List.of(b.getId()), 3), List.of(ids(page), page.getResultCount()));
    }

    @Test
    void grantsAccessRightsThroughUserGroups() {
        String right = unique("Right");
        SysUserFpo member = user(unique("m"), true, false);
        // This inactive user is put in the same group to show that it is left out of the group's
        // active users.
        SysUserFpo retired = user(unique("r"), false, false);
        UserGroupRepository groups = bean(UserGroupRepository.class);
        UserGroupRelationRepository members = bean(UserGroupRelationRepository.class);
        UserGroupFpo group = new UserGroupFpo();
        group.setName(right + "Group");
        int groupId = inTransaction(() -> groups.save(group)).getId();
        for (SysUserFpo user : List.of(member, retired)) {
            UserGroupRelationFpo relation = new UserGroupRelationFpo();
            relation.setUserId(user.getId());
            relation.setGroupId(groupId);
            inTransaction(() -> members.save(relation));
        }
        for (String module : List.of("View", "Edit")) {
            UserAccessFpo access = new UserAccessFpo();
            access.setGroupId(groupId);
            access.setModuleName(right + module);
            inTransaction(() -> rights.save(access));
        }
        ModuleFpo module = new ModuleFpo();
        module.setName(right + "View");
        Rows.persist(module);

        // Only the active member is listed for the group.
        assertEquals(List.of(member.getUserName()), groups.findActiveUsersForGroup(groupId).stream().map(u -> u.getUserName()).toList());
        assertEquals(List.of(group.getName()), members.findUserGroupsByUser(member.getId()).stream().map(g -> g.getGroupName()).toList());
        // Both right names come back even though only the View right has a module row.
        assertEquals(Set.of(right + "View", right + "Edit"), users.findModuleAccess(member.getId()));
        // Rights are LIKE patterns; user 1 holds every right.
        assertTrue(rights.userHasAccess(member.getId(), right + "%"));
        // An id 100000 above the member is taken to be no member of the group, so the pattern
        // finds no right.
        assertFalse(rights.userHasAccess(member.getId() + 100000, right + "%"));
        assertTrue(rights.userHasAccess(1, unique("any")));
        // The group search matches the lower-cased name.
        assertEquals(List.of(groupId), groups.findGroupList(right.toLowerCase(), 0, 9).getResults().stream().map(UserGroupFpo::getId).toList());

        // Only the rights named in the list are deleted, so the View right remains.
        inTransaction(() -> rights.deleteSpecifiedRightsByGroupId(groupId, List.of(right + "Edit")));
        assertEquals(List.of(right + "View"), rights.findAllByGroupId(groupId).stream().map(UserAccessFpo::getModuleName).toList());
        inTransaction(() -> members.deleteByUserId(member.getId()));
        // After the member's relations are deleted, the relation check reports none.
        assertFalse(members.doesRelationshipExist(member.getId(), groupId));
    }

    @Test
    void givesUsersAccessToTheirLocationGroups() {
        UserToLgRepository links = bean(UserToLgRepository.class);
        int userId = user(unique("lg"), true, false).getId();
        // Two active groups and one inactive group are created.
        int home = LocationRepositoryTest.group(unique("lg"), true, null).getId();
        int readOnly = LocationRepositoryTest.group(unique("lg"), true, null).getId();
        int closed = LocationRepositoryTest.group(unique("lg"), false, null).getId();
        // The read-only group is linked first, then the home group as the default, then the
        // inactive group. The two flags after the group id are default and read-only.
        LocationRepositoryTest.link(userId, readOnly, false, true);
        LocationRepositoryTest.link(userId, home, true, false);
        LocationRepositoryTest.link(userId, closed, false, false);

        // With false, the read-only link is left out but the inactive group is kept, and the home
        // group comes first.
        assertEquals(List.of(home, closed), links.findAllByUserId(userId, false).stream().map(UserToLgFpo::getLocationGroupId).toList());
        // With true, read-only links are included and inactive groups are left out.
        assertEquals(List.of(home, readOnly), links.findActiveByUserId(userId, true).stream().map(UserToLgFpo::getLocationGroupId).toList());
        // The default group is the one reported for the user.
        assertEquals(home, links.findLocationGroupIdByUserId(userId));
        // The home link reads back as default and not read-only.
        assertEquals(List.of(true, false), links.getLocationGroupsForUser(userId).stream().filter(l -> l.getLocationGroupId() == home)
                .flatMap(l -> List.of(l.isDefaultFlag(), l.isReadOnly()).stream()).toList());
        // Read-only links only count when asked for; no group at all is open to everyone.
        assertFalse(links.userHasAccessToLocGrpId(userId, readOnly));
        assertTrue(links.userHasAccessToLocGrpId(userId, readOnly, true));
        // Another user has no link to the home group.
        assertFalse(links.userHasAccess(home, userId + 1));
        assertTrue(links.userHasAccess(0, userId + 1));
        inTransaction(() -> links.deleteByUserId(userId));
        // After every link is deleted, the lookup returns -1 rather than null.
        assertEquals(-1, links.findLocationGroupIdByUserId(userId));
    }

    @Test
    void keepsUserLogsPropertiesAndTrustedDevices() {
        int userId = user(unique("p"), true, false).getId();
        UserLogRepository logs = bean(UserLogRepository.class);
        UserLogFpo log = new UserLogFpo();
        log.setUserId(userId);
        inTransaction(() -> logs.save(log));
        // The log row is found by user id until deleteUserLog removes it.
        assertTrue(logs.existsByUserId(userId));
        inTransaction(() -> logs.deleteUserLog(userId));
        assertFalse(logs.existsByUserId(userId));

        // Setting a property again changes its value.
        UserPropertiesRepository properties = bean(UserPropertiesRepository.class);
        inTransaction(() -> properties.setUserProperties("Theme", "dark", userId));
        inTransaction(() -> properties.setUserProperties("Theme", "light", userId));
        // Only one row remains for the key, so the pattern "The%" lists a single value.
        assertEquals(List.of("light"), properties.getUserPropertiesList("The%", userId).stream().map(UserPropertiesFpo::getUserValue).toList());

        // A device is trusted through the whole day it expires on.
        TrustedDeviceRepository devices = bean(TrustedDeviceRepository.class);
        // One device expires now and the other exactly 24 hours earlier (86400000 ms per day). The
        // L suffix keeps the multiplication in long arithmetic.
        for (int daysAgo : List.of(0, 1)) {
            TrustedDeviceFpo device = new TrustedDeviceFpo();
            device.setDeviceId("device" + daysAgo);
            device.setSysUserId(userId);
            device.setExpirationDate(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
            inTransaction(() -> devices.save(device));
        }
        // The device expiring now is still trusted, but the one from the day before is not.
        assertTrue(devices.deviceExists("device0", userId));
        assertFalse(devices.deviceExists("device1", userId));
        inTransaction(() -> devices.deleteBySysUserId(userId));
        assertFalse(devices.deviceExists("device0", userId));
    }

    @Test
    void countsMfaBypassesUpToTheLimit() {
        // Each call passes 1 as the limit.
        int userId = user(unique("mfa"), true, false).getId();

        // The counter may pass the limit by one.
        assertTrue(inTransaction(() -> users.incrementMfaBypassCounter(userId, 1)));
        // The first call takes the counter from 0 to 1 and the second from 1 to 2, and both report
        // true.
        assertTrue(inTransaction(() -> users.incrementMfaBypassCounter(userId, 1)));
        // The third call reports false and leaves the counter at 2.
        assertFalse(inTransaction(() -> users.incrementMfaBypassCounter(userId, 1)));
        assertEquals(2, users.findById(userId).getMfaBypassCounter());
        // The reset reports true and sets the counter back to 0.
        assertTrue(inTransaction(() -> users.resetMfaBypassCounter(userId)));
        assertEquals(0, users.findById(userId).getMfaBypassCounter());
    }
}
