/*
 * Checks purchase-order item queries: lookups by order and line, the sums still due on open orders
 * per part and unit, and the counts taken before a part or unit is deleted. po builds an order
 * with a status in the shared location group, and item adds an item whose part, quantities, line
 * and due date come from its arguments. rows turns each result into a sortable string, so whole
 * results can be compared as lists.
 */
package com.dortevia.entity.purchasing;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.entity.purchasing.TestRows.part;
import static com.dortevia.entity.purchasing.TestRows.poItem;
import static com.dortevia.entity.purchasing.TestRows.uom;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.transformers.OrderAllocTransformer;
import com.dortevia.sdk.constants.POStatusConst;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class PurchaseOrderItemRepositoryTest {

    private static final long DAY = 86_400_000L;
    /**
     * Status and type ids share numbers, for example ENTERED and PURCHASE are both 10, because
     * they fill different columns.
     */
    private static final int ENTERED = 10, PARTIAL = 30, FULFILLED = 60, PURCHASE = 10, MISC = 20, OUTSOURCED = 30;

    private final PurchaseOrderItemRepository items = bean(PurchaseOrderItemRepository.class);
    private final int lg = TestRows.someId();
    private final long now = System.currentTimeMillis();
    private final Integer[] lgs = {lg};

    private int po(POStatusConst status) {
        return TestRows.po(po -> {
            po.setStatusId(status.getId());
            po.setLocationGroupId(lg);
            // Every order gets class id 5, which the filtered allocation query below passes back.
            po.setQbClassId(5);
        }).getId();
    }

    /** An item of the part (sent out, for the outsourced type) of 'qty/fulfilled', due in days, on line days. */
    private int item(int poId, int typeId, int statusId, int partId, int uomId, String qty, int days) {
        return poItem(item -> {
            item.setPoId(poId);
            // The line number also sets the due date in days, so one argument chooses both.
            item.setPoLineItem(days);
            item.setTypeId(typeId);
            item.setStatusId(statusId);
            // An outsourced item keeps its part in the outsourced part column and leaves the part
            // column null.
            item.setPartId(typeId == OUTSOURCED ? null : partId);
            item.setOutsourcedPartId(typeId == OUTSOURCED ? partId : null);
            item.setUomId(uomId);
            // qty is "toFulfill/fulfilled": "10/4" gives 10 to fulfill and 4 fulfilled.
            item.setQtyToFulfill(new BigDecimal(qty.split("/")[0]));
            item.setQtyFulfilled(new BigDecimal(qty.split("/")[1]));
            item.setDateScheduledFulfillment(new Date(now + days * DAY));
        }).getId();
    }

    /**
     * Each row becomes "toFulfill/fulfilled uom partUom partNum", plus the part id and location
     * group when the row has a part id. Trailing zeros are stripped so that 15.00 reads 15, and
     * sorting removes any dependence on query order.
     */
    private static List<String> rows(List<OrderAllocTransformer> rows) {
        return rows.stream().map(row -> row.getQtyToFulfill().stripTrailingZeros().toPlainString() + "/"
                + row.getQtyFulfilled().stripTrailingZeros().toPlainString() + " " + row.getUomId() + " " + row.getPartUomId() + " "
                + row.getPartNum() + (row.getPartId() == null ? "" : " " + row.getPartId() + " " + row.getLocationGroupId())).sorted().toList();
    }

    @Test
    void findsTheItemsOfAnOrderByLine() {
        int poId = po(POStatusConst.ISSUED);
        int second = item(poId, PURCHASE, ENTERED, 0, 0, "1/0", 2);
        int first = item(poId, PURCHASE, ENTERED, 0, 0, "1/0", 1);

        assertEquals(List.of(first, second), items.findAllByPOId(poId).stream().map(PurchaseOrderItemFpo::getId).toList());
        assertTrue(items.findAllByPOId(0).isEmpty());
        assertEquals(second, items.findByPoIdAndLineNum(poId, 2).getId());
    }

    @Test
    void sumsWhatIsStillOnOpenOrdersOfAPartPerUom() {
        int partUom = uom().getId();
        int otherUom = uom().getId();
        PartFpo part = part(partUom);
        int partId = part.getId();
        String partNum = part.getNum();
        int poId = po(POStatusConst.ISSUED);
        item(poId, PURCHASE, ENTERED, partId, partUom, "10/4", 0);
        item(poId, PURCHASE, PARTIAL, partId, partUom, "5/0", 0);
        item(poId, PURCHASE, ENTERED, partId, otherUom, "2/0", 10);
        item(poId, PURCHASE, ENTERED, partId, partUom, "3/3", 0);
        item(poId, PURCHASE, FULFILLED, partId, partUom, "7/0", 0);
        item(poId, MISC, ENTERED, partId, partUom, "9/0", 0);
        item(po(POStatusConst.BID_REQUEST), PURCHASE, ENTERED, partId, partUom, "8/0", 0);
        item(poId, OUTSOURCED, ENTERED, partId, partUom, "6/1", 0);
        Integer[] purchase = {PURCHASE};
        // The open row sums the ENTERED 10/4 and PARTIAL 5/0 items in the part's unit: 10+5=15 and
        // 4+0=4. The 3/3 item, the FULFILLED item, the MISC item, the bid-request item and the
        // outsourced item are all left out of it.
        String open = "15/4 " + partUom + " " + partUom + " " + partNum;

        // The 2/0 item in the other unit forms its own row, since sums are kept per unit.
        assertEquals(List.of(open, "2/0 " + otherUom + " " + partUom + " " + partNum), rows(items.getOrderAlloc(partId, purchase, null, lgs, null, null)));
        // The one-day window around now drops the other-unit item, which is due in 10 days.
        assertEquals(List.of(open), rows(items.getOrderAlloc(partId, purchase, new Integer[]{5}, lgs, new Date(now - DAY), new Date(now + DAY))));
        assertEquals(List.of(open + " " + partId + " " + lg), rows(items.getOrderAlloc(purchase, lgs, new Date(now - DAY), new Date(now + DAY))));
        String sentOut = "6/1 " + partUom + " " + partUom + " " + partNum;
        // The outsourced 6/1 item shows up only in the outsourced queries.
        assertEquals(List.of(sentOut), rows(items.getOnOrderOutsourced(partId, null, lgs, null, null)));
        assertEquals(List.of(sentOut + " " + partId + " " + lg), rows(items.getOnOrderOutsourced(lgs, null, null)));
    }

    @Test
    void checksTheItemsThatDependOnAPartOrAUomByOrderAndItemStatus() {
        int partUom = uom().getId();
        int itemUom = uom().getId();
        int open = part(partUom).getId();
        int done = part(partUom).getId();
        int openPo = po(POStatusConst.ISSUED);
        item(openPo, PURCHASE, 20, open, itemUom, "1/0", 0);
        item(openPo, PURCHASE, FULFILLED, open, itemUom, "1/1", 0);
        item(po(POStatusConst.FULFILLED), PURCHASE, PARTIAL, done, partUom, "1/1", 0);

        assertTrue(items.onOpenOrders(open));
        assertFalse(items.onOpenOrders(done));
        // open has two items but findCountByPartIdAndType counts one of them, while
        // checkPartDependencies counts both.
        assertEquals(List.of(1, 1, 2), List.of(items.findCountByPartIdAndType(open), items.findCountByPartIdAndType(done), items.checkPartDependencies(open)));
        assertEquals(2, items.checkUOMDeleteDependencies(itemUom));
        // Only one of the two itemUom items counts as a conversion to partUom, and swapping the
        // units gives 0, so the argument order matters.
        assertEquals(1, items.checkUOMConversionDependencies(itemUom, partUom));
        assertEquals(0, items.checkUOMConversionDependencies(partUom, itemUom));
    }
}
