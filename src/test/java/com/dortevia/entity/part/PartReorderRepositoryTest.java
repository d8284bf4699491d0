package com.dortevia.entity.part;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.part.PartTestData.locationGroup;
import static com.dortevia.entity.part.PartTestData.part;
import static com.dortevia.entity.part.PartTestData.uom;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.part.PartReorderFpo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PartReorderRepositoryTest {

    private final PartReorderRepository reorders = bean(PartReorderRepository.class);

    private int reorder(int partId, Integer locationGroupId) {
        PartReorderFpo reorder = new PartReorderFpo();
        reorder.setPartId(partId);
        reorder.setLocationGroupId(locationGroupId);
        reorder.setReorderPoint(BigDecimal.ONE);
        reorder.setOrderUpToLevel(BigDecimal.TEN);
        return inTransaction(() -> reorders.save(reorder)).getId();
    }

    private static Set<Integer> ids(List<PartReorderFpo> list) {
        return list.stream().map(PartReorderFpo::getId).collect(Collectors.toSet());
    }

    @Test
    void findsAPartsReorderLevelsCompanyWideAndPerGroupAndDeletesThem() {
        int partId = part(unique("L"), uom()).getId();
        int group = locationGroup();
        int companyWide = reorder(partId, null);
        int perGroup = reorder(partId, group);

        assertEquals(Set.of(companyWide, perGroup), ids(inTransaction(() -> reorders.findAllByPartId(partId))));
        assertEquals(Set.of(perGroup), ids(inTransaction(() -> reorders.findAllByPartAndLocationGroup(partId, group))));
        assertEquals(Set.of(companyWide, perGroup), ids(inTransaction(() -> reorders.findAllByPartAndLocationGroup(partId, 0))));
        assertEquals(companyWide, inTransaction(() -> reorders.findByPartCompanyWide(partId)).getId());

        inTransaction(() -> reorders.deleteAllByPartId(partId));
        assertTrue(inTransaction(() -> reorders.findAllByPartId(partId)).isEmpty());
        assertNull(inTransaction(() -> reorders.findByPartCompanyWide(partId)));
    }

    @Test
    void deleteAllRemovesTheReorderRowsOfEveryPart() {
        int first = part(unique("L"), uom()).getId();
        int second = part(unique("L"), uom()).getId();
        reorder(first, null);
        reorder(second, locationGroup());

        inTransaction(() -> reorders.deleteAll());
        assertTrue(inTransaction(() -> reorders.findAllByPartId(first)).isEmpty());
        assertTrue(inTransaction(() -> reorders.findAllByPartId(second)).isEmpty());
    }
}
