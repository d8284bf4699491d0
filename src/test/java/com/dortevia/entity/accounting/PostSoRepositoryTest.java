package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static com.dortevia.sdk.constants.PostOrderStatusConst.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.receiving.ReceiptItemFpo;
import com.dortevia.sdk.constants.SOItemTypeConst;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PostSoRepositoryTest {

    private final PostSoRepository postSos = bean(PostSoRepository.class);

    private int receiptItem(int receiptId) {
        ReceiptItemFpo receiptItem = new ReceiptItemFpo();
        receiptItem.setReceiptId(receiptId);
        return persist(receiptItem).getId();
    }

    @Test
    void findsTheUnpostedAndPostedRecordsOfASalesOrder() {
        int soId = uniqueId();
        long w = window();
        PostSoFpo old = postSo(soId, FOR_INVOICE, at(w, 1), null);
        old.setExtRefNumber("OLD-1");
        old.setExtTxnId("T" + soId);
        persist(old);
        PostSoFpo newest = persist(postSo(soId, FOR_INVOICE, at(w, 2), null));
        PostSoFpo postedEarly = persist(postSo(soId, INVOICE, at(w, 3), at(w, 5)));
        PostSoFpo postedLate = persist(postSo(soId, INVOICE, at(w, 0), at(w, 6)));

        assertEquals(newest.getId(), postSos.findUnPostedBySoId(soId).getId());
        assertEquals(Set.of(postedEarly.getId(), postedLate.getId()), Set.copyOf(ids(postSos.findAllPostedBySoId(soId))));
        assertEquals(postedLate.getId(), postSos.findPostedBySoId(soId).getId());
        assertEquals(newest.getId(), postSos.findBySoId(soId, FOR_INVOICE.getId(), null).getId());
        assertEquals(old.getId(), postSos.findBySoId(soId, FOR_INVOICE.getId(), "OLD%").getId());
        assertTrue(ids(postSos.findAllByStatusId(FOR_INVOICE.getId())).containsAll(List.of(old.getId(), newest.getId())));
        assertTrue(postSos.hasSomethingBeenPosted(soId, INVOICE.getId()));
        assertFalse(postSos.hasSomethingBeenPosted(soId, VOID_INVOICE.getId()));
        assertEquals(newest.getId(), postSos.findUnPostedNoShipment(soId).getId());
        assertFalse(postSos.existsByExtTxnId("T" + soId, old.getId()));
        assertTrue(postSos.existsByExtTxnId("T" + soId, newest.getId()));
    }

    @Test
    void findsUnpostedRecordsByTheirShipmentOrReceipt() {
        int soId = uniqueId();
        int shipId = uniqueId();
        int receiptId = uniqueId();
        long w = window();
        int soItemId = soItem(soId, 1, SOItemTypeConst.SALE.getId()).getId();
        PostSoFpo shipped = persist(postSo(soId, FOR_INVOICE, at(w, 1), null));
        persist(postSoItem(shipped.getId(), soItemId, shipItem(shipId, 20, soItemId, "0", null).getId(), null));
        PostSoFpo received = postSo(soId, FOR_INVOICE, at(w, 2), null);
        received.setExtRefNumber("R-1");
        persist(received);
        persist(postSoItem(received.getId(), soItemId, null, receiptItem(receiptId)));
        PostSoFpo dropShip = postSo(soId, FOR_INVOICE, at(w, 3), null);
        dropShip.setDropShipOrCreditReturnNum(3);
        persist(dropShip);
        persist(postSoItem(dropShip.getId(), soItemId, null, receiptItem(receiptId)));
        persist(postSoItem(dropShip.getId(), soItemId, null, receiptItem(receiptId)));

        assertEquals(shipped.getId(), postSos.findUnPostedByShipId(shipId).getId());
        assertEquals(dropShip.getId(), postSos.findUnPostedByReceiptId(receiptId, null).getId());
        assertEquals(received.getId(), postSos.findUnPostedByReceiptId(receiptId, "R-%").getId());
        assertEquals(received.getId(), postSos.findUnPostedDropShipByReceiptId(receiptId).getId());
        assertEquals(dropShip.getId(), postSos.findUnPostedWithReceipt(soId, null).getId());
        assertEquals(received.getId(), postSos.findUnPostedCombinableWithReceipt(soId, null).getId());
        assertEquals(shipped.getId(), postSos.findUnPostedWithShipment(soId).getId());
        assertNull(postSos.findUnPostedNoShipment(soId));
        assertEquals(3, postSos.findMaxDropShipNumBySoId(soId));
        assertEquals(0, postSos.findMaxDropShipNumBySoId(uniqueId()));
        // The drop ship's two receipt lines count once.
        assertEquals(1, postSos.countDropShipsOrCreditReturnsBySoId(soId, received.getId()));
    }

    @Test
    void marksRecordsAsPostedCountsThemAndResetsThemByCreationDate() {
        int soId = uniqueId();
        long w = window();
        Date posted = at(w, 50);
        inTransaction(() -> postSos.markAsPosted(posted));
        int toBePosted = postSos.getCountToBePostedSO();
        PostSoFpo forInvoice = postSo(soId, FOR_INVOICE, at(w, 1), null);
        forInvoice.setExtTxnId("T1");
        persist(forInvoice);
        PostSoFpo forVoid = postSo(soId, FOR_VOID_INVOICE, at(w, 2), null);
        forVoid.setJournalPosted(true);
        persist(forVoid);
        PostSoFpo invoice = persist(postSo(soId, INVOICE, at(w, 3), at(w, 4)));
        PostSoFpo voided = persist(postSo(soId, VOID_INVOICE, at(w, 4), at(w, 4)));
        assertEquals(toBePosted + 4, postSos.getCountToBePostedSO());
        List<Integer> unposted = ids(postSos.findAllByUnpostedInvoices());
        assertTrue(unposted.containsAll(List.of(forInvoice.getId(), invoice.getId(), voided.getId())));
        assertFalse(unposted.contains(forVoid.getId()));

        inTransaction(() -> postSos.markAsPosted(posted));
        assertEquals(toBePosted + 1, postSos.getCountToBePostedSO());
        for (PostSoFpo row : List.of(forInvoice, forVoid, invoice)) {
            PostSoFpo marked = postSos.findById(row.getId());
            assertEquals(INVOICE.getId(), marked.getStatusId());
            assertTrue(marked.isJournalPosted());
            assertEquals(posted, marked.getDatePosted());
        }
        assertFalse(postSos.findById(voided.getId()).isJournalPosted());

        inTransaction(() -> postSos.resetPostStatusSinceDate(at(w, 0), at(w, 2)));
        PostSoFpo reset = postSos.findById(forInvoice.getId());
        assertEquals(FOR_INVOICE.getId(), reset.getStatusId());
        assertNull(reset.getDatePosted());
        assertFalse(reset.isJournalPosted());
        assertEquals("", reset.getExtTxnId());
        assertEquals(FOR_INVOICE.getId(), postSos.findById(forVoid.getId()).getStatusId());
        assertEquals(INVOICE.getId(), postSos.findById(invoice.getId()).getStatusId());
    }
}
