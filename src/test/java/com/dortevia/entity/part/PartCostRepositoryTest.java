/*
 * Checks the part cost lookup and the sync of a cost row's quantity with the summed quantity of
 * the part's tags. Each case builds a fresh part with its own location and tags, saves a cost,
 * syncs it and reads the quantity back.
 */
package com.dortevia.entity.part;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.part.PartTestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dortevia.fbdata.part.PartCostFpo;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class PartCostRepositoryTest {

    private final PartCostRepository partCosts = bean(PartCostRepository.class);

    /**
     * Each tag quantity becomes one tag in a single new location; the cost's average is fixed at
     * 1.25.
     */
    private int partWithCost(String costQty, String... tagQtys) {
        int partId = part(unique("K"), uom()).getId();
        int location = location(locationGroup());
        for (String qty : tagQtys) {
            tag(partId, location, qty);
        }
        PartCostFpo cost = new PartCostFpo();
        cost.setPartId(partId);
        cost.setAvgCost(new BigDecimal("1.25"));
        cost.setQty(new BigDecimal(costQty));
        inTransaction(() -> partCosts.save(cost));
        return partId;
    }

    /**
     * Sync and read run in separate transactions, so the read sees the committed result.
     */
    private BigDecimal syncedQty(int partId) {
        inTransaction(() -> partCosts.syncPartCostQuantityWithTagsQuantity(partId));
        return inTransaction(() -> partCosts.findByPartId(partId)).getQty();
    }

    @Test
    void findsAPartsCostAndSyncsItsQuantityWithItsTagsOnlyWithinTheTolerance() {
        // Tags sum to 2 + 3 = 5 and the cost says 5.000004; the gap of 0.000004 is closed and the
        // quantity becomes 5.
        int partId = partWithCost("5.000004", "2", "3");
        // compareTo ignores scale, so 1.25 matches however many decimals the column keeps.
        assertEquals(0, new BigDecimal("1.25").compareTo(inTransaction(() -> partCosts.findByPartId(partId)).getAvgCost()));
        assertEquals(0, new BigDecimal("5").compareTo(syncedQty(partId)));

        // A gap of 0.5 against the tag sum of 5 is too large, so 4.5 stays.
        assertEquals(0, new BigDecimal("4.5").compareTo(syncedQty(partWithCost("4.5", "2", "3"))));
        // With no tags the quantity stays 0.000001, though its gap from zero is smaller than the
        // one closed above.
        assertEquals(0, new BigDecimal("0.000001").compareTo(syncedQty(partWithCost("0.000001"))));
    }
}
