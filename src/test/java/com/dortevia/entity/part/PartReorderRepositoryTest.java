/*
 * Checks reorder levels of a part, where a null location group marks the company-wide level and a
 * group id marks a per-group one. One part gets one of each and another part a company-wide level.
 * The lookups and the two deletes are checked against these rows.
 */
package com.dortevia.entity.part;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.part.PartTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.part.PartReorderFpo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PartReorderRepositoryTest {

    private final PartReorderRepository reorders = bean(PartReorderRepository.class);

    /**
     * Reorder point 1 and order-up-to level 10 are fixed; only the part and the group vary.
     */
    private int reorder(int partId, Integer locationGroupId) {
        PartReorderFpo reorder = new PartReorderFpo();
        reorder.setPartId(partId);
        reorder.setLocationGroupId(locationGroupId);
        reorder.setReorderPoint(BigDecimal.ONE);
        reorder.setOrderUpToLevel(BigDecimal.TEN);
        return inTransaction(() -> reorders.save(reorder)).getId();
    }

    /**
     * Compares as a set, so the order of the rows does not matter.
     */
    private static Set<Integer> ids(List<PartReorderFpo> list) {
        return list.stream().map(PartReorderFpo::getId).collect(Collectors.toSet());
    }

    @Test
    void findsAPartsReorderLevelsCompanyWideAndPerGroupAndDeletesThem() {
        int partId = part(unique("L"), uom()).getId();
        int otherPartId = part(unique("L"), uom()).getId();
        int group = locationGroup();
        int companyWide = reorder(partId, null);
        int perGroup = reorder(partId, group);
        reorder(otherPartId, null);

        assertEquals(Set.of(companyWide, perGroup), ids(inTransaction(() -> reorders.findAllByPartId(partId))));
        // Only the row of the given group comes back, not the company-wide one.
        assertEquals(Set.of(perGroup), ids(inTransaction(() -> reorders.findAllByPartAndLocationGroup(partId, group))));
        // Group 0 returns both rows of the part, the company-wide one included.
        assertEquals(Set.of(companyWide, perGroup), ids(inTransaction(() -> reorders.findAllByPartAndLocationGroup(partId, 0))));
        assertEquals(companyWide, inTransaction(() -> reorders.findByPartCompanyWide(partId)).getId());

        // Removes only partId's rows: its company-wide level is gone while otherPartId keeps its
        // one row.
        inTransaction(() -> reorders.deleteAllByPartId(partId));
        assertNull(inTransaction(() -> reorders.findByPartCompanyWide(partId)));
        assertEquals(1, inTransaction(() -> reorders.findAllByPartId(otherPartId)).size());
        // deleteAll removes the rows of every part.
        inTransaction(() -> reorders.deleteAll());
        assertTrue(inTransaction(() -> reorders.findAllByPartId(otherPartId)).isEmpty());
    }
}
