/*
 * Checks receipt-item repository queries against rows built per test: a receipt of a given order
 * type, then items on it with chosen status, quantity and order-item column. One random id per
 * instance fills every id column a query filters on, so each query sees only this test's rows.
 * Helper item presets status, type 10, quantity and the PO item column. It then lets a lambda
 * adjust the row before saving it in a transaction and returns the new id.
 */
package com.dortevia.entity.receiving;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.entity.purchasing.TestRows.persist;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dortevia.entity.purchasing.TestRows;
import com.dortevia.fbdata.accounting.PostPoFpo;
import com.dortevia.fbdata.accounting.PostPoItemFpo;
import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.accounting.PostSoItemFpo;
import com.dortevia.fbdata.accounting.PostXoFpo;
import com.dortevia.fbdata.accounting.PostXoItemFpo;
import com.dortevia.fbdata.receiving.ReceiptFpo;
import com.dortevia.fbdata.receiving.ReceiptItemFpo;
import com.evnt.util.Quantity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class ReceiptItemRepositoryTest {

    /**
     * Milliseconds in one day, used to place issue and receipt dates a whole number of days from
     * now.
     */
    private static final long DAY = 86_400_000L;
    /**
     * Order type ids as the repository methods take them; receipts are saved with one of these as
     * orderTypeId.
     */
    private static final int PO = 10, SO = 20, TO = 30, WO = 40;
    private static final int ENTERED = 10, RECONCILED = 20, RECEIVED = 30, FULFILLED = 40;

    private final ReceiptItemRepository receiptItems = bean(ReceiptItemRepository.class);
    /** The order item, part, ship item and vendor of the test. */
    private final int x = TestRows.someId();

    private ReceiptFpo receipt(int orderTypeId, Integer poId) {
        ReceiptFpo receipt = new ReceiptFpo();
        receipt.setOrderTypeId(orderTypeId);
        receipt.setPoId(poId);
        return persist(receipt);
    }

    private int item(ReceiptFpo receipt, int statusId, String qty, Consumer<ReceiptItemFpo> more) {
        ReceiptItemFpo item = new ReceiptItemFpo();
        item.setReceiptId(receipt.getId());
        item.setStatusId(statusId);
        item.setTypeId(10);
        item.setQty(new Quantity(new BigDecimal(qty)));
        // Every item starts on the PO item column; a test moves a line to another order type by
        // nulling it and setting the SO or XO item id instead.
        item.setPoItemId(x);
        more.accept(item);
        return inTransaction(() -> receiptItems.save(item)).getId();
    }

    private static List<Integer> ids(List<ReceiptItemFpo> items) {
        // Sorting the ids makes each comparison independent of the row order a query returns.
        return items.stream().map(ReceiptItemFpo::getId).sorted().toList();
    }

    @Test
    void findsItemsByReceiptStatusAndOrderItemInTheColumnOfTheOrderType() {
        ReceiptFpo receipt = receipt(PO, null);
        int rid = receipt.getId();
        int notShipped = item(receipt, ENTERED, "1", i -> { });
        int shipped = item(receipt, RECEIVED, "1", i -> { i.setShipItemId(x); i.setTypeId(20); });
        int soLine = item(receipt, ENTERED, "1", i -> { i.setPoItemId(null); i.setSoItemId(x); });
        int toLine = item(receipt, ENTERED, "1", i -> { i.setPoItemId(null); i.setXoItemId(x); });

        assertEquals(List.of(notShipped, shipped, soLine, toLine), ids(receiptItems.findByReceiptId(rid)));
        assertEquals(List.of(shipped), ids(receiptItems.findByStatusAndReceiptId(RECEIVED, rid)));
        // The order type picks the item column: PO reads poItemId (notShipped and shipped), SO
        // reads soItemId, TO reads xoItemId, and WO also reads soItemId, so the WO query returns
        // soLine.
        assertEquals(List.of(notShipped, shipped), ids(receiptItems.findByOrderItemId(x, rid, PO)));
        assertEquals(List.of(soLine), ids(receiptItems.findByOrderItemId(x, rid, SO)));
        assertEquals(List.of(toLine), ids(receiptItems.findByOrderItemId(x, rid, TO)));
        assertEquals(List.of(soLine), ids(receiptItems.findByOrderItemId(x, rid, WO)));
        // Of the two PO lines only notShipped lacks a ship item id, and that one is returned.
        assertEquals(notShipped, receiptItems.findNotShippedItem(x, rid, PO).getId());
        // Only shipped has both status RECEIVED and type 20.
        assertEquals(List.of(shipped), ids(receiptItems.findByStatusTypeReceiptIdAndItemNum(RECEIVED, 20, rid, x, PO)));
        assertEquals(List.of(shipped), ids(receiptItems.findByShipItem(x)));
    }

    @Test
    void sumsTheQuantitiesOfAnOrderItemByStatusOnReceiptsOfItsType() {
        ReceiptFpo receipt = receipt(PO, null);
        Date reconciled = new Date();
        item(receipt, ENTERED, "2", i -> { });
        item(receipt, RECEIVED, "3", i -> i.setShipItemId(x));
        item(receipt, FULFILLED, "5", i -> { i.setShipItemId(x); i.setDateReconciled(reconciled); });
        item(receipt, RECONCILED, "7", i -> { i.setTypeId(20); i.setDateReconciled(reconciled); });
        item(receipt(TO, null), RECEIVED, "100", i -> { i.setShipItemId(x); i.setDateReconciled(reconciled); });

        // Sums over the PO receipt only, so the 100 on the TO receipt appears in none: received
        // and not-entered are 8 (3 + 5), receivable is 5, RECEIVED status gives 3, and reconciled
        // is 12 (5 + 7, the two PO items with a reconcile date). Values are compared as plain
        // strings after stripping zeros, so the scale the database returns does not matter.
        assertEquals(List.of("8", "8", "5", "3", "12"), List.of(receiptItems.getQtyReceived(PO, x),
                receiptItems.getQtyNotEntered(x, PO), receiptItems.getReceivableQty(x, PO),
                receiptItems.getQtyByStatus(RECEIVED, x, PO), receiptItems.getQtyReconciled(x, PO))
                .stream().map(q -> q.stripTrailingZeros().toPlainString()).toList());
    }

    @Test
    void tellsWhetherAReceiptItemWasPostedToAccounting() {
        ReceiptFpo receipt = receipt(PO, null);
        int billed = item(receipt, RECEIVED, "1", i -> { });
        int journalPosted = item(receipt, RECEIVED, "1", i -> { });
        int waiting = item(receipt, RECEIVED, "1", i -> { });
        // Each triple is a receipt item, the status of its PO post, and its journal-posted flag as
        // 1 or 0.
        for (int[] itemStatusJournal : new int[][]{{billed, 60, 0}, {journalPosted, 20, 1}, {waiting, 20, 0}}) {
            PostPoFpo postPo = new PostPoFpo();
            postPo.setStatusId(itemStatusJournal[1]);
            postPo.setJournalPosted(itemStatusJournal[2] == 1);
            PostPoItemFpo postPoItem = new PostPoItemFpo();
            postPoItem.setPostPoId(persist(postPo).getId());
            postPoItem.setReceiptItemId(itemStatusJournal[0]);
            persist(postPoItem);
        }
        // An XO post with status 30 and a posted date points at waiting through recordId.
        PostXoFpo postXo = new PostXoFpo();
        postXo.setStatusId(30);
        postXo.setDatePosted(new Date());
        PostXoItemFpo postXoItem = new PostXoItemFpo();
        postXoItem.setPostXOId(persist(postXo).getId());
        postXoItem.setRecordId(waiting);
        persist(postXoItem);
        // An SO post with status 80 is linked to journalPosted.
        PostSoFpo postSo = new PostSoFpo();
        postSo.setStatusId(80);
        PostSoItemFpo postSoItem = new PostSoItemFpo();
        postSoItem.setPostSOId(persist(postSo).getId());
        postSoItem.setReceiptItemId(journalPosted);
        persist(postSoItem);

        // Each triple is a receipt item, an order type and the expected answer. billed is posted
        // for PO and WO but not TO or SO. journalPosted is posted for PO through its journal flag
        // and for SO through the SO post. waiting is posted only for TO, through the XO post.
        for (int[] check : new int[][]{{billed, PO, 1}, {journalPosted, PO, 1}, {waiting, PO, 0}, {waiting, TO, 1}, {billed, TO, 0},
                {journalPosted, SO, 1}, {billed, SO, 0}, {billed, WO, 1}}) {
            assertEquals(check[2] == 1, receiptItems.postedToQB(check[0], check[1]), check[0] + " " + check[1]);
        }
    }

    @Test
    void averagesTheLeadTimeOfAPartFromAVendorOverThreeMonths() {
        long now = System.currentTimeMillis();
        // The order is issued ten days ago and the vendor is the test id, which also serves as the
        // part id.
        int poId = TestRows.po(po -> { po.setVendorId(x); po.setDateIssued(new Date(now - 10 * DAY)); }).getId();
        ReceiptFpo receipt = receipt(PO, poId);
        // Receipts 5 and 2 days ago give lead times of 5 and 8 days after issue. The expected 6 is
        // their mean 6.5 taken down, so the item received 120 days ago is left out.
        for (long daysAgo : new long[]{5, 2, 120}) {
            item(receipt, RECEIVED, "1", i -> { i.setPartId(x); i.setDateReceived(new Date(now - daysAgo * DAY)); });
        }

        assertEquals(6, receiptItems.getAverageLeadTime(x, x));
        // A vendor with no orders gives 0.
        assertEquals(0, receiptItems.getAverageLeadTime(x, x + 1));
    }
}
