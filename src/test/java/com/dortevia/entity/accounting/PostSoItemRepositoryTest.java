/*
 * Tests PostSoItemRepository against a database: listing, grouping and totalling the items of one
 * sales-order post record, and finding items whose shipment changed after posting. Each test
 * instance gets a fresh sales order and saves one FOR_INVOICE record for it, and every item the
 * helpers make belongs to that record. item sets quantity, price and tax. posted sets the posted
 * cost, last-modified date and transaction id that the change check compares.
 */
package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static com.dortevia.sdk.constants.PostOrderStatusConst.FOR_INVOICE;
import static com.dortevia.sdk.constants.SOItemTypeConst.SALE;
import static com.dortevia.sdk.constants.SOItemTypeConst.SUBTOTAL;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PostSoItemFpo;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class PostSoItemRepositoryTest {

    private final PostSoItemRepository items = bean(PostSoItemRepository.class);
    private final int soId = uniqueId();
    /**
     * Runs at construction, so every test starts with its own record for every item below to hang
     * on.
     */
    private final int postSoId = saved(postSo(soId, FOR_INVOICE, new Date(), null));

    private int item(int soItemId, Integer shipItemId, Integer receiptItemId, String qty, String price, String tax) {
        PostSoItemFpo item = postSoItem(postSoId, soItemId, shipItemId, receiptItemId);
        item.setQty(dec(qty));
        item.setTotalPrice(dec(price));
        item.setTotalTax(dec(tax));
        return saved(item);
    }

    private int posted(int soItemId, Integer shipItemId, Integer receiptItemId, String cost, Date modified, String txn) {
        PostSoItemFpo item = postSoItem(postSoId, soItemId, shipItemId, receiptItemId);
        item.setPostedTotalCost(dec(cost));
        item.setDateLastModified(modified);
        item.setExtTxnId(txn);
        return saved(item);
    }

    @Test
    void listsGroupsAndTotalsTheItemsOfARecord() {
        int line2 = soItem(soId, 2, SALE.getId());
        int line1 = soItem(soId, 1, SALE.getId());
        int subtotal = soItem(soId, 3, SUBTOTAL.getId());
        int shipped = item(line2, 7, null, "2", "10", "1");
        int single = item(line1, null, null, "1", "5", "0.5");
        int received = item(line2, null, 9, "3", "15", "1.5");
        int sub = item(subtotal, null, null, "0", "30", "0");

        assertEquals(List.of(single, shipped, received, sub), ids(items.findAllByPostSoId(postSoId)));
        // Both line-2 items merge into one row; rows follow line order, one per sales-order item.
        List<PostSoItemFpo> grouped = items.findAllByPostSoIdGroupByItem(postSoId);
        assertEquals(List.of(line1, line2, subtotal), grouped.stream().map(PostSoItemFpo::getSoItemId).toList());
        // The merged row takes ship id 7 from one item and receipt id 9 from the other; lines
        // without one show 0.
        assertEquals(List.of(0, 7, 0), grouped.stream().map(PostSoItemFpo::getShipItemId).toList());
        assertEquals(List.of(0, 9, 0), grouped.stream().map(PostSoItemFpo::getReceiptItemId).toList());
        // The merged line sums quantity 2 + 3 = 5 and price 10 + 15 = 25.
        assertEquals("5 25", grouped.get(1).getQty().intValue() + " " + grouped.get(1).getTotalPrice().intValue());
        // The subtotal line is left out of the total.
        assertEquals(0, dec("33").compareTo(items.sumTotalsForPostSo(postSoId)));

        assertEquals(List.of(single), ids(items.findAllByPostSoIdAndSoItemId(postSoId, line1)));
        // received, the only item tied to a receipt rather than a shipment, is left out.
        assertEquals(List.of(shipped, single, sub), ids(items.findAllByPostSOIdAndShipTypeItems(postSoId)));
    }

    @Test
    void findsItemsChangedSincePostingUntilTheirDateIsBumped() {
        int orderTypeId = uniqueId();
        long w = window();
        int sale = soItem(soId, 1, SALE.getId());
        // The ship item carries "12" and a date at offset 5; each posted item below differs from
        // changed in one respect.
        int shipItemId = shipItem(uniqueId(), orderTypeId, sale, "12", at(w, 5));
        // Cost 10 differs from 12, it was modified at offset 1 before the ship item's 5, and it
        // has a transaction id, so it is the one returned.
        int changed = posted(sale, shipItemId, null, "10", at(w, 1), "T");
        // Cost 12 matches the ship item, so it is not returned.
        posted(sale, shipItemId, null, "12", at(w, 1), "T");
        // No transaction id, so it is not returned.
        posted(sale, shipItemId, null, "10", at(w, 1), null);
        // Modified at offset 6, after the ship item's 5, so it is not returned.
        posted(sale, shipItemId, null, "10", at(w, 6), "T");

        assertEquals(List.of(changed), ids(items.findAllUpdatedSincePost(orderTypeId)));
        assertEquals(List.of(changed), items.findAllIdsUpdatedSincePost(orderTypeId));
        // Moving the date to offset 9, past the ship item's 5, takes changed off the list.
        inTransaction(() -> items.updateDateLastModified(List.of(changed), at(w, 9)));
        assertTrue(items.findAllUpdatedSincePost(orderTypeId).isEmpty());
    }
}
