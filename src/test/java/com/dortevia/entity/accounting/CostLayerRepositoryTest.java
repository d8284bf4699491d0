/*
 * Saves four cost layers for a fresh part and table inside one test hour, then checks the FIFO and
 * LIFO lookups, the most recent layer, the lookups by table and record with status filters, and
 * deletion by part. Part, table and record ids come from uniqueId, so other tests' layers never
 * show up in the results.
 */
package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.CostLayerFpo;

import java.util.List;

import org.junit.jupiter.api.Test;

class CostLayerRepositoryTest {

    private final CostLayerRepository costLayers = bean(CostLayerRepository.class);
    private final long w = window();
    private final int partId = uniqueId();
    private final int tableId = uniqueId();
    /**
     * Starts above the int range, so the record id is stored and looked up as a long.
     */
    private final long recordId = 5_000_000_000L + uniqueId();

    /** Status 10 is entered, 20 closed. */
    private int layer(int statusId, String qty, int created, int modified, long recordId) {
        CostLayerFpo layer = new CostLayerFpo();
        layer.setPartId(partId);
        layer.setStatusId(statusId);
        layer.setQty(dec(qty));
        layer.setDateCreated(at(w, created));
        layer.setDateLastModified(at(w, modified));
        layer.setTableId(tableId);
        layer.setRecordId(recordId);
        return inTransaction(() -> costLayers.save(layer)).getId();
    }

    @Test
    void findsThePartsLayersInAndOutOfOrderAndByTheirRecord() {
        // Arguments are status, quantity, created minute, modified minute and record id.
        int oldest = layer(10, "5", 1, 9, recordId);
        int newest = layer(10, "2", 2, 3, 0);
        // This layer has zero quantity and is missing from the FIFO list below.
        layer(10, "0", 0, 0, 0);
        int closed = layer(20, "4", 3, 4, recordId);

        // Only entered layers with quantity are listed, by creation: minute 1 (oldest) before
        // minute 2 (newest). The closed and zero layers are left out.
        assertEquals(List.of(oldest, newest), ids(costLayers.findFIFO(partId)));
        assertEquals(oldest, costLayers.findFirstFIFO(partId).getId());
        assertEquals(newest, costLayers.findFirstLIFO(partId).getId());
        // The oldest layer counts as most recent because its modification at minute 9 is the
        // latest, so this lookup orders by modification, not creation.
        assertEquals(oldest, costLayers.findMostRecentLayer(partId).getId());

        Integer[] both = {10, 20};
        assertEquals(oldest, costLayers.findByTableAndRecordId(tableId, recordId).getId());
        // Filtering to status 20 gives the closed layer that shares the record.
        assertEquals(closed, costLayers.findByTableAndRecordId(tableId, recordId, new Integer[] {20}).getId());
        // With true the layers come in creation order, oldest (minute 1) then closed (minute 3);
        // with false the order is reversed.
        assertEquals(List.of(oldest, closed), ids(costLayers.findAllByTableAndRecordId(tableId, recordId, both, true)));
        assertEquals(List.of(closed, oldest), ids(costLayers.findAllByTableAndRecordId(tableId, recordId, both, false)));

        // Removes this part's layers, so afterwards the lookup finds none.
        inTransaction(() -> costLayers.deleteAllByPartId(partId));
        assertNull(costLayers.findMostRecentLayer(partId));
    }
}
