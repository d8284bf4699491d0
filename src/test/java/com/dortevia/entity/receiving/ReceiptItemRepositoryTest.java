package com.dortevia.entity.receiving;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.purchasing.TestRows.persist;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.entity.purchasing.PurchaseOrderRepository;
import com.dortevia.fbdata.accounting.PostPoFpo;
import com.dortevia.fbdata.accounting.PostPoItemFpo;
import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.accounting.PostSoItemFpo;
import com.dortevia.fbdata.accounting.PostXoFpo;
import com.dortevia.fbdata.accounting.PostXoItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.receiving.ReceiptFpo;
import com.dortevia.fbdata.receiving.ReceiptItemFpo;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.PostOrderStatusConst;
import com.dortevia.sdk.constants.ReceiptItemStatusConst;
import com.evnt.util.Quantity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ReceiptItemRepositoryTest {

    private static final long DAY = 86_400_000L;
    private static final int PO = OrderTypeConst.PO.getId();
    private static final int SO = OrderTypeConst.SO.getId();
    private static final int TO = OrderTypeConst.TO.getId();
    private static final ReceiptItemStatusConst ENTERED = ReceiptItemStatusConst.ENTERED;
    private static final ReceiptItemStatusConst RECONCILED = ReceiptItemStatusConst.RECONCILED;
    private static final ReceiptItemStatusConst RECEIVED = ReceiptItemStatusConst.RECEIVED;
    private static final ReceiptItemStatusConst FULFILLED = ReceiptItemStatusConst.FULFILLED;

    private final ReceiptItemRepository receiptItems = bean(ReceiptItemRepository.class);
    /** An id no other test uses, for order items, parts, ship items and the like. */
    private final int x = ThreadLocalRandom.current().nextInt(1_000_000, 2_000_000_000);

    static ReceiptFpo receipt(int orderTypeId, Consumer<ReceiptFpo> more) {
        ReceiptFpo receipt = new ReceiptFpo();
        receipt.setOrderTypeId(orderTypeId);
        receipt.setStatusId(10);
        more.accept(receipt);
        return persist(receipt);
    }

    private ReceiptItemFpo item(ReceiptFpo receipt, ReceiptItemStatusConst status, String qty, Consumer<ReceiptItemFpo> more) {
        ReceiptItemFpo item = new ReceiptItemFpo();
        item.setReceiptId(receipt.getId());
        item.setStatusId(status.getId());
        item.setTypeId(10);
        item.setQty(new Quantity(new BigDecimal(qty)));
        item.setPoItemId(receipt.getOrderTypeId() == PO ? x : null);
        item.setSoItemId(receipt.getOrderTypeId() == SO ? x : null);
        item.setXoItemId(receipt.getOrderTypeId() == TO ? x : null);
        more.accept(item);
        return inTransaction(() -> receiptItems.save(item));
    }

    private static Set<Integer> ids(List<ReceiptItemFpo> list) {
        return list.stream().map(ReceiptItemFpo::getId).collect(Collectors.toSet());
    }

    private static String text(Quantity quantity) {
        return quantity.stripTrailingZeros().toPlainString();
    }

    @Test
    void findsTheItemsOfAReceiptAndThoseInOneStatus() {
        ReceiptFpo receipt = receipt(PO, r -> { });
        int entered = item(receipt, ENTERED, "1", i -> { }).getId();
        int received = item(receipt, RECEIVED, "1", i -> { }).getId();

        assertEquals(Set.of(entered, received), ids(inTransaction(() -> receiptItems.findByReceiptId(receipt.getId()))));
        assertEquals(Set.of(entered, received), ids(inTransaction(() -> receiptItems.findAllByReceiptId(receipt.getId()))));
        assertEquals(Set.of(received), ids(inTransaction(() -> receiptItems.findByStatusAndReceiptId(RECEIVED.getId(), receipt.getId()))));
    }

    @Test
    void findsTheItemsOfAnOrderItemThroughTheColumnOfTheOrderType() {
        ReceiptFpo receipt = receipt(PO, r -> { });
        int rid = receipt.getId();
        int notShipped = item(receipt, ENTERED, "1", i -> { }).getId();
        int shipped = item(receipt, RECEIVED, "1", i -> {
            i.setShipItemId(x);
            i.setTypeId(20);
        }).getId();
        int soLine = item(receipt, ENTERED, "1", i -> {
            i.setPoItemId(null);
            i.setSoItemId(x);
        }).getId();
        int toLine = item(receipt, ENTERED, "1", i -> {
            i.setPoItemId(null);
            i.setXoItemId(x);
        }).getId();

        assertEquals(Set.of(notShipped, shipped), ids(inTransaction(() -> receiptItems.findByOrderItemId(x, rid, PO))));
        assertEquals(Set.of(soLine), ids(inTransaction(() -> receiptItems.findByOrderItemId(x, rid, SO))));
        assertEquals(Set.of(toLine), ids(inTransaction(() -> receiptItems.findByOrderItemId(x, rid, TO))));
        assertEquals(Set.of(soLine), ids(inTransaction(() -> receiptItems.findByOrderItemId(x, rid, OrderTypeConst.WO.getId()))));
        assertEquals(notShipped, inTransaction(() -> receiptItems.findNotShippedItem(x, rid, PO)).getId());
        assertEquals(shipped, inTransaction(() -> receiptItems.findByStatusOrderItemAndReceiptId(RECEIVED.getId(), x, rid, PO)).getId());
        assertEquals(Set.of(notShipped), ids(inTransaction(() -> receiptItems.findByStatusReceiptIdAndItemNum(ENTERED.getId(), rid, x, PO))));
        assertEquals(Set.of(shipped), ids(inTransaction(() -> receiptItems.findByStatusTypeReceiptIdAndItemNum(RECEIVED.getId(), 20, rid, x, PO))));
        assertTrue(inTransaction(() -> receiptItems.findByStatusTypeReceiptIdAndItemNum(RECEIVED.getId(), 10, rid, x, PO)).isEmpty());
        assertEquals(Set.of(shipped), ids(inTransaction(() -> receiptItems.findByShipItem(x))));
    }

    @Test
    void sumsTheQuantitiesOfAnOrderItemByStatusOnReceiptsOfItsOrderType() {
        ReceiptFpo receipt = receipt(PO, r -> { });
        Date reconciled = new Date();
        item(receipt, ENTERED, "2", i -> { });
        item(receipt, RECEIVED, "3", i -> i.setShipItemId(x));
        item(receipt, FULFILLED, "5", i -> {
            i.setShipItemId(x);
            i.setDateReconciled(reconciled);
        });
        item(receipt, RECONCILED, "7", i -> {
            i.setTypeId(20);
            i.setDateReconciled(reconciled);
        });
        item(receipt(TO, r -> { }), RECEIVED, "100", i -> {
            i.setPoItemId(x);
            i.setShipItemId(x);
            i.setDateReconciled(reconciled);
        });

        assertEquals("8", text(inTransaction(() -> receiptItems.getQtyReceived(PO, x))));
        assertEquals("8", text(inTransaction(() -> receiptItems.getQtyNotEntered(x, PO))));
        assertEquals("5", text(inTransaction(() -> receiptItems.getReceivableQty(x, PO))));
        assertEquals("3", text(inTransaction(() -> receiptItems.getQtyByStatus(RECEIVED.getId(), x, PO))));
        assertEquals("12", text(inTransaction(() -> receiptItems.getQtyReconciled(x, PO))));
    }

    @Test
    void tellsWhetherAReceiptItemWasPostedToAccounting() {
        ReceiptFpo receipt = receipt(PO, r -> { });
        int billed = item(receipt, RECEIVED, "1", i -> { }).getId();
        int journalPosted = item(receipt, RECEIVED, "1", i -> { }).getId();
        int waiting = item(receipt, RECEIVED, "1", i -> { }).getId();
        int[][] postPos = {{billed, PostOrderStatusConst.BILL.getId(), 0}, {journalPosted, PostOrderStatusConst.FOR_BILL.getId(), 1},
                {waiting, PostOrderStatusConst.FOR_BILL.getId(), 0}};
        for (int[] post : postPos) {
            PostPoFpo postPo = new PostPoFpo();
            postPo.setStatusId(post[1]);
            postPo.setJournalPosted(post[2] == 1);
            PostPoItemFpo postPoItem = new PostPoItemFpo();
            postPoItem.setPostPoId(persist(postPo).getId());
            postPoItem.setReceiptItemId(post[0]);
            persist(postPoItem);
        }
        PostXoFpo postXo = new PostXoFpo();
        postXo.setStatusId(PostOrderStatusConst.FOR_JOURNAL_ENTRY.getId());
        postXo.setDatePosted(new Date());
        PostXoItemFpo postXoItem = new PostXoItemFpo();
        postXoItem.setPostXOId(persist(postXo).getId());
        postXoItem.setRecordId(waiting);
        persist(postXoItem);
        PostSoFpo postSo = new PostSoFpo();
        postSo.setStatusId(PostOrderStatusConst.INVOICE.getId());
        PostSoItemFpo postSoItem = new PostSoItemFpo();
        postSoItem.setPostSOId(persist(postSo).getId());
        postSoItem.setReceiptItemId(journalPosted);
        persist(postSoItem);

        assertTrue(inTransaction(() -> receiptItems.postedToQB(billed, PO)));
        assertTrue(inTransaction(() -> receiptItems.postedToQB(journalPosted, PO)));
        assertFalse(inTransaction(() -> receiptItems.postedToQB(waiting, PO)));
        assertTrue(inTransaction(() -> receiptItems.postedToQB(waiting, TO)));
        assertFalse(inTransaction(() -> receiptItems.postedToQB(billed, TO)));
        assertTrue(inTransaction(() -> receiptItems.postedToQB(journalPosted, SO)));
        assertFalse(inTransaction(() -> receiptItems.postedToQB(billed, SO)));
        assertTrue(inTransaction(() -> receiptItems.postedToQB(billed, OrderTypeConst.WO.getId())));
    }

    @Test
    void checksWhatDependsOnReceiptItemsOfAPartPoItemCarrierUomOrTaxRate() {
        ReceiptFpo receipt = receipt(PO, r -> r.setStatusId(20));
        int entered = item(receipt, ENTERED, "1", i -> {
            i.setPartId(x);
            i.setCarrierId(x);
            i.setUomId(x);
            i.setTaxId(x);
        }).getId();
        int received = item(receipt, RECEIVED, "1", i -> i.setPartId(x + 1)).getId();
        item(receipt(SO, r -> { }), RECEIVED, "1", i -> i.setPoItemId(x));

        assertTrue(inTransaction(() -> receiptItems.isOnReceipt(x)));
        assertFalse(inTransaction(() -> receiptItems.isOnReceipt(x + 1)));
        assertEquals(Set.of(received), ids(inTransaction(() -> receiptItems.checkForPoItemDependencies(x))));
        assertEquals(1, inTransaction(() -> receiptItems.checkCarrierDependencies(x)));
        assertEquals(1, inTransaction(() -> receiptItems.checkUomDeleteDependencies(x)));
        assertEquals(Set.of(entered), ids(inTransaction(() -> receiptItems.findAllByTaxRateId(x))));
        assertEquals(Set.of(entered), ids(inTransaction(() -> receiptItems.isOnlyReconciledReceiptsForPart(x))));
        assertEquals(Set.of(received), ids(inTransaction(() -> receiptItems.isOnlyReconciledReceiptsForPart(x + 1))));
    }

    @Test
    void averagesTheLeadTimeOfAPartFromAVendorOverTheLastThreeMonths() {
        long now = System.currentTimeMillis();
        PurchaseOrderFpo po = new PurchaseOrderFpo();
        po.setNum(unique("po"));
        po.setVendorId(x);
        po.setDateIssued(new Date(now - 10 * DAY));
        int poId = inTransaction(() -> bean(PurchaseOrderRepository.class).save(po)).getId();
        ReceiptFpo receipt = receipt(PO, r -> r.setPoId(poId));
        for (long daysAgo : new long[]{5, 2, 120}) {
            item(receipt, RECEIVED, "1", i -> {
                i.setPartId(x);
                i.setDateReceived(new Date(now - daysAgo * DAY));
            });
        }

        assertEquals(6, inTransaction(() -> receiptItems.getAverageLeadTime(x, x)));
        assertEquals(0, inTransaction(() -> receiptItems.getAverageLeadTime(x, x + 1)));
    }
}
