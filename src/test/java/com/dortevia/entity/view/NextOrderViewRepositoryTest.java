/*
 * Checks the next order view's list of open orders for one part. The orders are work and purchase
 * orders of one line each, saved by the helpers here. Each helper returns a "type:id" key, and
 * orders() maps the view rows to the same keys while asserting the result count on every call, so
 * tests compare lists of short strings.
 */
package com.dortevia.entity.view;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.inventory.InventoryRows.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.views.NextOrderViewFpo;

import java.util.List;

import org.junit.jupiter.api.Test;

class NextOrderViewRepositoryTest {

    private final NextOrderViewRepository nextOrders = bean(NextOrderViewRepository.class);
    private final int partId = part();
    private final int group = locationGroup(null);
    private final int otherGroup = locationGroup(null);

    /** A work order of one line, as "40:id" (order type and id). */
    private String workOrder(int statusId, int groupId, String target, String used) {
        // The quantities are given as strings and set through the persist helper.
        int woId = persist(new WorkOrderFpo(), "statusId", statusId, "locationGroupId", groupId).getId();
        persist(new WorkOrderItemFpo(), "woId", woId, "typeId", 10, "partId", partId, "qtyTarget", target, "qtyUsed", used);
        return "40:" + woId;
    }

    /** A purchase order of one entered line, as "10:id". */
    private String purchaseOrder(int statusId) {
        int poId = persist(new PurchaseOrderFpo(), "statusId", statusId, "locationGroupId", group).getId();
        // 4 to fulfil and none fulfilled leaves 4 open.
        persist(new PurchaseOrderItemFpo(), "poId", poId, "typeId", 10, "statusId", 10, "partId", partId, "qtyToFulfill", "4", "qtyFulfilled", "0");
        return "10:" + poId;
    }

    private List<String> orders(Integer[] groups, int start, int count, int resultCount) {
        SearchResultsTransformer<NextOrderViewFpo> result = inTransaction(() -> nextOrders.findNextOrders(partId, groups, start, count));
        assertEquals(resultCount, result.getResultCount());
        return result.getResults().stream().map(row -> row.getTypeId() + ":" + row.getOrderId()).toList();
    }

    @Test
    void findsTheOpenOrdersOfAPartInTheGroupsWithQuantityLeftPagedWithARecount() {
        // Target 5 with 1 used leaves 4, so this order is listed; the next one, with 3 of 3 used,
        // leaves none and is not.
        String first = workOrder(10, group, "5", "1");
        workOrder(20, group, "3", "3");
        // Open in the other group, so it is found only when both groups are given.
        String other = workOrder(20, otherGroup, "2", "0");
        // The status 30 purchase order is expected to be left out and the status 40 one listed.
        purchaseOrder(30);
        String po = purchaseOrder(40);

        Integer[] both = {group, otherGroup};
        List<String> all = orders(both, 0, 50, 3);
        // Sorted because the view's order is not fixed by the test; the page checks below reuse
        // all's own order.
        assertEquals(List.of(po, first, other).stream().sorted().toList(), all.stream().sorted().toList());
        assertEquals(List.of(po, first), orders(new Integer[]{group}, 0, 50, 2).stream().sorted().toList());
        // a full first page and any later page are recounted
        assertEquals(all.subList(0, 2), orders(both, 0, 2, 3));
        assertEquals(all.subList(2, 3), orders(both, 2, 2, 3));
    }
}
