package com.dortevia.entity.setup;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.setup.GuiPropertyFpo;
import com.dortevia.fbdata.setup.NotificationFpo;
import com.dortevia.fbdata.setup.SysPropertyFpo;
import com.dortevia.sdk.constants.SystemPropertyConst;
import com.evnt.common.NotificationTypeConst;

import java.util.List;

import org.junit.jupiter.api.Test;

class SysPropertyRepositoryTest {

    private final SysPropertyRepository properties = bean(SysPropertyRepository.class);

    @Test
    void setsReadsAndListsSystemProperties() {
        String key = unique("Setting");
        inTransaction(() -> properties.setSysProperties(key, "TRUE", false, false));
        inTransaction(() -> properties.setSysProperties(key + "Open", "Blue", true, true));

        assertEquals("TRUE", inTransaction(() -> properties.getSysProperties(key)));
        assertEquals("TRUE", System.getProperty(key));
        assertTrue(inTransaction(() -> properties.getBooleanSysProperty(key)));
        assertEquals(key + "Open", inTransaction(() -> properties.findByKeyAndValue(key + "%", "bl%")).getSysKey());
        assertEquals(2, inTransaction(() -> properties.getSysPropertiesList(key.toLowerCase())).size());
        // Only readable properties are listed, by key and value anywhere.
        assertEquals(List.of(key + "Open"), inTransaction(() -> properties.getSysPropertiesByKeyAndValue(key.toUpperCase(), "LU")).stream().map(SysPropertyFpo::getSysKey).toList());
        assertTrue(inTransaction(() -> properties.getSysPropertiesByKeyAndValue(key, "TRUE")).isEmpty());

        // A new value keeps the flags; any text but "true" reads false, a missing key the default.
        inTransaction(() -> properties.setSysProperties(key, "yes", true, true));
        SysPropertyFpo changed = inTransaction(() -> properties.findByKey(key));
        assertEquals(List.of("yes", false, false), List.of(changed.getSysValue(), changed.isReadAllowed(), changed.isWriteAllowed()));
        assertFalse(inTransaction(() -> properties.getBooleanSysProperty(key, true)));
        assertTrue(inTransaction(() -> properties.getBooleanSysProperty(unique("none"), true)));
        assertNull(inTransaction(() -> properties.getSysProperties(unique("none"))));
        assertFalse(inTransaction(() -> properties.isPropertyNameUnique(0, key.toLowerCase())));
        assertTrue(inTransaction(() -> properties.isPropertyNameUnique(changed.getId(), key)));
    }

    @Test
    void systemPropertyConstantsReadTheValueLastSet() {
        SystemPropertyConst constant = SystemPropertyConst.CUSTOMER_TO_BE_PRINTED;
        String before = inTransaction(() -> properties.getSysProperties(constant.getName()));
        try {
            inTransaction(() -> properties.setSysProperties(constant.getName(), "true", true, true));
            assertTrue(constant.getBoolean());
            inTransaction(() -> properties.setSysProperties(constant.getName(), "false", true, true));
            assertFalse(constant.getBoolean());
            inTransaction(() -> properties.deleteByKey(constant));
            assertNull(inTransaction(() -> properties.findByKey(constant.getName())));
        } finally {
            if (before != null) {
                inTransaction(() -> properties.setSysProperties(constant.getName(), before, true, true));
            } else {
                System.clearProperty(constant.getName());
            }
        }
    }

    @Test
    void keepsGuiPropertiesAndNotificationsOfUsers() {
        int userId = (int) (System.nanoTime() % 1000000) + 3000000;
        GuiPropertyRepository guiProperties = bean(GuiPropertyRepository.class);
        GuiPropertyFpo guiProperty = new GuiPropertyFpo();
        guiProperty.setUserId(userId);
        int guiId = inTransaction(() -> guiProperties.save(guiProperty)).getId();
        assertEquals(guiId, inTransaction(() -> guiProperties.findByUserId(userId)).getId());
        assertNull(guiProperties.findByUserId(0));
        inTransaction(() -> guiProperties.deleteByUserId(userId));
        assertNull(inTransaction(() -> guiProperties.findByUserId(userId)));

        NotificationRepository notifications = bean(NotificationRepository.class);
        int groupId = userId;
        for (boolean active : List.of(true, false)) {
            NotificationFpo notification = new NotificationFpo();
            notification.setUserId(userId);
            notification.setLocationGroupId(groupId);
            notification.setTypeId(NotificationTypeConst.LOW_INVENTORY.getId());
            notification.setActiveFlag(active);
            inTransaction(() -> notifications.save(notification));
        }
        assertEquals(2, inTransaction(() -> notifications.findAllByUserId(userId)).size());
        assertTrue(inTransaction(() -> notifications.findActiveNotification(userId, groupId, NotificationTypeConst.LOW_INVENTORY)).isActiveFlag());
        assertNull(inTransaction(() -> notifications.findActiveNotification(userId, groupId, NotificationTypeConst.ORDER_STATUS)));
        assertEquals(1, inTransaction(() -> notifications.findAllActiveNotifications(groupId, NotificationTypeConst.LOW_INVENTORY)).size());
        inTransaction(() -> notifications.deleteAllByUserId(userId));
        assertTrue(inTransaction(() -> notifications.findAllByUserId(userId)).isEmpty());
    }
}
