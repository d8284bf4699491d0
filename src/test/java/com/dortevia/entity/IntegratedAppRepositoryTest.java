package com.dortevia.entity;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dortevia.fbdata.general.IntegratedAppFpo;
import com.dortevia.sdk.constants.IntegratedApplicationStatusConst;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class IntegratedAppRepositoryTest {

    private final IntegratedAppRepository apps = bean(IntegratedAppRepository.class);

    private IntegratedAppFpo app(String name, long lastActivity) {
        IntegratedAppFpo app = new IntegratedAppFpo();
        app.setName(name);
        app.setStatusId(IntegratedApplicationStatusConst.ACTIVE.getId());
        app.setLastActivity(new Date(lastActivity));
        return inTransaction(() -> apps.save(app));
    }

    @Test
    void findsAppsByNameAndActivityAndChangesTheirStatusOrDeletesThem() {
        String name = unique("App");
        IntegratedAppFpo recent = app(name + "Recent", 1_800_000_000_000L);
        IntegratedAppFpo old = app(name + "Old", 1_600_000_000_000L);
        IntegratedAppFpo other = app(name + "Other", 1_700_000_000_000L);
        List<Integer> mine = List.of(recent.getId(), old.getId(), other.getId());

        assertEquals(recent.getId(), apps.findByName(name + "Recent").getId());
        assertEquals(List.of(old.getId(), other.getId(), recent.getId()),
                apps.getIntegratedAppsWithStatusName().stream().map(IntegratedAppFpo::getId).filter(mine::contains).toList());

        inTransaction(() -> apps.updateStatus(List.of(name + "Re%", name + "Old"), IntegratedApplicationStatusConst.INACTIVE));
        assertEquals(IntegratedApplicationStatusConst.INACTIVE.getId(), apps.findById(recent.getId()).getStatusId());
        assertEquals(IntegratedApplicationStatusConst.INACTIVE.getId(), apps.findById(old.getId()).getStatusId());
        assertEquals(IntegratedApplicationStatusConst.ACTIVE.getId(), apps.findById(other.getId()).getStatusId());

        inTransaction(() -> apps.deleteByNames(List.of()));
        inTransaction(() -> apps.deleteByNames(List.of(name + "Recent", name + "Old")));
        assertNull(apps.findById(recent.getId()));
        assertNull(apps.findById(old.getId()));
        assertEquals(other.getId(), apps.findById(other.getId()).getId());
    }
}
