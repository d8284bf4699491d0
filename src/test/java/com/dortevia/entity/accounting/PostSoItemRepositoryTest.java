package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static com.dortevia.sdk.constants.PostOrderStatusConst.FOR_INVOICE;
import static com.dortevia.sdk.constants.SOItemTypeConst.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PostSoItemFpo;
import com.dortevia.fbdata.misc.ObjectToObjectFpo;
import com.dortevia.fbdata.receiving.ReceiptFpo;
import com.dortevia.fbdata.receiving.ReceiptItemFpo;
import com.dortevia.sdk.constants.OrderTypeConst;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PostSoItemRepositoryTest {

    private final PostSoItemRepository items = bean(PostSoItemRepository.class);

    private PostSoItemFpo item(int postSoId, int soItemId, Integer shipItemId, Integer receiptItemId, String qty,
                               String price, String tax) {
        PostSoItemFpo item = postSoItem(postSoId, soItemId, shipItemId, receiptItemId);
        item.setQty(dec(qty));
        item.setTotalPrice(dec(price));
        item.setTotalTax(dec(tax));
        return persist(item);
    }

    private PostSoItemFpo posted(int postSoId, int soItemId, Integer shipItemId, Integer receiptItemId,
                                 String postedCost, Date modified, String extTxnId) {
        PostSoItemFpo item = postSoItem(postSoId, soItemId, shipItemId, receiptItemId);
        item.setPostedTotalCost(dec(postedCost));
        item.setDateLastModified(modified);
        item.setExtTxnId(extTxnId);
        return persist(item);
    }

    @Test
    void listsGroupsAndTotalsTheItemsOfARecord() {
        int soId = uniqueId();
        int postSoId = persist(postSo(soId, FOR_INVOICE, new Date(), null)).getId();
        int line2 = soItem(soId, 2, SALE.getId()).getId();
        int line1 = soItem(soId, 1, SALE.getId()).getId();
        int subtotal = soItem(soId, 3, SUBTOTAL.getId()).getId();
        PostSoItemFpo shipped = item(postSoId, line2, 7, null, "2", "10", "1");
        PostSoItemFpo single = item(postSoId, line1, null, null, "1", "5", "0.5");
        PostSoItemFpo received = item(postSoId, line2, null, 9, "3", "15", "1.5");
        PostSoItemFpo sub = item(postSoId, subtotal, null, null, "0", "30", "0");

        assertEquals(List.of(single.getId(), shipped.getId(), received.getId(), sub.getId()),
                ids(items.findAllByPostSoId(postSoId)));
        List<PostSoItemFpo> grouped = items.findAllByPostSoIdGroupByItem(postSoId);
        assertEquals(List.of(line1, line2, subtotal), grouped.stream().map(PostSoItemFpo::getSoItemId).toList());
        assertEquals(List.of(0, 7, 0), grouped.stream().map(PostSoItemFpo::getShipItemId).toList());
        assertEquals(List.of(0, 9, 0), grouped.stream().map(PostSoItemFpo::getReceiptItemId).toList());
        assertEquals(0, dec("5").compareTo(grouped.get(1).getQty()));
        assertEquals(0, dec("25").compareTo(grouped.get(1).getTotalPrice()));
        assertEquals(0, dec("33").compareTo(items.sumTotalsForPostSo(postSoId)));
        assertEquals(0, items.sumTotalsForPostSo(uniqueId()).signum());

        assertEquals(List.of(shipped.getId(), received.getId()), ids(items.findAllByPostSoIdAndSoItemId(postSoId, line2)));
        assertEquals(single.getId(), items.findByPostSOAndSOItem(postSoId, line1).getId());
        assertEquals(List.of(shipped.getId(), single.getId(), sub.getId()),
                ids(items.findAllByPostSOIdAndShipTypeItems(postSoId)));
        assertTrue(items.existsBySoItemId(line1));
        assertFalse(items.existsBySoItemId(uniqueId()));
        int otherPostSoId = uniqueId();
        inTransaction(() -> items.updatePostSoId(line1, otherPostSoId));
        assertEquals(List.of(single.getId()), ids(items.findAllByPostSoId(otherPostSoId)));
    }

    @Test
    void findsItemsByShipItemOrReceiptItemSkippingCredits() {
        int soId = uniqueId();
        int shipId = uniqueId();
        int postSoId = persist(postSo(soId, FOR_INVOICE, new Date(), null)).getId();
        int sale = soItem(soId, 1, SALE.getId()).getId();
        int credit = soItem(soId, 2, CREDIT_RETURN.getId()).getId();
        int shipItemId = shipItem(shipId, 20, sale, "0", null).getId();
        int creditShipItemId = shipItem(shipId, 20, credit, "0", null).getId();
        PostSoItemFpo shipped = item(postSoId, sale, shipItemId, null, "1", "0", "0");
        PostSoItemFpo creditShipped = item(postSoId, credit, creditShipItemId, null, "1", "0", "0");
        // Linked to the sale's ship item but posting another sales order item.
        item(postSoId, credit, shipItemId, null, "1", "0", "0");
        int receiptItemId = uniqueId();
        PostSoItemFpo received = item(postSoId, sale, null, receiptItemId, "1", "0", "0");

        assertEquals(Set.of(shipped.getId(), creditShipped.getId()), Set.copyOf(ids(items.findAllByShipId(shipId))));
        assertEquals(shipped.getId(), items.findByShipItemIdAndSoItemId(shipItemId, sale).getId());
        assertNull(items.findByShipItemIdAndSoItemId(creditShipItemId, credit));
        assertEquals(received.getId(), items.findByReceiptItemIdAndSoItemId(receiptItemId, sale).getId());
    }

    @Test
    void findsItemsChangedSincePostingUntilTheirDateIsBumped() {
        int soId = uniqueId();
        int orderTypeId = uniqueId();
        long w = window();
        int postSoId = persist(postSo(soId, FOR_INVOICE, new Date(), null)).getId();
        int sale = soItem(soId, 1, SALE.getId()).getId();
        int shipItemId = shipItem(uniqueId(), orderTypeId, sale, "12", at(w, 5)).getId();
        PostSoItemFpo changed = posted(postSoId, sale, shipItemId, null, "10", at(w, 1), "T");
        posted(postSoId, sale, shipItemId, null, "12", at(w, 1), "T");
        posted(postSoId, sale, shipItemId, null, "10", at(w, 1), null);
        posted(postSoId, sale, shipItemId, null, "10", at(w, 6), "T");

        assertEquals(List.of(changed.getId()), ids(items.findAllUpdatedSincePost(orderTypeId)));
        assertEquals(List.of(changed.getId()), items.findAllIdsUpdatedSincePost(orderTypeId));
        inTransaction(() -> items.updateDateLastModified(List.of(changed.getId()), at(w, 9)));
        assertTrue(items.findAllUpdatedSincePost(orderTypeId).isEmpty());

        ReceiptFpo receipt = new ReceiptFpo();
        receipt.setOrderTypeId(OrderTypeConst.PO.getId());
        int poItemId = uniqueId();
        ReceiptItemFpo receiptItem = new ReceiptItemFpo();
        receiptItem.setReceiptId(persist(receipt).getId());
        receiptItem.setPoItemId(poItemId);
        receiptItem.setDateReconciled(at(w, 5));
        receiptItem.setLandedTotalCost(dec("20"));
        int receiptItemId = persist(receiptItem).getId();
        ObjectToObjectFpo link = new ObjectToObjectFpo();
        link.setRecordId1(sale);
        link.setRecordId2(poItemId);
        link.setTypeId(10);
        persist(link);
        PostSoItemFpo dropShip = posted(postSoId, sale, null, receiptItemId, "15", at(w, 1), null);
        PostSoItemFpo sameCost = posted(postSoId, sale, null, receiptItemId, "20", at(w, 1), null);

        List<Integer> reconciled = ids(items.findAllReconciledDropShips());
        assertTrue(reconciled.contains(dropShip.getId()));
        assertFalse(reconciled.contains(sameCost.getId()));
        assertTrue(items.findAllIdsReconciledDropShips().contains(dropShip.getId()));
        inTransaction(() -> items.updateDateLastModified(List.of(dropShip.getId()), at(w, 9)));
        assertFalse(items.findAllIdsReconciledDropShips().contains(dropShip.getId()));
    }
}
