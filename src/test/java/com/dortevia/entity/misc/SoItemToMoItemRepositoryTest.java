/*
 * Checks the links between sales order items and manufacture order items. Two issued manufacture
 * orders each get one BOM item, and three links are saved over them. The lookups by sales item, by
 * MO item and by MO are then read before and after a delete by MO item.
 */
package com.dortevia.entity.misc;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dortevia.fbdata.misc.SoItemToMoItemFpo;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.sdk.constants.wo.MOStatusConst;

import java.util.Set;

import org.junit.jupiter.api.Test;

class SoItemToMoItemRepositoryTest {

    private final SoItemToMoItemRepository links = bean(SoItemToMoItemRepository.class);

    /**
     * Sets the two ids on a new link through the save helper and returns the saved link's id.
     */
    private int link(int soItemId, int moItemId) {
        return save(links, new SoItemToMoItemFpo(), x -> x.setSoItemId(soItemId), x -> x.setMoItemId(moItemId)).getId();
    }

    @Test
    void linksFoundByEitherSideOrTheMoAndDeletedByMoItem() {
        int[] moIds = new int[2];
        int[] moItemIds = new int[2];
        for (int i = 0; i < 2; i++) {
            moIds[i] = mo(unique("MO"), MOStatusConst.ISSUED, 0).getId();
            moItemIds[i] = moItem(moIds[i], BOMItemTypeConst.BOM, null, 0).getId();
        }
        // No sales item row is saved; the id is derived from the first MO item, e.g. MO item 57
        // gives 1,000,057, and soItemId + 1 is a second sales item.
        int soItemId = moItemIds[0] + 1_000_000;
        int onMo = link(soItemId, moItemIds[0]);
        int onOtherMo = link(soItemId, moItemIds[1]);
        int otherSoItem = link(soItemId + 1, moItemIds[0]);

        assertEquals(Set.of(onMo, onOtherMo), ids(inTransaction(() -> links.findAllBySoItemId(soItemId))));
        assertEquals(Set.of(onMo, otherSoItem), ids(inTransaction(() -> links.findAllByMoItemId(moItemIds[0]))));
        // The lookup by MO reaches the links through the MO item, so the two links on moItemIds[0]
        // come back and onOtherMo does not.
        assertEquals(Set.of(onMo, otherSoItem), ids(inTransaction(() -> links.findAllByMoId(moIds[0]))));
        inTransaction(() -> links.deleteAllByMoItemId(moItemIds[0]));
        // Deleting the links of moItemIds[0] removes onMo and otherSoItem, leaving only onOtherMo
        // for the sales item.
        assertEquals(Set.of(onOtherMo), ids(inTransaction(() -> links.findAllBySoItemId(soItemId))));
    }
}
