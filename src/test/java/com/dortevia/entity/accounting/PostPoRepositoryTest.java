/*
 * Tests the purchase-order posting repositories against a database: PostPoRepository's lookups by
 * status, reference, post date and transaction id, its bulk posting, pending count and reset by
 * creation date, and PostPoItemRepository's item listing, cost total and receipt lookups. Each
 * test instance gets a fresh poId and time window from the shared test support. Queries filtered
 * by purchase order therefore see only this test's rows. Queries across all orders are checked by
 * inclusion, or against a count taken first. The helpers build rows with dates offset into the
 * window, save them and return their ids.
 */
package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static com.dortevia.sdk.constants.PostOrderStatusConst.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PostPoFpo;
import com.dortevia.fbdata.accounting.PostPoItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.sdk.constants.PostOrderStatusConst;
import com.evnt.util.DateUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class PostPoRepositoryTest {

    private final PostPoRepository postPos = bean(PostPoRepository.class);
    private final PostPoItemRepository items = bean(PostPoItemRepository.class);
    /**
     * Fresh for each test instance, so findAllByPoId and findByPoId see only the records made
     * here.
     */
    private final int poId = uniqueId();
    private final long w = window();

    /**
     * Builds an unsaved record for this purchase order. Created and last-modified dates share the
     * created offset, and a null posted offset leaves datePosted null. The post date is fixed at
     * offset 10, and every record gets "T" + poId as its transaction id, which
     * findAllByExtTxnIdNotThisOne matches on.
     */
    private PostPoFpo postPo(PostOrderStatusConst status, int created, Integer posted, boolean journalPosted) {
        PostPoFpo postPo = new PostPoFpo();
        postPo.setPoId(poId);
        postPo.setStatusId(status.getId());
        postPo.setDateCreated(at(w, created));
        postPo.setDateLastModified(at(w, created));
        postPo.setDatePosted(posted == null ? null : at(w, posted));
        postPo.setJournalPosted(journalPosted);
        postPo.setPostDate(at(w, 10));
        postPo.setExtTxnId("T" + poId);
        return postPo;
    }

    /**
     * Saves an item line and returns its id; poItemId and receiptItemId may be null, and every
     * item gets the transaction id "T".
     */
    private int item(int postPoId, Integer poItemId, Integer receiptItemId, String qty, int created) {
        PostPoItemFpo item = new PostPoItemFpo();
        item.setPostPoId(postPoId);
        item.setPoItemId(poItemId);
        item.setReceiptItemId(receiptItemId);
        item.setQty(dec(qty));
        item.setDateCreated(at(w, created));
        item.setExtTxnId("T");
        return saved(item);
    }

    /**
     * Saves a purchase-order line whose line number orders the items and whose unit cost prices
     * them in the total.
     */
    private int poItem(int line, String unitCost) {
        PurchaseOrderItemFpo poItem = new PurchaseOrderItemFpo();
        poItem.setPoLineItem(line);
        poItem.setUnitCost(dec(unitCost));
        poItem.setTypeId(10);
        return saved(poItem);
    }

    @Test
    void findsTheRecordsOfAPurchaseOrderByStatusReferenceAndTransaction() {
        // Only the FOR_BILL record carries a reference, so the "B-%" pattern lookup can reach it.
        PostPoFpo forBill = postPo(FOR_BILL, 3, null, false);
        forBill.setExtRefNumber("B-1");
        int forBillId = saved(forBill);
        int unpostedBill = saved(postPo(BILL, 1, 2, false));
        int bill = saved(postPo(BILL, 2, 2, true));

        // Both BILL records come back whatever their journal flag; sorting the ids makes the check
        // independent of the query's order.
        assertEquals(List.of(unpostedBill, bill), ids(postPos.findAllByPoId(poId, BILL.getId())).stream().sorted().toList());
        // The post date matches on its whole day; the reference is a pattern.
        assertEquals(forBillId, postPos.findByPoId(poId, FOR_BILL.getId(), null, DateUtil.getStartOfDay(at(w, 10))).getId());
        // Offset 11 is not the post date itself yet still matches, and "B-%" matches the reference
        // "B-1".
        assertEquals(forBillId, postPos.findByPoId(poId, FOR_BILL.getId(), "B-%", at(w, 11)).getId());
        // A date 10 + 24 * 60 offsets on finds nothing, so it falls outside the post date's day.
        assertNull(postPos.findByPoId(poId, FOR_BILL.getId(), null, at(w, 10 + 24 * 60)));
        // This query spans all purchase orders, so only inclusion is checked: the FOR_BILL record
        // and the BILL with journalPosted false are in, the journal-posted BILL is not.
        List<Integer> unpostedBills = ids(postPos.findAllByUnpostedBills());
        assertTrue(unpostedBills.containsAll(List.of(forBillId, unpostedBill)));
        assertFalse(unpostedBills.contains(bill));
        assertTrue(ids(postPos.findAllPreviouslyOnItemReceipts()).contains(forBillId));
        // All three records share "T" + poId, so excluding forBillId leaves the two bills.
        assertEquals(List.of(unpostedBill, bill), ids(postPos.findAllByExtTxnIdNotThisOne("T" + poId, forBillId)).stream().sorted().toList());
    }

    @Test
    void marksRecordsAsPostedCountsThemAndResetsThemByCreationDate() {
        Date posted = at(w, 50);
        // Posting whatever is pending first leaves a baseline that the +5 below is measured
        // against.
        inTransaction(() -> postPos.markAsPosted(posted));
        int toBePosted = postPos.getCountToBePostedPo();
        // Paired by index: markAsPosted must move from[i] to to[i].
        PostOrderStatusConst[] from = {FOR_ITEM_RECEIPT, FOR_VOID_ITEM_RECEIPT, FOR_VOID_BILL, FOR_BILL};
        PostOrderStatusConst[] to = {ITEM_RECEIPT, VOID_ITEM_RECEIPT, VOID_BILL, BILL};
        int[] ids = new int[4];
        Arrays.setAll(ids, i -> saved(postPo(from[i], 1, null, false)));
        // A BILL with journalPosted false still counts as pending; with the four FOR_ records that
        // makes +5, while laterBill, journal-posted, does not count.
        saved(postPo(BILL, 1, 1, false));
        int laterBill = saved(postPo(BILL, 9, 9, true));
        assertEquals(toBePosted + 5, postPos.getCountToBePostedPo());

        // After marking, the count is back at the baseline, so all five were taken.
        inTransaction(() -> postPos.markAsPosted(posted));
        assertEquals(toBePosted, postPos.getCountToBePostedPo());
        for (int i = 0; i < 4; i++) {
            PostPoFpo marked = postPos.findById(ids[i]);
            // Each record got its posted status, journalPosted true and the given posting date.
            assertEquals(List.of(to[i].getId(), true, posted),
                    List.of(marked.getStatusId(), marked.isJournalPosted(), marked.getDatePosted()));
        }

        // Resets records created between offsets 0 and 5, so laterBill, created at 9, keeps BILL.
        inTransaction(() -> postPos.resetPostStatusSinceDate(at(w, 0), at(w, 5)));
        for (int i = 0; i < 4; i++) {
            PostPoFpo reset = postPos.findById(ids[i]);
            // Statuses return to from[i]; journalPosted stays true for the first three and is
            // false only for FOR_BILL, where i == 3.
            assertEquals(List.of(from[i].getId(), i < 3), List.of(reset.getStatusId(), reset.isJournalPosted()));
            assertNull(reset.getDatePosted());
        }
        assertEquals(BILL.getId(), postPos.findById(laterBill).getStatusId());
    }

    @Test
    void listsCostsAndFindsTheItemsOfARecord() {
        int postPoId = saved(postPo(FOR_BILL, 0, null, false));
        int billId = saved(postPo(BILL, 0, null, false));
        int line1 = poItem(1, "4.00");
        int receiptItemId = uniqueId();
        int second = item(postPoId, poItem(2, "2.50"), receiptItemId, "3", 1);
        int first = item(postPoId, line1, null, "1", 2);
        // No purchase-order line and qty 0, so it adds nothing to the cost total.
        int noPoItem = item(postPoId, null, null, "0", 3);
        // On the BILL record, with the next receipt item id, so the lookups must tell it apart
        // from the FOR_BILL record's item.
        int billed = item(billId, line1, receiptItemId + 1, "1", 4);

        // MariaDB sorts the missing line number first.
        assertEquals(List.of(noPoItem, first, second), ids(items.findAllByPostPoId(postPoId)));
        // Quantity times unit cost: 3 x 2.50 + 1 x 4.00 = 11.50, with noPoItem's qty 0 adding
        // nothing; compareTo ignores scale.
        assertEquals(0, dec("11.50").compareTo(items.getPostPoTotalCost(postPoId)));
        assertEquals(second, items.findByReceiptItemId(receiptItemId).getId());
        // A bill is past the statuses that findByReceiptItemId looks at.
        assertNull(items.findByReceiptItemId(receiptItemId + 1));
        // This form matches on the receipt item id alone, whatever the record's status.
        assertEquals(List.of(billed), ids(items.findByReceiptItemIdOnly(receiptItemId + 1)));
        // billed is the only item outside postPoId, and it is the one returned for this
        // transaction id.
        assertEquals(List.of(billed), ids(items.findAllByTxnIdNotOnPostPoId("T" + poId, postPoId)));

        // first, created at offset 2, has its transaction id emptied, while noPoItem, created at
        // 3, keeps "T".
        inTransaction(() -> items.resetPostStatusSinceDate(at(w, 0), at(w, 2)));
        assertEquals(List.of("", "T"), List.of(items.findById(first).getExtTxnId(), items.findById(noPoItem).getExtTxnId()));
        inTransaction(() -> items.deleteAllPostPoId(postPoId));
        assertTrue(items.findAllByPostPoId(postPoId).isEmpty());
    }
}
