package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static com.dortevia.sdk.constants.CostLayerStatusConst.CLOSED;
import static com.dortevia.sdk.constants.CostLayerStatusConst.ENTERED;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.CostLayerFpo;
import com.dortevia.sdk.constants.CostLayerStatusConst;

import java.util.List;

import org.junit.jupiter.api.Test;

class CostLayerRepositoryTest {

    private final CostLayerRepository costLayers = bean(CostLayerRepository.class);
    private final long w = window();

    private CostLayerFpo layer(int partId, CostLayerStatusConst status, String qty, int created, int modified,
                               int tableId, long recordId) {
        CostLayerFpo layer = new CostLayerFpo();
        layer.setPartId(partId);
        layer.setStatusId(status.getId());
        layer.setQty(dec(qty));
        layer.setDateCreated(at(w, created));
        layer.setDateLastModified(at(w, modified));
        layer.setTableId(tableId);
        layer.setRecordId(recordId);
        return inTransaction(() -> costLayers.save(layer));
    }

    @Test
    void findsThePartsLayersFirstInFirstOutAndLastInFirstOut() {
        int partId = uniqueId();
        int tableId = uniqueId();
        CostLayerFpo oldest = layer(partId, ENTERED, "5", 1, 9, tableId, 1);
        CostLayerFpo newest = layer(partId, ENTERED, "2", 2, 3, 0, 0);
        layer(partId, ENTERED, "0", 0, 0, 0, 0);
        layer(partId, CLOSED, "4", 3, 4, 0, 0);

        assertEquals(List.of(oldest.getId(), newest.getId()), ids(costLayers.findFIFO(partId)));
        assertEquals(oldest.getId(), costLayers.findFirstFIFO(partId).getId());
        assertEquals(newest.getId(), costLayers.findFirstLIFO(partId).getId());
        assertEquals(oldest.getId(), costLayers.findMostRecentLayer(partId).getId());
        inTransaction(() -> costLayers.deleteAllByPartId(partId));
        assertNull(costLayers.findMostRecentLayer(partId));
    }

    @Test
    void findsLayersByTheRecordThatMadeThemAndTheirStatus() {
        int partId = uniqueId();
        int tableId = uniqueId();
        long recordId = 5_000_000_000L + uniqueId();
        CostLayerFpo entered = layer(partId, ENTERED, "1", 1, 1, tableId, recordId);
        CostLayerFpo closed = layer(partId, CLOSED, "1", 2, 2, tableId, recordId);
        Integer[] both = {ENTERED.getId(), CLOSED.getId()};

        assertEquals(entered.getId(), costLayers.findByTableAndRecordId(tableId, recordId).getId());
        assertEquals(closed.getId(), costLayers.findByTableAndRecordId(tableId, recordId, new Integer[] {CLOSED.getId()}).getId());
        assertNull(costLayers.findByTableAndRecordId(tableId, recordId, new Integer[0]));
        assertNull(costLayers.findByTableAndRecordId(tableId, 1, both));
        assertEquals(List.of(entered.getId(), closed.getId()),
                ids(costLayers.findAllByTableAndRecordId(tableId, recordId, both, true)));
        assertEquals(List.of(closed.getId(), entered.getId()),
                ids(costLayers.findAllByTableAndRecordId(tableId, recordId, both, false)));
    }
}
