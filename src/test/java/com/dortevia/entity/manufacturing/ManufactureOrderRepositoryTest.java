/*
 * Integration tests for the manufacture order and MO item repositories. The local helpers create
 * sales orders and their lines, while the shared manufacturing helpers create MOs, items, BOMs,
 * parts and work orders. The tests cover number lookups and uniqueness; search filters and paging;
 * item children and customer links; BOM dependencies and item links; part demand on open orders;
 * and BOM time statistics over a date range. Each assertion reads through a transaction after the
 * data is saved, and the `unique` names keep the tests apart.
 */
package com.dortevia.entity.manufacturing;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.*;
import static com.dortevia.sdk.constants.wo.BOMItemTypeConst.*;
import static com.dortevia.sdk.constants.wo.MOStatusConst.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.manufacturing.*;
import com.dortevia.fbdata.misc.CalCategoryFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.transformers.manufacturing.BomStatisticsTransformer;
import com.dortevia.fbdata.transformers.manufacturing.MOSearchTransformer;
import com.dortevia.fbo.impl.wo.MOItem;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.sdk.constants.wo.WOStatusConst;

import java.math.BigDecimal;
import java.util.*;

import org.junit.jupiter.api.Test;

class ManufactureOrderRepositoryTest {

    private final ManufactureOrderRepository mos = bean(ManufactureOrderRepository.class);
    private final ManufactureOrderItemRepository moItems = bean(ManufactureOrderItemRepository.class);

    /**
     * A line with only its order id set; the tests need nothing else from it.
     */
    private static SalesOrderItemFpo soItem(SalesOrderFpo so) {
        SalesOrderItemFpo soItem = new SalesOrderItemFpo();
        soItem.setSoId(so.getId());
        return persist(soItem);
    }

    /**
     * A sales order with a unique number for the given customer id, which later comes back as the
     * customer of an MO item.
     */
    private static SalesOrderFpo so(int customerId) {
        SalesOrderFpo so = new SalesOrderFpo();
        so.setNum(unique("SO"));
        so.setCustomerId(customerId);
        return persist(so);
    }

    @Test
    void findsMosByNumberItemWoAndSalesOrder() {
        SalesOrderFpo so = so(1);
        SalesOrderItemFpo soItem = soItem(so);
        ManufactureOrderFpo mo = mo(unique("MO"), ISSUED, 0);
        // The top BOM item, tied to the sales order line and carrying the work order below.
        int top = moItem(mo.getId(), BOM, null, 0, i -> i.setSoItemId(soItem.getId())).getId();
        WorkOrderFpo wo = wo(unique("WO"), top, WOStatusConst.ENTERED, null);
        // An entered MO whose item uses a different line of the same sales order.
        int sameSo = mo(unique("MO"), ENTERED, 0).getId();
        int otherSoItem = soItem(so).getId();
        moItem(sameSo, BOM, null, 0, i -> i.setSoItemId(otherSoItem));
        // A fulfilled MO on the same line, which must be left out of the open MOs.
        moItem(mo(unique("MO"), FULFILLED, 0).getId(), BOM, null, 0, i -> i.setSoItemId(soItem.getId()));

        assertEquals(mo.getId(), inTransaction(() -> mos.findByNum(mo.getNum())).getId());
        // The upper-cased number still clashes with the saved MO; passing its own id excludes it.
        assertFalse(inTransaction(() -> mos.isMoNumUnique(0, mo.getNum().toUpperCase())));
        assertTrue(inTransaction(() -> mos.isMoNumUnique(mo.getId(), mo.getNum())));
        assertEquals(mo.getId(), inTransaction(() -> mos.findByWONum(wo.getNum())).getId());
        // Every open MO of the item's sales order, whatever its item.
        assertEquals(Set.of(mo.getId(), sameSo), ids(inTransaction(() -> mos.getMoIdsNotFulfilled(soItem))));
    }

    @Test
    void searchFiltersByEveryCriterionAndRecountsPages() {
        String key = unique("");
        LocationGroupFpo first = locationGroup();
        int second = locationGroup().getId();
        SalesOrderFpo so = so(1);
        int userId = userId("Usr" + key);
        CalCategoryFpo category = new CalCategoryFpo();
        category.setName("Cat" + key);
        persist(category);
        // MO a: issued, in the first group, on the sales order, issued on day 1.
        int a = mo("MOa" + key, ISSUED, first.getId(), m -> m.setSo(so), m -> m.setDateIssued(day(1))).getId();
        int top = moItem(a, BOM, null, bom("Ba" + key).getId()).getId();
        // A nested stage BOM under the top item, found by a BOM-number search but not counted as a
        // top-level BOM.
        moItem(a, BOM, top, bom("Bs" + key).getId(), i -> i.setStageLevel(2));
        moItem(a, RAW_GOOD, top, part("Pa" + key, uomId()).getId());
        // The work order on a's top item carries the category, and below it the assigned user, for
        // the user and category filters.
        int wo = wo(unique("WO"), top, WOStatusConst.ENTERED, null, w -> w.setCalCategoryId(category.getId())).getId();
        save(bean(WorkOrderAssignedUsersRepository.class), new WorkOrderAssignedUsersFpo(), u -> u.setWoId(wo),
                u -> u.setUserId(userId));
        // MO b: entered, in the second group, with two top-level BOMs.
        int b = mo("MOb" + key, ENTERED, second).getId();
        moItem(b, BOM, null, bom("Bb" + key).getId());
        moItem(b, BOM, null, bom("Bc" + key).getId());
        // MO c: fulfilled, in the first group, with no items.
        mo("MOc" + key, FULFILLED, first.getId());
        String aa = "MOa" + key + "/";
        String bb = "MOb" + key + "/";
        String cc = "MOc" + key + "/";

        // Only the number stem and the page window are set; the rows come back with a before b.
        List<MOSearchTransformer> rows = inTransaction(() -> mos.getMOSearch(0, key, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, 0, 10)).getResults();
        MOSearchTransformer rowA = rows.get(0);
        // The stage BOM is not counted, so a reports one BOM; its description comes from the BOM
        // helper.
        assertEquals(List.of(a, "Issued", 20, first.getId(), so.getNum(), 1L, "Ba" + key, "Desc of Ba" + key),
                List.of(rowA.getId(), rowA.getStatusName(), rowA.getStatusId(), rowA.getLocationGroupId(),
                        rowA.getSoNum(), rowA.getBomCount(), rowA.getBomNum(), rowA.getBomDescription()));
        // Two top-level BOMs: their count and the greatest number by text.
        assertEquals(List.of(2L, "Bc" + key), List.of(rows.get(1).getBomCount(), rows.get(1).getBomNum()));

        // A page of two reports all 3 MOs, and so does the later page.
        assertEquals(List.of(aa + 3, bb + 3), search(key, 0, 2, null, null, null, null, null, null));
        assertEquals(List.of(cc + 3), search(key, 2, 2, null, null, null, null, null, null));
        // Status "-1" keeps the issued and entered MOs and drops the fulfilled c.
        assertEquals(List.of(aa + 2, bb + 2), search(key, 0, 9, "-1", null, null, null, null, null));
        // "0" for status and group acts as no filter.
        assertEquals(List.of(aa + 3, bb + 3, cc + 3), search(key, 0, 9, "0", null, "0", null, null, null));
        // The user name matches case-insensitively, together with the sales order number.
        assertEquals(List.of(aa + 1), search(key, 0, 9, null, "USR" + key, null, null, null, so.getNum()));
        // The user id plus a lower-cased category name match only a.
        assertEquals(List.of(aa + 1), search(key, 0, 9, null, "" + userId, null, null, "cat" + key, null));
        // A group name keeps a and c, the MOs in the first group.
        assertEquals(List.of(aa + 2, cc + 2), search(key, 0, 9, null, null, first.getName(), null, null, null));
        // A BOM number matches a top-level BOM or a nested stage BOM.
        assertEquals(List.of(aa + 1), search(key, 0, 9, null, null, null, "bs" + key, null, null));
        // The item type, as a name or an id, only narrows the part filters.
        assertEquals(List.of(aa + 1), items(key, "pA" + key, "RAW GOOD"));
        // The raw-good item does not have type "10", so the part filter finds nothing.
        assertEquals(List.of(), items(key, "pa" + key, "10"));
    }

    /**
     * Reduces each row to "number/total count", as the other search helpers do. A null argument
     * applies no filter.
     */
    private List<String> search(String moNum, int start, int count, String status, String user, String group,
                                String bomNum, String category, String soNum) {
        var page = inTransaction(() -> mos.getMOSearch(0, moNum, status, user, group, bomNum, category, null, null, null,
                null, null, null, null, null, null, null, soNum, null, start, count));
        return page.getResults().stream().map(row -> row.getNum() + "/" + page.getResultCount()).toList();
    }

    /**
     * Passes "PART" just before the item type, so the type narrows the part-number match.
     */
    private List<String> items(String moNum, String partNum, String type) {
        var page = inTransaction(() -> mos.getMOSearch(0, moNum, null, null, null, null, null, null, null, null, null, null,
                null, partNum, "PART", type, null, null, null, 0, 9));
        return page.getResults().stream().map(row -> row.getNum() + "/" + page.getResultCount()).toList();
    }

    @Test
    void itemChildrenCustomerDependenciesAndBomItemLinks() {
        int partUom = uomId();
        int itemUom = uomId();
        int part = part(unique("P"), partUom).getId();
        int bomId = bom(unique("B")).getId();
        int bomItemId = bomItem(bomId, RAW_GOOD, part, itemUom, 0).getId();
        int issued = mo(unique("MO"), ISSUED, 0).getId();
        int soItemId = soItem(so(42)).getId();
        int top = moItem(issued, BOM, null, bomId, i -> i.setSoItemId(soItemId)).getId();
        // A repair finished good under the top item, with no sales order line of its own.
        int repairFg = moItem(issued, REPAIR_FG, top, 0).getId();
        ManufactureOrderItemFpo onIssued = moItem(issued, RAW_GOOD, top, part, i -> i.setBomItemId(bomItemId),
                i -> i.setUomId(itemUom));
        // Same BOM item and part, but on an entered MO, so only this one is deleted as an
        // estimate.
        int onEstimate = moItem(mo(unique("MO"), ENTERED, 0).getId(), RAW_GOOD, null, part, i -> i.setBomItemId(bomItemId),
                i -> i.setUomId(itemUom)).getId();
        // Only the id is set; the customer check looks the item up by it.
        MOItem item = new MOItem();
        item.setID(top);

        assertTrue(inTransaction(() -> moItems.hasChildren(top)));
        // Each result pairs the parent item id with its repair finished good.
        assertArrayEquals(new Object[] {top, repairFg}, inTransaction(() -> moItems.getRepairFgParentId(List.of(top))).get(0));
        assertEquals(Set.of(top), ids(inTransaction(() -> moItems.findBomItemByBomAndStatus(bomId, ISSUED))));
        // The top item's sales order line leads to customer 42; the repair item has none, giving
        // 0.
        assertEquals(42, inTransaction(() -> moItems.checkForCustomerOnWO(item)));
        item.setID(repairFg);
        assertEquals(0, inTransaction(() -> moItems.checkForCustomerOnWO(item)));
        // Items on the BOM itself or on one of its items.
        assertEquals(3, inTransaction(() -> moItems.getCountOfDependenciesForBomDelete(bomId)));
        // Only items on entered MOs go; clearing unlinks both the BOM item and the BOM.
        inTransaction(() -> moItems.deleteItemsOnEstimates(List.of(bomItemId)));
        assertNull(inTransaction(() -> moItems.findById(onEstimate)));
        // Gives the issued item a BOM id too, so the clear can be seen to null both links.
        save(moItems, onIssued, i -> i.setBomId(bomId));
        inTransaction(() -> moItems.clearLinkedBomItems(bomItemId));
        ManufactureOrderItemFpo cleared = inTransaction(() -> moItems.findById(onIssued.getId()));
        assertNull(cleared.getBomItemId());
        assertNull(cleared.getBomId());
    }

    @Test
    void partsNeededOnOpenOrdersSummedPerOrderAndUom() {
        int partUom = uomId();
        int otherUom = uomId();
        int part = part(unique("P"), partUom).getId();
        int group = locationGroup().getId();
        // The partial MO sits in a separate group and is scheduled on day 2; the issued MO is on
        // day 5.
        int partial = mo(unique("MO"), PARTIAL, locationGroup().getId(), m -> m.setDateScheduled(day(2))).getId();
        int issued = mo(unique("MO"), ISSUED, group, m -> m.setDateScheduled(day(5))).getId();
        int entered = mo(unique("MO"), ENTERED, group).getId();
        // {MO, type, item status, UOM, quantity}
        Object[][] items = {{partial, RAW_GOOD, 40, partUom, "1"}, {issued, RAW_GOOD, 10, partUom, "3"},
            {issued, REPAIR, 30, partUom, "2"}, {issued, RAW_GOOD, 20, otherUom, "4"}, {issued, RAW_GOOD, 50, partUom, "8"},
            {issued, FINISHED_GOOD, 10, partUom, "8"}, {entered, RAW_GOOD, 10, partUom, "8"}};
        // Each row becomes one item on the same part, with its own status, UOM and quantity.
        for (Object[] row : items) {
            moItem((int) row[0], (BOMItemTypeConst) row[1], null, part,
                    i -> i.setStatusId((int) row[2]), i -> i.setUomId((int) row[3]),
                    i -> i.setQtyToFulfill(new BigDecimal((String) row[4])));
        }

        assertTrue(inTransaction(() -> moItems.onOpenOrders(part)));
        // 10 caps the rows returned; the last check shows a cap of 1 returns one row.
        List<String> found = inTransaction(() -> moItems.findManufactureOrdersNeededOnByPartId(part, null, 10)).stream()
                .map(row -> row.getOrderId() + " " + row.getQtyToFulfill().stripTrailingZeros().toPlainString() + " "
                        + row.getUomId() + " " + row.getPartUomId()).toList();
        // The partial MO's single line of 1 comes first.
        assertEquals(partial + " 1 " + partUom + " " + partUom, found.get(0));
        // On the issued MO, the raw line of 3 and the repair line of 2 add up to 5 in the part's
        // UOM, and the 4 in the other UOM stays separate. The status-50 line, the finished good
        // and the entered MO add nothing.
        assertEquals(Set.of(issued + " 5 " + partUom + " " + partUom, issued + " 4 " + otherUom + " " + partUom),
                Set.copyOf(found.subList(1, found.size())));
        assertEquals(1, inTransaction(() -> moItems.findManufactureOrdersNeededOnByPartId(part, null, 1)).size());
    }

    @Test
    void bomStatisticsOfWorkOrdersFinishedInTheRange() {
        int bomId = bom(unique("B")).getId();
        int moId = mo(unique("MO"), ISSUED, 0).getId();
        // Each triple holds the quantity fulfilled, the minutes worked and the start day.
        for (double[] qtyMinutesDay : new double[][] {{2, 60, 3}, {3, 100.5, 3}, {7, 30, 20}}) {
            int itemId = moItem(moId, BOM, null, bomId, i -> i.setQtyFulfilled(BigDecimal.valueOf(qtyMinutesDay[0]))).getId();
            Date started = day(qtyMinutesDay[2]);
            // The finish time is the start plus the minutes at 60,000 ms each; e.g. 100.5 minutes
            // is 6,030,000 ms.
            wo(unique("WO"), itemId, WOStatusConst.FULFILLED, null, w -> w.setDateStarted(started),
                    w -> w.setDateFinished(new Date(started.getTime() + (long) (qtyMinutesDay[1] * 60000))));
        }

        // Days 0 to 10 take the first two work orders only, so the quantity is 2 + 3 = 5.
        BomStatisticsTransformer stats = inTransaction(() -> moItems.getBomStatistics(bomId, day(0), day(10)));
        assertEquals(0, new BigDecimal("5").compareTo(stats.getQtyFulfilled()));
        // Min 60, max 100.5 reported as 100, and average (60 + 100.5) / 2 = 80.25 reported as 80.
        assertEquals(List.of(60, 100, 80), List.of(stats.getMinMinutes(), stats.getMaxMinutes(), stats.getAvgMinutes()));
        // No work order finishes between days 30 and 40.
        BomStatisticsTransformer none = inTransaction(() -> moItems.getBomStatistics(bomId, day(30), day(40)));
        // With no rows, the quantity is null while the minute figures come back as 0.
        assertNull(none.getQtyFulfilled());
        assertEquals(List.of(0, 0, 0), List.of(none.getMinMinutes(), none.getMaxMinutes(), none.getAvgMinutes()));
    }
}
