/*
 * Tests PostSoRepository against a database: finding a sales order's unposted and posted records
 * by status, reference, shipment and receipt, and bulk posting, counting and resetting them by
 * creation date. Each test instance gets a fresh sales order and time window, and the save helper
 * builds every record on that order. Queries across all orders are checked by inclusion or against
 * a baseline count taken first.
 */
package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static com.dortevia.sdk.constants.PostOrderStatusConst.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.receiving.ReceiptItemFpo;
import com.dortevia.sdk.constants.PostOrderStatusConst;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class PostSoRepositoryTest {

    private final PostSoRepository postSos = bean(PostSoRepository.class);
    private final int soId = uniqueId();
    private final long w = window();

    /**
     * Saves a record on this sales order; its transaction id is ref followed by soId, so a null
     * ref gives "null" followed by soId.
     */
    private int save(PostOrderStatusConst status, int created, Integer posted, String ref, Integer dropShip) {
        PostSoFpo postSo = postSo(soId, status, at(w, created), posted == null ? null : at(w, posted));
        postSo.setExtRefNumber(ref);
        postSo.setExtTxnId(ref + soId);
        postSo.setDropShipOrCreditReturnNum(dropShip);
        return saved(postSo);
    }

    @Test
    void findsTheUnpostedAndPostedRecordsOfASalesOrder() {
        int old = save(FOR_INVOICE, 1, null, "OLD-1", null);
        int newest = save(FOR_INVOICE, 2, null, null, null);
        int postedEarly = save(INVOICE, 3, 5, null, null);
        int postedLate = save(INVOICE, 0, 6, null, null);

        // Of the two FOR_INVOICE records, the later-created one is returned.
        assertEquals(newest, postSos.findUnPostedBySoId(soId).getId());
        assertEquals(List.of(postedEarly, postedLate), ids(postSos.findAllPostedBySoId(soId)).stream().sorted().toList());
        // postedLate wins on posting date, 6 over 5, though it was created first.
        assertEquals(postedLate, postSos.findPostedBySoId(soId).getId());
        // A null reference adds no filter, so newest wins again, while "OLD%" narrows the lookup
        // to old.
        assertEquals(newest, postSos.findBySoId(soId, FOR_INVOICE.getId(), null).getId());
        assertEquals(old, postSos.findBySoId(soId, FOR_INVOICE.getId(), "OLD%").getId());
        assertTrue(postSos.hasSomethingBeenPosted(soId, INVOICE.getId()));
        // The record whose id is passed is not counted: old alone holds "OLD-1" + soId, so passing
        // old gives false and passing newest gives true.
        assertFalse(postSos.existsByExtTxnId("OLD-1" + soId, old));
        assertTrue(postSos.existsByExtTxnId("OLD-1" + soId, newest));
    }

    @Test
    void findsUnpostedRecordsByTheirShipmentOrReceipt() {
        int shipId = uniqueId();
        ReceiptItemFpo receiptItem = new ReceiptItemFpo();
        receiptItem.setReceiptId(uniqueId());
        int soItemId = soItem(soId, 1, 10);
        int shipped = save(FOR_INVOICE, 1, null, null, null);
        // shipped's item points at a ship item under shipId.
        persist(postSoItem(shipped, soItemId, shipItem(shipId, 20, soItemId, "0", null), null));
        int received = save(FOR_INVOICE, 2, null, "R-1", null);
        persist(postSoItem(received, soItemId, null, saved(receiptItem)));
        int dropShip = save(FOR_INVOICE, 3, null, null, 3);
        // receiptItem was saved on the line above, so its id is read from the same object.
        persist(postSoItem(dropShip, soItemId, null, receiptItem.getId()));
        persist(postSoItem(dropShip, soItemId, null, receiptItem.getId()));
        int receiptId = receiptItem.getReceiptId();

        assertEquals(shipped, postSos.findUnPostedByShipId(shipId).getId());
        // Both received and dropShip use this receipt; without a reference dropShip, the later
        // one, is returned, and "R-%" picks received.
        assertEquals(dropShip, postSos.findUnPostedByReceiptId(receiptId, null).getId());
        assertEquals(received, postSos.findUnPostedByReceiptId(receiptId, "R-%").getId());
        // The drop-ship lookup returns received here, not the record carrying a drop ship number.
        assertEquals(received, postSos.findUnPostedDropShipByReceiptId(receiptId).getId());
        assertEquals(received, postSos.findUnPostedCombinableWithReceipt(soId, null).getId());
        assertEquals(shipped, postSos.findUnPostedWithShipment(soId).getId());
        // Finds nothing for this order.
        assertNull(postSos.findUnPostedNoShipment(soId));
        // The only drop ship number on the order is 3.
        assertEquals(3, postSos.findMaxDropShipNumBySoId(soId));
        // The drop ship's two receipt lines count once.
        assertEquals(1, postSos.countDropShipsOrCreditReturnsBySoId(soId, received));
    }

    @Test
    void marksRecordsAsPostedCountsThemAndResetsThemByCreationDate() {
        Date posted = at(w, 50);
        // Posting whatever is pending first gives the baseline for the counts below.
        inTransaction(() -> postSos.markAsPosted(posted));
        int toBePosted = postSos.getCountToBePostedSO();
        int forInvoice = save(FOR_INVOICE, 1, null, "1", null);
        PostSoFpo forVoid = postSo(soId, FOR_VOID_INVOICE, at(w, 2), null);
        // Saved with journalPosted already true, which keeps it out of findAllByUnpostedInvoices.
        forVoid.setJournalPosted(true);
        persist(forVoid);
        int invoice = save(INVOICE, 3, 4, null, null);
        int voided = save(VOID_INVOICE, 4, 4, null, null);
        // All four count as pending, the INVOICE and VOID_INVOICE with posting dates included,
        // giving +4.
        assertEquals(toBePosted + 4, postSos.getCountToBePostedSO());
        List<Integer> unposted = ids(postSos.findAllByUnpostedInvoices());
        // Global, so inclusion is checked: the INVOICE and VOID_INVOICE are listed, forVoid is
        // not.
        assertTrue(unposted.containsAll(List.of(forInvoice, invoice, voided)));
        assertFalse(unposted.contains(forVoid.getId()));

        inTransaction(() -> postSos.markAsPosted(posted));
        // One of the four is still pending after marking, +1 over the baseline.
        assertEquals(toBePosted + 1, postSos.getCountToBePostedSO());
        // forVoid, a FOR_VOID_INVOICE, also ends up INVOICE, with the journal flag and posting
        // date set like the rest.
        for (int id : List.of(forInvoice, forVoid.getId(), invoice)) {
            PostSoFpo marked = postSos.findById(id);
            assertEquals(List.of(INVOICE.getId(), true, posted),
                    List.of(marked.getStatusId(), marked.isJournalPosted(), marked.getDatePosted()));
        }

        // The range covers forInvoice, created at offset 1, and forVoid at 2, but not invoice at
        // 3.
        inTransaction(() -> postSos.resetPostStatusSinceDate(at(w, 0), at(w, 2)));
        PostSoFpo reset = postSos.findById(forInvoice);
        // Reset puts back FOR_INVOICE, clears journalPosted and empties the transaction id.
        assertEquals(List.of(FOR_INVOICE.getId(), false, ""),
                List.of(reset.getStatusId(), reset.isJournalPosted(), reset.getExtTxnId()));
        assertEquals(INVOICE.getId(), postSos.findById(invoice).getStatusId());
    }
}
