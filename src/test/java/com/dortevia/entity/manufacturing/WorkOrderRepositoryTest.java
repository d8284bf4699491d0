/*
 * Checks the queries of the work order, work order item, instruction and assigned-user
 * repositories against rows built through ManufacturingTestData. Each test creates its own rows
 * with unique numbers or filters. It runs every query inside inTransaction and compares ids,
 * numbers or summed quantities, so rows saved by other tests stay out of the results. Two private
 * helpers shorten setup: moItem makes a fresh issued MO with one BOM item, and wo makes a work
 * order whose start and scheduled dates are given as day offsets.
 */
package com.dortevia.entity.manufacturing;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.*;
import static com.dortevia.sdk.constants.wo.BOMItemTypeConst.*;
import static com.dortevia.sdk.constants.wo.WOStatusConst.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.manufacturing.*;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.picking.PickItemFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.transformers.manufacturing.WOSearchTransformer;
import com.dortevia.fbdata.transformers.manufacturing.WoItemQtyOnOrderTransformer;
import com.dortevia.fbdata.transformers.pick.WorkOrderPickItemTransformer;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.sdk.constants.wo.MOStatusConst;
import com.dortevia.sdk.constants.wo.WOStatusConst;

import jakarta.persistence.Tuple;

import java.math.BigDecimal;
import java.util.*;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class WorkOrderRepositoryTest {

    private final WorkOrderRepository wos = bean(WorkOrderRepository.class);
    private final WorkOrderItemRepository woItems = bean(WorkOrderItemRepository.class);

    /**
     * Each call saves a new MO in location group 0, so items made by separate calls never share an
     * MO.
     */
    private static ManufactureOrderItemFpo moItem(int bomId) {
        return ManufacturingTestData.moItem(mo(unique("MO"), MOStatusConst.ISSUED, 0).getId(), BOM, null, bomId);
    }

    @SafeVarargs
    private static WorkOrderFpo wo(int moItemId, WOStatusConst status, Integer groupId, double toStart, double scheduled,
                                   Consumer<WorkOrderFpo>... changes) {
        // Both dates are set before the caller's changes run inside the one consumer, so a change
        // can still override either date.
        return ManufacturingTestData.wo(unique("W"), moItemId, status, groupId, w -> {
            w.setDateScheduledToStart(day(toStart));
            w.setDateScheduled(day(scheduled));
            Arrays.stream(changes).forEach(change -> change.accept(w));
        });
    }

    @Test
    void findsWosByNumberMoStatusAndUserAndTheLastOnes() {
        ManufactureOrderItemFpo item = moItem(0);
        int userId = userId(unique("U"));
        // open finishes on day 4 and done on day 3 but is saved later, which separates the newest
        // work order from the latest finish date below.
        WorkOrderFpo open = wo(item.getId(), ENTERED, null, 1, 2, w -> w.setUserId(userId), w -> w.setDateFinished(day(4)));
        WorkOrderFpo done = wo(item.getId(), FULFILLED, null, 1, 2, w -> w.setDateFinished(day(3)));

        assertEquals(open.getId(), inTransaction(() -> wos.findByNum(open.getNum())).getId());
        assertEquals(Set.of(open.getId(), done.getId()), ids(inTransaction(() -> wos.findAllByMoId(item.getMoId()))));
        // All open here means every status but fulfilled.
        Set<Integer> allOpen = ids(inTransaction(() -> wos.findAllByStatus(ALL_OPEN)));
        assertTrue(allOpen.contains(open.getId()) && !allOpen.contains(done.getId()));
        assertTrue(inTransaction(() -> wos.existsByUserId(userId)));
        // The newest work order gives the last number; the latest finish date counts.
        assertEquals(done.getNum(), inTransaction(() -> wos.getLastWoNumberByMoId(item.getMoId())));
        assertEquals(day(4), inTransaction(() -> wos.getLastDateFinished(item.getMoId())));
    }

    @Test
    void searchFiltersOrdersByScheduleAndRecountsPages() {
        // The bare key is passed as the number filter and is part of all three work order numbers,
        // so the searches see only this test's rows.
        String key = unique("");
        LocationGroupFpo first = locationGroup();
        int second = locationGroup().getId();
        ManufactureOrderItemFpo withBom = moItem(bom("Ba" + key).getId());
        int a = wo(withBom.getId(), ENTERED, first.getId(), 2, 5, w -> w.setNum("Wa" + key), w -> w.setPriorityId(20),
                w -> w.setDateStarted(day(3)), w -> w.setQtyOrdered(new BigDecimal("4"))).getId();
        ManufactureOrderItemFpo loose = moItem(0);
        wo(loose.getId(), STARTED, second, 6, 8, w -> w.setNum("Wb" + key));
        wo(withBom.getId(), FULFILLED, null, 7, 9, w -> w.setNum("Wc" + key));
        // Expected entries read number/total. With scheduled days 5, 8 and 9, the order is a, b,
        // c, and the figure after the slash is the full match count rather than the page size.
        String wa = "Wa" + key + "/";
        String wb = "Wb" + key + "/";
        String wc = "Wc" + key + "/";

        List<WOSearchTransformer> rows = inTransaction(() -> wos.getWOSearchList(key, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, 0, 10)).getResults();
        WOSearchTransformer rowA = rows.get(0);
        // Row a carries status id 10, the BOM number and id reached through its MO item, the first
        // group's name, and a quantity ordered of 4. compareTo gives 0 whatever the scale.
        assertEquals(List.of(a, withBom.getMoId(), 10, "Ba" + key, withBom.getBomId(), first.getName(), 0),
                List.of(rowA.getId(), rowA.getMoId(), rowA.getStatusId(), rowA.getBomNum(), rowA.getBomId(),
                        rowA.getLocationGroupName(), new BigDecimal("4").compareTo(rowA.getQtyOrdered())));
        // Without a BOM the item's description stands in for the BOM number.
        assertEquals(loose.getDescription(), rows.get(1).getBomNum());

        // A page of two starting at 0 still reports 3 in all, and start 2 returns the remaining c.
        assertEquals(List.of(wa + 3, wb + 3), search(key, 0, 2, null, null, null, null, null));
        assertEquals(List.of(wc + 3), search(key, 2, 2, null, null, null, null, null));
        // BOM number and description match regardless of case: "BA" and "desc OF" find the two
        // work orders on the "Desc of Ba…" BOM and leave out b.
        assertEquals(List.of(wa + 2, wc + 2), search(key, 0, 9, "BA" + key, "desc OF", null, null, null));
        // Status -1 keeps the ENTERED and STARTED orders and drops the FULFILLED one, while 0 for
        // status, group and priority filters nothing.
        assertEquals(List.of(wa + 2, wb + 2), search(key, 0, 9, null, null, "-1", null, null));
        assertEquals(List.of(wa + 3, wb + 3, wc + 3), search(key, 0, 9, null, null, "0", "0", "0"));
        // The group filter accepts a group id as text, or a group name in any case. Together with
        // priority 20, only a remains.
        assertEquals(List.of(wb + 1), search(key, 0, 9, null, null, null, "" + second, null));
        assertEquals(List.of(wa + 1), search(key, 0, 9, null, null, null, first.getName().toLowerCase(), "20"));
    }

    private List<String> search(String woNum, int start, int count, String bomNum, String bomDesc, String status,
                                String group, String priority) {
        // Only the number, BOM number, BOM description, status, group and priority filters are
        // exercised. Every other filter is null, and start and count page the results.
        var page = inTransaction(() -> wos.getWOSearchList(woNum, null, bomNum, bomDesc, status, group, null, null,
                priority, null, null, null, null, null, null, null, null, start, count));
        return page.getResults().stream().map(row -> row.getNum() + "/" + page.getResultCount()).toList();
    }

    @Test
    void calendarShowsWorkOrdersWhoseSpanTouchesTheWindow() {
        // The window is days 10 to 12 in one group. The spans 9–11, 11–15 and 1–30 overlap it, 1–5
        // ends before it, and the last 9–11 order lies in another group. The expected list is also
        // their save order.
        int group = locationGroup().getId();
        int itemId = moItem(0).getId();
        WorkOrderFpo endsInside = wo(itemId, ENTERED, group, 9, 11);
        int startsInside = wo(itemId, ENTERED, group, 11, 15).getId();
        int spans = wo(itemId, ENTERED, group, 1, 30).getId();
        wo(itemId, ENTERED, group, 1, 5);
        wo(itemId, ENTERED, locationGroup().getId(), 9, 11);

        var rows = inTransaction(() -> wos.getWOSearchForCalendar(day(10), day(12), new Integer[] {group}));
        assertEquals(List.of(endsInside.getId(), startsInside, spans), rows.stream().map(row -> row.getId()).toList());
    }

    @Test
    void itemsFinishedGoodsPickItemsAndQuantitiesOnOpenWos() {
        int bomId = bom(unique("B")).getId();
        ManufactureOrderItemFpo top = moItem(bomId);
        // A raw-good MO item under the top BOM item gives the entered raw work order item an MO
        // item of its own.
        int rawMoItem = ManufacturingTestData.moItem(top.getMoId(), RAW_GOOD, top.getId(), 0).getId();
        int first = locationGroup().getId();
        int second = locationGroup().getId();
        int uomId = uomId();
        PartFpo made = part(unique("M"), uomId);
        PartFpo used = part(unique("U"), uomId);
        PartFpo onDone = part(unique("D"), uomId);
        // entered has class 7, group first and days 3–5. started is in group second on days 15–20.
        // done is fulfilled, so none of its items count as open.
        WorkOrderFpo entered = wo(top.getId(), ENTERED, first, 3, 5, w -> w.setQbClassId(7));
        int started = wo(top.getId(), STARTED, second, 15, 20).getId();
        int done = wo(top.getId(), FULFILLED, first, 3, 5).getId();
        // Each row holds the wo id, type, part, target quantity, sort id and MO item id. The loop
        // saves them in this order, so ids[i] belongs to row i.
        Object[][] items = {{entered.getId(), FINISHED_GOOD, made, "4", 2, top.getId()}, {entered.getId(), REPAIR_FG, made, "1", 3, null},
            {entered.getId(), RAW_GOOD, used, "3", 1, rawMoItem}, {entered.getId(), REPAIR, used, "2", 4, null},
            {started, FINISHED_GOOD, made, "6", 0, null}, {started, RAW_GOOD, used, "5", 0, null},
            {done, FINISHED_GOOD, made, "100", 0, null}, {done, RAW_GOOD, onDone, "1", 0, null}};
        int[] ids = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            Object[] row = items[i];
            ids[i] = woItem((int) row[0], (Integer) row[5], (BOMItemTypeConst) row[1], (PartFpo) row[2], (String) row[3],
                    (int) row[4]).getId();
        }
        // The pick item is built but never saved; findPickItemWO only reads its work order item id
        // and order id.
        PickItemFpo pickItem = new PickItemFpo();
        pickItem.setWoItemId(ids[2]);
        pickItem.setOrderId(entered.getId());

        // Items come back by sort id 1 to 4, not in save order.
        assertEquals(List.of(ids[2], ids[0], ids[1], ids[3]),
                inTransaction(() -> woItems.findAllByWorkOrderId(entered.getId())).stream().map(WorkOrderItemFpo::getId).toList());
        assertEquals(Set.of(ids[0], ids[1]), ids(inTransaction(() -> woItems.findAllFinishedGoodsByWOId(entered.getId()))));
        // The next sort id is the highest, 4, plus one, and it is found even when the number is
        // lowercased. An unknown number gives 1.
        assertEquals(5, inTransaction(() -> woItems.getNextSortIdByWoNumber(entered.getNum().toLowerCase())));
        assertEquals(1, inTransaction(() -> woItems.getNextSortIdByWoNumber(unique("None"))));
        WorkOrderPickItemTransformer pick = inTransaction(() -> woItems.findPickItemWO(pickItem));
        assertEquals(List.of(entered.getId(), ids[2], bomId, entered.getNum(), top.getDescription()),
                List.of(pick.getWoId(), pick.getWoItemId(), pick.getBomId(), pick.getWoNum(), pick.getDescription()));
        // Order id 0 matches no work order, so the lookup yields null.
        pickItem.setOrderId(0);
        assertNull(inTransaction(() -> woItems.findPickItemWO(pickItem)));

        // Finished goods count on order, raw goods and repairs as allocated.
        assertEquals("11 3", total(inTransaction(() -> woItems.findQtyOnOrder(made.getId(), null, null, null, null))));
        // Class 7, group first and days 0–10 keep only entered: 4 + 1 = 5 over 2 rows.
        assertEquals("5 2", total(inTransaction(() -> woItems.findQtyOnOrder(made.getId(), new Integer[] {7},
                new Integer[] {first}, day(0), day(10)))));
        // For used, the raw and repair quantities are 3 + 2 on entered and 5 on started, giving 10
        // over 3 rows.
        assertEquals("10 3", total(inTransaction(() -> woItems.getQtyAllocated(used.getId(), null, null, null, null))));
        // The grouped forms give one sum per part, UOMs and location group.
        Integer[] groups = {first, second};
        // By location group, made gives 5 in first and 6 in second, so 11 over 2 rows once rows
        // without a group are dropped.
        assertEquals("11 2", total(inTransaction(() -> woItems.findQtyOnOrder(groups, null, null)).stream()
                .filter(row -> row.getPartId() == made.getId() && row.getLocationGroupId() != null).toList()));
        // In group first between days 0 and 10, the allocated quantity of used is a single row of
        // 3 + 2.
        assertEquals("5 1", total(inTransaction(() -> woItems.getQtyAllocated(groups, day(0), day(10))).stream()
                .filter(row -> used.getNum().equals(row.getPartNum()) && row.getLocationGroupId() == first).toList()));
        assertTrue(inTransaction(() -> woItems.onOpenOrders(used.getId())));
        // onDone appears only on the fulfilled order.
        assertFalse(inTransaction(() -> woItems.onOpenOrders(onDone.getId())));
        // used appears in three saved items: the raw and repair items on entered and the raw item
        // on started.
        assertEquals(3, inTransaction(() -> woItems.findCountByPartIdAndType(used.getId())));
    }

    private static String total(List<WoItemQtyOnOrderTransformer> rows) {
        // Sums the quantities and appends the row count. stripTrailingZeros makes 11.00 print as
        // "11", so "11 3" means 11 over three rows.
        return rows.stream().map(WoItemQtyOnOrderTransformer::getQty).reduce(BigDecimal.ZERO, BigDecimal::add)
                .stripTrailingZeros().toPlainString() + " " + rows.size();
    }

    @Test
    void lastCostIsTheUnitCostOfTheNewestFinishedGood() {
        int uomId = uomId();
        PartFpo part = part(unique("P"), uomId);
        int itemId = moItem(0).getId();
        // Each row holds the finish day, cost, quantity used and a type marker, where 10 means
        // finished good and any other value means raw good.
        for (int[] dayCostUsedType : new int[][] {{1, 50, 10, 10}, {5, 36, 4, 10}, {9, 1, 1, 20}}) {
            int woId = wo(itemId, FULFILLED, null, 0, 0, w -> w.setDateFinished(day(dayCostUsedType[0]))).getId();
            woItem(woId, null, dayCostUsedType[3] == 10 ? FINISHED_GOOD : RAW_GOOD, part, "1", 0,
                    i -> i.setCost(BigDecimal.valueOf(dayCostUsedType[1])), i -> i.setQtyUsed(BigDecimal.valueOf(dayCostUsedType[2])));
        }

        // The newest finished good finishes on day 5 with cost 36 for 4 used, so 36 / 4 = 9. The
        // day 9 item is newer but a raw good, and day 1 would give 50 / 10 = 5. The second value
        // is the part's UOM id.
        Tuple lastCost = inTransaction(() -> woItems.getLastCost(part.getId()));
        assertEquals(0, new BigDecimal("9").compareTo((BigDecimal) lastCost.get(0)));
        assertEquals(uomId, lastCost.get(1));
    }

    @Test
    void instructionStepsAndAssignedUsersOfAWorkOrder() {
        WorkOrderInstructionRepository steps = bean(WorkOrderInstructionRepository.class);
        WorkOrderAssignedUsersRepository users = bean(WorkOrderAssignedUsersRepository.class);
        int woId = wo(0, ENTERED, null, 0, 0).getId();
        // Steps are saved out of order, so the later list shows the query's own sorting.
        for (int sortOrder : new int[] {3, 1, 2}) {
            save(steps, new WoInstructionFpo(), x -> x.setWoId(woId), x -> x.setSortOrder(sortOrder));
        }
        int userId = userId(unique("U"));
        int assigned = save(users, new WorkOrderAssignedUsersFpo(), x -> x.setWoId(woId), x -> x.setUserId(userId)).getId();

        assertEquals(2, inTransaction(() -> steps.findByWoIdAndSortOrder(woId, 2)).getSortOrder());
        // Removes step 3, the only step above 2.
        inTransaction(() -> steps.deleteGreaterThanSortOrder(woId, 2));
        assertEquals(List.of(1, 2), inTransaction(() -> steps.findAllByWoId(woId)).stream().map(WoInstructionFpo::getSortOrder).toList());

        // With id 0, the existing assignment of userId counts against uniqueness. Passing that
        // assignment's own id excludes it, so the user is then unique.
        assertFalse(inTransaction(() -> users.isUserIdUniqueToWo(0, userId, woId)));
        assertTrue(inTransaction(() -> users.isUserIdUniqueToWo(assigned, userId, woId)));
        inTransaction(() -> users.deleteAllByWoId(woId));
        // This user was assigned only to this work order, so no assignment remains after the
        // delete.
        assertFalse(inTransaction(() -> users.existsByUserId(userId)));
    }
}
