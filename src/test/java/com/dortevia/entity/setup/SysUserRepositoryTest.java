package com.dortevia.entity.setup;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.misc.ModuleFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.setup.TrustedDeviceFpo;
import com.dortevia.fbdata.setup.UserAccessFpo;
import com.dortevia.fbdata.setup.UserGroupFpo;
import com.dortevia.fbdata.setup.UserGroupRelationFpo;
import com.dortevia.fbdata.setup.UserLogFpo;
import com.dortevia.fbdata.setup.UserPropertiesFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.sdk.constants.PropertyCategoryConst;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SysUserRepositoryTest {

    private final SysUserRepository users = bean(SysUserRepository.class);
    private final UserGroupRepository groups = bean(UserGroupRepository.class);
    private final UserGroupRelationRepository members = bean(UserGroupRelationRepository.class);
    private final UserAccessRepository rights = bean(UserAccessRepository.class);

    static SysUserFpo user(String userName, boolean active, boolean sso) {
        SysUserFpo user = new SysUserFpo();
        user.setUserName(userName);
        user.setFirstName("First" + userName);
        user.setLastName("Last" + userName);
        user.setInitials(userName.substring(userName.length() - 6));
        user.setEmail(userName + "@mail.example");
        user.setActiveFlag(active);
        user.setSsoEnabled(sso);
        return inTransaction(() -> bean(SysUserRepository.class).save(user));
    }

    private <T extends com.dortevia.fbdata.FBData<T>> T save(com.dortevia.entity.BaseRepository<T> repository, T row) {
        return inTransaction(() -> repository.save(row));
    }

    private static List<Integer> ids(List<SysUserFpo> rows) {
        return rows.stream().map(SysUserFpo::getId).toList();
    }

    @Test
    void findsUsersByNameInitialsEmailAndId() {
        String name = unique("User");
        SysUserFpo sso = user(name + "a", true, true);
        SysUserFpo off = user(name + "b", false, true);
        SysUserFpo plain = user(name + "c", true, false);

        assertEquals(sso.getId(), inTransaction(() -> users.findByUsername(sso.getUserName().toUpperCase())).getId());
        assertNull(users.findByUsername(""));
        assertEquals(off.getId(), inTransaction(() -> users.findByInitials(off.getInitials().toLowerCase())).getId());
        assertEquals(plain.getLastName(), inTransaction(() -> users.findById(plain.getId())).getLastName());
        // Email lookups only see SSO users, the active one only active users.
        assertEquals(List.of(off.getId()), ids(inTransaction(() -> users.findBySsoEmail(off.getEmail().toUpperCase()))));
        assertTrue(inTransaction(() -> users.findBySsoEmail(plain.getEmail())).isEmpty());
        assertNull(inTransaction(() -> users.findActiveSsoUserByEmail(off.getEmail())));
        assertEquals(sso.getId(), inTransaction(() -> users.findActiveSsoUserByEmail(sso.getEmail())).getId());
    }

    @Test
    void listsUsersByAnyFilterPageByPage() {
        String name = unique("List");
        SysUserFpo a = user(name + "a", true, false);
        SysUserFpo b = user(name + "b", false, false);
        SysUserFpo c = user(name + "c", true, false);
        String part = name.substring(2).toUpperCase();

        SearchResultsTransformer<SysUserFpo> all = inTransaction(() -> users.findUserList(null, part, null, null, null, null, null, 0, 10));
        assertEquals(List.of(a.getId(), b.getId(), c.getId()), ids(all.getResults()));
        assertEquals(3, all.getResultCount());
        assertEquals(List.of(a.getId(), c.getId()), ids(inTransaction(() -> users.findUserList(null, null, "FIRST" + name, "last" + name.toLowerCase(), null, true, null, 0, 10)).getResults()));
        assertEquals(List.of(b.getId()), ids(inTransaction(() -> users.findUserList(b.getId(), null, null, null, b.getInitials(), null, null, 0, 10)).getResults()));
        SearchResultsTransformer<SysUserFpo> page = inTransaction(() -> users.findUserList(null, part, null, null, null, null, null, 1, 1));
        assertEquals(List.of(b.getId()), ids(page.getResults()));
        assertEquals(3, page.getResultCount());
    }

    @Test
    void grantsAccessRightsThroughUserGroups() {
        String right = unique("Right");
        SysUserFpo member = user(unique("m"), true, false);
        SysUserFpo retired = user(unique("r"), false, false);
        UserGroupFpo group = new UserGroupFpo();
        group.setName(unique("Group"));
        int groupId = save(groups, group).getId();
        for (SysUserFpo user : List.of(member, retired)) {
            UserGroupRelationFpo relation = new UserGroupRelationFpo();
            relation.setUserId(user.getId());
            relation.setGroupId(groupId);
            save(members, relation);
        }
        for (String module : List.of(right + "View", right + "Edit")) {
            UserAccessFpo access = new UserAccessFpo();
            access.setGroupId(groupId);
            access.setModuleName(module);
            save(rights, access);
        }
        ModuleFpo module = new ModuleFpo();
        module.setName(right + "View");
        Rows.persist(module);

        assertEquals(groupId, inTransaction(() -> groups.findByName(group.getName().toUpperCase())).getId());
        assertEquals(List.of(member.getUserName()), inTransaction(() -> groups.findActiveUsersForGroup(groupId)).stream().map(u -> u.getUserName()).toList());
        assertEquals(List.of(group.getName()), inTransaction(() -> members.findUserGroupsByUser(member.getId())).stream().map(g -> g.getGroupName()).toList());
        assertTrue(inTransaction(() -> members.doesRelationshipExist(member.getId(), groupId)));
        assertEquals(member.getId(), inTransaction(() -> members.findByUserAndGroupId(member.getId(), groupId)).getUserId());
        assertEquals(Set.of(right + "View", right + "Edit"), inTransaction(() -> users.findModuleAccess(member.getId())));
        assertTrue(inTransaction(() -> users.findModuleAccess(1)).contains(right + "View"));
        assertTrue(inTransaction(() -> rights.containsAccessRight(groupId, right + "Edit")));
        assertEquals(1, inTransaction(() -> rights.findAllByName(right + "V%")).size());
        // Rights are LIKE patterns; user 1 holds every right.
        assertTrue(inTransaction(() -> rights.userHasAccess(member.getId(), right + "%")));
        assertFalse(inTransaction(() -> rights.userHasAccess(member.getId() + 100000, right + "%")));
        assertTrue(rights.userHasAccess(1, unique("any")));

        inTransaction(() -> rights.deleteSpecifiedRightsByGroupId(groupId, List.of(right + "Edit")));
        assertEquals(List.of(right + "View"), inTransaction(() -> rights.findAllByGroupId(groupId)).stream().map(UserAccessFpo::getModuleName).toList());
        inTransaction(() -> rights.deleteByModuleName(right + "View"));
        assertTrue(inTransaction(() -> rights.findAllByGroupId(groupId)).isEmpty());
        inTransaction(() -> members.deleteByUserId(member.getId()));
        assertEquals(1, inTransaction(() -> members.findAllByUserId(retired.getId())).size());
        inTransaction(() -> members.deleteByGroupId(groupId));
        assertFalse(inTransaction(() -> members.doesRelationshipExist(retired.getId(), groupId)));
    }

    @Test
    void listsUserGroupsByNamePageByPage() {
        String name = unique("Team");
        for (String suffix : List.of("b", "a", "c")) {
            UserGroupFpo group = new UserGroupFpo();
            group.setName(name + suffix);
            save(groups, group);
        }

        SearchResultsTransformer<UserGroupFpo> page = inTransaction(() -> groups.findGroupList(name.toLowerCase(), 0, 2));
        assertEquals(List.of(name + "a", name + "b"), page.getResults().stream().map(UserGroupFpo::getName).toList());
        assertEquals(3, page.getResultCount());
        assertEquals(3, inTransaction(() -> groups.findGroupList(name, 2, 2)).getResultCount());
    }

    @Test
    void keepsUserLogsPropertiesAndTrustedDevices() {
        int userId = user(unique("p"), true, false).getId();
        UserLogRepository logs = bean(UserLogRepository.class);
        UserLogFpo log = new UserLogFpo();
        log.setUserId(userId);
        save(logs, log);
        assertTrue(inTransaction(() -> logs.existsByUserId(userId)));
        inTransaction(() -> logs.deleteUserLog(userId));
        assertFalse(inTransaction(() -> logs.existsByUserId(userId)));

        UserPropertiesRepository properties = bean(UserPropertiesRepository.class);
        inTransaction(() -> properties.setUserProperties("Theme", "dark", userId));
        inTransaction(() -> properties.setUserProperties("Theme", "light", userId));
        UserPropertiesFpo other = new UserPropertiesFpo();
        other.setUserId(userId);
        other.setCategoryId(99);
        other.setUserKey("ThemeColor");
        save(properties, other);
        int general = PropertyCategoryConst.GENERAL.getId();
        assertEquals("light", inTransaction(() -> properties.findByUserIdAndCategoryAndKey(userId, general, "Theme")).getUserValue());
        assertEquals(1, inTransaction(() -> properties.findByUserIDAndCategory(userId, general)).size());
        assertEquals(2, inTransaction(() -> properties.getUserPropertiesList("Theme%", userId)).size());

        // A device is trusted through the whole day it expires on.
        TrustedDeviceRepository devices = bean(TrustedDeviceRepository.class);
        for (int daysAgo : List.of(0, 1)) {
            TrustedDeviceFpo device = new TrustedDeviceFpo();
            device.setDeviceId("device" + daysAgo);
            device.setSysUserId(userId);
            device.setExpirationDate(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
            save(devices, device);
        }
        assertTrue(inTransaction(() -> devices.deviceExists("device0", userId)));
        assertFalse(inTransaction(() -> devices.deviceExists("device1", userId)));
        assertFalse(inTransaction(() -> devices.deviceExists("device0", userId + 1)));
        assertFalse(devices.deviceExists("", userId));
        inTransaction(() -> devices.deleteBySysUserId(userId));
        assertFalse(inTransaction(() -> devices.deviceExists("device0", userId)));
    }

    @Test
    void countsMfaBypassesUpToTheLimitAndSetsPasswordExpirations() {
        int userId = user(unique("mfa"), true, false).getId();

        assertTrue(inTransaction(() -> users.incrementMfaBypassCounter(userId, 1)));
        assertTrue(inTransaction(() -> users.incrementMfaBypassCounter(userId, 1)));
        assertFalse(inTransaction(() -> users.incrementMfaBypassCounter(userId, 1)));
        assertEquals(2, inTransaction(() -> users.findById(userId)).getMfaBypassCounter());
        assertTrue(inTransaction(() -> users.resetMfaBypassCounter(userId)));
        assertEquals(0, inTransaction(() -> users.findById(userId)).getMfaBypassCounter());
        assertFalse(inTransaction(() -> users.resetMfaBypassCounter(-5)));

        Date expiration = new Date(4102444800000L);
        inTransaction(() -> users.updateAllPasswordExpirations(expiration));
        assertEquals(expiration.getTime(), inTransaction(() -> users.findById(userId)).getPasswordExpiration().getTime());
    }
}
