package com.dortevia.entity.manufacturing;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.autoCreateType;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.bom;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.bomItem;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.day;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.locationGroup;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.mo;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.moItem;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.moStatuses;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.part;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.persist;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.save;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.uom;
import static com.dortevia.entity.manufacturing.ManufacturingTestData.wo;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.manufacturing.ManufactureOrderFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderAssignedUsersFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.misc.CalCategoryFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.manufacturing.BomStatisticsTransformer;
import com.dortevia.fbdata.transformers.manufacturing.MOSearchTransformer;
import com.dortevia.fbdata.transformers.manufacturing.OrderNeededOnPartTransformer;
import com.dortevia.fbo.impl.wo.MOItem;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.sdk.constants.wo.MOItemStatusConst;
import com.dortevia.sdk.constants.wo.MOStatusConst;
import com.dortevia.sdk.constants.wo.WOStatusConst;
import com.dortevia.util.DateRange;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ManufactureOrderRepositoryTest {

    private final ManufactureOrderRepository mos = bean(ManufactureOrderRepository.class);
    private final ManufactureOrderItemRepository moItems = bean(ManufactureOrderItemRepository.class);

    private static SalesOrderItemFpo soItem(SalesOrderFpo so) {
        SalesOrderItemFpo soItem = new SalesOrderItemFpo();
        soItem.setSoId(so.getId());
        return persist(soItem);
    }

    private static SalesOrderFpo so(int customerId) {
        SalesOrderFpo so = new SalesOrderFpo();
        so.setNum(unique("SO"));
        so.setCustomerId(customerId);
        return persist(so);
    }

    private ManufactureOrderItemFpo change(ManufactureOrderItemFpo item, Integer soItemId, MOItemStatusConst status,
                                           Integer uomId) {
        item.setSoItemId(soItemId);
        item.setStatusId(status.getId());
        item.setUomId(uomId);
        return save(moItems, item);
    }

    private static Set<Integer> ids(List<? extends com.dortevia.fbdata.FBData<?>> rows) {
        return rows.stream().map(com.dortevia.fbdata.FBData::getId).collect(Collectors.toSet());
    }

    @Test
    void findsMosByNumberItemAndWorkOrderAndTheOpenOnesOfASalesOrder() {
        SalesOrderFpo so = so(1);
        SalesOrderItemFpo soItem = soItem(so);
        String num = unique("MO");
        ManufactureOrderFpo mo = mo(num, MOStatusConst.ISSUED, 0);
        ManufactureOrderItemFpo top = change(moItem(mo.getId(), BOMItemTypeConst.BOM, null, 0, "1"), soItem.getId(),
                MOItemStatusConst.ENTERED, null);
        int childId = moItem(mo.getId(), BOMItemTypeConst.RAW_GOOD, top.getId(), 0, "1").getId();
        WorkOrderFpo wo = wo(unique("WO"), top.getId(), WOStatusConst.ENTERED, null);
        ManufactureOrderFpo sameSo = mo(unique("MO"), MOStatusConst.ENTERED, 0);
        change(moItem(sameSo.getId(), BOMItemTypeConst.BOM, null, 0, "1"), soItem(so).getId(), MOItemStatusConst.ENTERED, null);
        ManufactureOrderFpo fulfilled = mo(unique("MO"), MOStatusConst.FULFILLED, 0);
        change(moItem(fulfilled.getId(), BOMItemTypeConst.BOM, null, 0, "1"), soItem.getId(), MOItemStatusConst.ENTERED, null);

        assertEquals(mo.getId(), inTransaction(() -> mos.findByNum(num)).getId());
        assertFalse(inTransaction(() -> mos.isMoNumUnique(0, num.toUpperCase())));
        assertTrue(inTransaction(() -> mos.isMoNumUnique(mo.getId(), num)));
        assertEquals(mo.getId(), inTransaction(() -> mos.findByMOItemId(childId)).getId());
        assertEquals(mo.getId(), inTransaction(() -> mos.findByWONum(wo.getNum())).getId());
        assertEquals(mo.getId(), inTransaction(() -> mos.findByWOId(wo.getId())).getId());
        // Every open MO of the item's sales order, whatever its item.
        assertEquals(Set.of(mo.getId(), sameSo.getId()), ids(inTransaction(() -> mos.getMoIdsNotFulfilled(soItem))));
    }

    @Test
    void searchFiltersByEveryCriterionAndRecountsPages() {
        moStatuses();
        String key = unique("");
        int type = autoCreateType();
        LocationGroupFpo firstGroup = locationGroup();
        LocationGroupFpo secondGroup = locationGroup();
        SalesOrderFpo so = so(1);
        SysUserFpo user = new SysUserFpo();
        user.setUserName("Usr" + key);
        persist(user);
        CalCategoryFpo category = new CalCategoryFpo();
        category.setName("Cat" + key);
        persist(category);

        ManufactureOrderFpo a = mo("MOa" + key, MOStatusConst.ISSUED, firstGroup.getId());
        a.setSo(so);
        a.setDateIssued(day(1));
        a.setDateScheduled(day(5));
        save(mos, a);
        ManufactureOrderItemFpo top = moItem(a.getId(), BOMItemTypeConst.BOM, null, bom("Ba" + key, type).getId(), "1");
        ManufactureOrderItemFpo stage = moItem(a.getId(), BOMItemTypeConst.BOM, top.getId(), bom("Bs" + key, type).getId(), "1");
        stage.setStageLevel(2);
        save(moItems, stage);
        moItem(a.getId(), BOMItemTypeConst.RAW_GOOD, top.getId(), part("Pa" + key, uom().getId()).getId(), "1");
        WorkOrderFpo wo = wo(unique("WO"), top.getId(), WOStatusConst.ENTERED, null);
        wo.setCalCategoryId(category.getId());
        save(bean(WorkOrderRepository.class), wo);
        WorkOrderAssignedUsersFpo assigned = new WorkOrderAssignedUsersFpo();
        assigned.setWoId(wo.getId());
        assigned.setUserId(user.getId());
        save(bean(WorkOrderAssignedUsersRepository.class), assigned);
        ManufactureOrderFpo b = mo("MOb" + key, MOStatusConst.ENTERED, secondGroup.getId());
        moItem(b.getId(), BOMItemTypeConst.BOM, null, bom("Bb" + key, type).getId(), "1");
        moItem(b.getId(), BOMItemTypeConst.BOM, null, bom("Bc" + key, type).getId(), "1");
        ManufactureOrderFpo c = mo("MOc" + key, MOStatusConst.FULFILLED, firstGroup.getId());
        c.setDateCompleted(day(7));
        save(mos, c);

        SearchResultsTransformer<MOSearchTransformer> all = inTransaction(() -> mos.getMOSearch(0, key, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, 10));
        assertEquals(3, all.getResultCount());
        MOSearchTransformer rowA = all.getResults().get(0);
        assertEquals(List.of(a.getId(), "Issued", 20, firstGroup.getName(), firstGroup.getId(), so.getNum(), 1L, "Ba" + key,
                        "Desc of Ba" + key),
                List.of(rowA.getId(), rowA.getStatusName(), rowA.getStatusId(), rowA.getLocationGroupName(),
                        rowA.getLocationGroupId(), rowA.getSoNum(), rowA.getBomCount(), rowA.getBomNum(), rowA.getBomDescription()));
        MOSearchTransformer rowB = all.getResults().get(1);
        // Two top-level BOMs: the count and the greatest number by text.
        assertEquals(List.of(2L, "Bc" + key), List.of(rowB.getBomCount(), rowB.getBomNum()));
        assertEquals(day(1), rowA.getDateIssued());

        Date first = DateRange.getFirstDate();
        Date last = DateRange.getLastDate();
        String aa = "MOa" + key;
        String bb = "MOb" + key;
        String cc = "MOc" + key;
        assertEquals(List.of(aa + "/3", bb + "/3"), search(key, 0, 2, null, null, null, null, null, null, null, null));
        assertEquals(List.of(cc + "/3"), search(key, 2, 2, null, null, null, null, null, null, null, null));
        assertEquals(List.of(aa + "/2", bb + "/2"), search(key, 0, 10, "-1", null, null, null, null, null, null, null));
        assertEquals(List.of(aa + "/2", bb + "/2"), search(key, 0, 10, "All Open", null, null, null, null, null, null, null));
        assertEquals(List.of(aa + "/3", bb + "/3", cc + "/3"), search(key, 0, 10, "0", null, null, null, null, null, null, null));
        assertEquals(List.of(cc + "/1"), search(key, 0, 10, "40", null, null, null, null, null, null, null));
        assertEquals(List.of(cc + "/1"), search(key, 0, 10, "Fulfilled", null, null, null, null, null, null, null));
        assertEquals(List.of(aa + "/1"), search(key, 0, 10, null, "USR" + key, null, null, null, null, null, null));
        assertEquals(List.of(aa + "/1"), search(key, 0, 10, null, "" + user.getId(), null, null, null, null, null, null));
        assertEquals(List.of(bb + "/1"), search(key, 0, 10, null, null, "" + secondGroup.getId(), null, null, null, null, null));
        assertEquals(List.of(aa + "/2", cc + "/2"), search(key, 0, 10, null, null, firstGroup.getName(), null, null, null, null, null));
        // A BOM number matches a top-level BOM or a nested stage BOM.
        assertEquals(List.of(aa + "/1"), search(key, 0, 10, null, null, null, "bs" + key, null, null, null, null));
        assertEquals(List.of(bb + "/1"), search(key, 0, 10, null, null, null, "bb" + key, null, null, null, null));
        assertEquals(List.of(aa + "/1"), search(key, 0, 10, null, null, null, null, "cat" + key, null, null, null));
        assertEquals(List.of(aa + "/1"), search(key, 0, 10, null, null, null, null, null, "pa" + key, "RAW GOOD", null));
        assertEquals(List.of(), search(key, 0, 10, null, null, null, null, null, "pa" + key, "10", null));
        assertEquals(List.of(aa + "/1"), search(key, 0, 10, null, null, null, null, null, null, null, so.getNum()));
        assertEquals(List.of(bb + "/1"), inTransaction(() -> mos.getMOSearch(b.getId(), null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, 0, 10)).getResults().stream()
                .map(row -> row.getNum() + "/1").toList());
        assertEquals(List.of(bb + "/1"), searchByGroupIdsAndDates(key, new Integer[] {secondGroup.getId()}, null, null, null));
        assertEquals(List.of(aa + "/1"), searchByGroupIdsAndDates(key, null, day(0), day(2), null));
        assertEquals(List.of(aa + "/3", bb + "/3", cc + "/3"), searchByGroupIdsAndDates(key, null, first, last, null));
        assertEquals(List.of(cc + "/1"), searchByGroupIdsAndDates(key, null, null, null, day(6)));
    }

    private List<String> search(String moNum, int start, int count, String status, String user, String group,
                                String bomNum, String category, String partNum, String itemType, String soNum) {
        SearchResultsTransformer<MOSearchTransformer> page = inTransaction(() -> mos.getMOSearch(0, moNum, status, user,
                group, bomNum, category, null, null, null, null, null, null, partNum, null, itemType, null, soNum, null,
                start, count));
        return page.getResults().stream().map(row -> row.getNum() + "/" + page.getResultCount()).toList();
    }

    /** Issued within from..to, or finished from finishedFrom on. */
    private List<String> searchByGroupIdsAndDates(String moNum, Integer[] groupIds, Date from, Date to, Date finishedFrom) {
        SearchResultsTransformer<MOSearchTransformer> page = inTransaction(() -> mos.getMOSearch(0, moNum, null, null,
                null, null, null, from, to, null, null, finishedFrom, finishedFrom == null ? null : day(8), null, null,
                null, null, null, groupIds, 0, 10));
        return page.getResults().stream().map(row -> row.getNum() + "/" + page.getResultCount()).toList();
    }

    @Test
    void itemsByMoParentSoItemTypeAndStatusAndTheCustomerOfTheirSalesOrder() {
        SalesOrderItemFpo soItem = soItem(so(42));
        int bomId = bom(unique("B"), autoCreateType()).getId();
        ManufactureOrderFpo mo = mo(unique("MO"), MOStatusConst.ISSUED, 0);
        ManufactureOrderItemFpo top = change(moItem(mo.getId(), BOMItemTypeConst.BOM, null, bomId, "1"), soItem.getId(),
                MOItemStatusConst.WORKING, null);
        ManufactureOrderItemFpo raw = moItem(mo.getId(), BOMItemTypeConst.RAW_GOOD, top.getId(), 0, "1");
        ManufactureOrderItemFpo repairFg = moItem(mo.getId(), BOMItemTypeConst.REPAIR_FG, top.getId(), 0, "1");
        MOItem topItem = new MOItem();
        topItem.setID(top.getId());
        MOItem rawItem = new MOItem();
        rawItem.setID(raw.getId());

        assertEquals(Set.of(top.getId(), raw.getId(), repairFg.getId()), ids(inTransaction(() -> moItems.findAllByMOId(mo.getId()))));
        assertEquals(Set.of(top.getId()), ids(inTransaction(() -> moItems.findAllBomTypeByMoId(mo.getId()))));
        assertEquals(List.of(MOItemStatusConst.WORKING.getId()), inTransaction(() -> moItems.findBomTypeStatusByMo(mo.getId())));
        assertEquals(Set.of(top.getId()), ids(inTransaction(() -> moItems.findAllBySoItemId(soItem.getId()))));
        assertEquals(Set.of(raw.getId(), repairFg.getId()), ids(inTransaction(() -> moItems.findAllByParentId(top.getId()))));
        assertTrue(inTransaction(() -> moItems.hasChildren(top.getId())));
        assertFalse(inTransaction(() -> moItems.hasChildren(raw.getId())));
        List<Object[]> pairs = inTransaction(() -> moItems.getRepairFgParentId(List.of(top.getId())));
        assertArrayEquals(new Object[] {top.getId(), repairFg.getId()}, pairs.get(0));
        assertEquals(Set.of(top.getId()), ids(inTransaction(() -> moItems.findBomItemByBomAndStatus(bomId, MOStatusConst.ISSUED))));
        assertEquals(Set.of(), ids(inTransaction(() -> moItems.findBomItemByBomAndStatus(bomId, MOStatusConst.ENTERED))));
        assertEquals(42, inTransaction(() -> moItems.checkForCustomerOnWO(topItem)));
        assertEquals(0, inTransaction(() -> moItems.checkForCustomerOnWO(rawItem)));
    }

    @Test
    void partsNeededOnIssuedOrPartialOrdersAreSummedPerOrderAndUom() {
        UomFpo partUom = uom();
        UomFpo otherUom = uom();
        PartFpo part = part(unique("P"), partUom.getId());
        LocationGroupFpo group = locationGroup();
        ManufactureOrderFpo issued = mo(unique("MO"), MOStatusConst.ISSUED, group.getId());
        issued.setDateScheduled(day(5));
        save(mos, issued);
        ManufactureOrderFpo partial = mo(unique("MO"), MOStatusConst.PARTIAL, locationGroup().getId());
        partial.setDateScheduled(day(2));
        save(mos, partial);
        int entered = mo(unique("MO"), MOStatusConst.ENTERED, group.getId()).getId();
        change(moItem(issued.getId(), BOMItemTypeConst.RAW_GOOD, null, part.getId(), "3"), null, MOItemStatusConst.ENTERED, partUom.getId());
        change(moItem(issued.getId(), BOMItemTypeConst.REPAIR, null, part.getId(), "2"), null, MOItemStatusConst.WORKING, partUom.getId());
        change(moItem(issued.getId(), BOMItemTypeConst.RAW_GOOD, null, part.getId(), "4"), null, MOItemStatusConst.PICKING, otherUom.getId());
        change(moItem(issued.getId(), BOMItemTypeConst.RAW_GOOD, null, part.getId(), "8"), null, MOItemStatusConst.FULFILLED, partUom.getId());
        change(moItem(issued.getId(), BOMItemTypeConst.FINISHED_GOOD, null, part.getId(), "8"), null, MOItemStatusConst.ENTERED, partUom.getId());
        change(moItem(partial.getId(), BOMItemTypeConst.RAW_GOOD, null, part.getId(), "1"), null, MOItemStatusConst.PARTIAL, partUom.getId());
        change(moItem(entered, BOMItemTypeConst.RAW_GOOD, null, part.getId(), "8"), null, MOItemStatusConst.ENTERED, partUom.getId());
        PartFpo onFulfilledOnly = part(unique("P"), partUom.getId());
        moItem(mo(unique("MO"), MOStatusConst.FULFILLED, 0).getId(), BOMItemTypeConst.RAW_GOOD, null, onFulfilledOnly.getId(), "1");

        assertTrue(inTransaction(() -> moItems.onOpenOrders(part.getId())));
        assertFalse(inTransaction(() -> moItems.onOpenOrders(onFulfilledOnly.getId())));
        List<OrderNeededOnPartTransformer> rows = inTransaction(() -> moItems.findManufactureOrdersNeededOnByPartId(part.getId(), null, 10));
        List<String> found = rows.stream().map(row -> row.getOrderNum() + " "
                + row.getQtyToFulfill().stripTrailingZeros().toPlainString() + " " + row.getUomId()).toList();
        // Earliest scheduled first; one row per order and item UOM.
        assertEquals(partial.getNum() + " 1 " + partUom.getId(), found.get(0));
        assertEquals(Set.of(issued.getNum() + " 5 " + partUom.getId(), issued.getNum() + " 4 " + otherUom.getId()),
                Set.copyOf(found.subList(1, found.size())));
        assertEquals(partial.getId(), rows.get(0).getOrderId());
        assertEquals(List.of(partUom.getId(), partUom.getCode()), List.of(rows.get(0).getPartUomId(), rows.get(0).getPartUomCode()));
        assertEquals(Set.of(issued.getId()), inTransaction(() -> moItems.findManufactureOrdersNeededOnByPartId(part.getId(),
                new Integer[] {group.getId()}, 10)).stream().map(OrderNeededOnPartTransformer::getOrderId).collect(Collectors.toSet()));
        assertEquals(1, inTransaction(() -> moItems.findManufactureOrdersNeededOnByPartId(part.getId(), null, 1)).size());
    }

    @Test
    void dependenciesOnBomsPartsAndUomsAndBomItemLinksClearedOrDeletedOnEstimates() {
        UomFpo partUom = uom();
        UomFpo itemUom = uom();
        PartFpo part = part(unique("P"), partUom.getId());
        int bomId = bom(unique("B"), autoCreateType()).getId();
        int bomItemId = bomItem(bomId, BOMItemTypeConst.RAW_GOOD, part.getId(), itemUom.getId(), 0).getId();
        int entered = mo(unique("MO"), MOStatusConst.ENTERED, 0).getId();
        int issued = mo(unique("MO"), MOStatusConst.ISSUED, 0).getId();
        moItem(entered, BOMItemTypeConst.BOM, null, bomId, "1");
        ManufactureOrderItemFpo onEstimate = moItem(entered, BOMItemTypeConst.RAW_GOOD, null, part.getId(), "1");
        ManufactureOrderItemFpo onIssued = moItem(issued, BOMItemTypeConst.RAW_GOOD, null, part.getId(), "1");
        for (ManufactureOrderItemFpo item : List.of(onEstimate, onIssued)) {
            item.setBomItemId(bomItemId);
            item.setUomId(itemUom.getId());
            save(moItems, item);
        }

        assertEquals(3, inTransaction(() -> moItems.getCountOfDependenciesForBomDelete(bomId)));
        assertEquals(2, inTransaction(() -> moItems.findPartDependenciesCount(part.getId())));
        assertEquals(2, inTransaction(() -> moItems.findUomConversionDependenciesCount(itemUom.getId(), partUom.getId())));
        assertEquals(2, inTransaction(() -> moItems.findUomDeleteDependenciesCount(itemUom.getId())));

        inTransaction(() -> moItems.deleteItemsOnEstimates(List.of(bomItemId)));
        assertNull(inTransaction(() -> moItems.findById(onEstimate.getId())));
        onIssued.setBomId(bomId);
        save(moItems, onIssued);
        inTransaction(() -> moItems.clearLinkedBomItems(bomItemId));
        ManufactureOrderItemFpo cleared = inTransaction(() -> moItems.findById(onIssued.getId()));
        assertNull(cleared.getBomItemId());
        assertNull(cleared.getBomId());
    }

    @Test
    void bomStatisticsSumTheQuantityAndTimeTheWorkOrdersFinishedInTheRangeInWholeMinutes() {
        int bomId = bom(unique("B"), autoCreateType()).getId();
        int moId = mo(unique("MO"), MOStatusConst.ISSUED, 0).getId();
        String[][] items = {{"2", "60"}, {"3", "100.5"}, {"7", "30"}};
        for (int i = 0; i < items.length; i++) {
            ManufactureOrderItemFpo item = moItem(moId, BOMItemTypeConst.BOM, null, bomId, "1");
            item.setQtyFulfilled(new BigDecimal(items[i][0]));
            save(moItems, item);
            WorkOrderFpo wo = wo(unique("WO"), item.getId(), WOStatusConst.FULFILLED, null);
            wo.setDateStarted(day(i == 2 ? 20 : 3));
            wo.setDateFinished(new Date(wo.getDateStarted().getTime() + (long) (Double.parseDouble(items[i][1]) * 60000)));
            save(bean(WorkOrderRepository.class), wo);
        }

        BomStatisticsTransformer stats = inTransaction(() -> moItems.getBomStatistics(bomId, day(0), day(10)));
        assertEquals(0, new BigDecimal("5").compareTo(stats.getQtyFulfilled()));
        assertEquals(List.of(60, 100, 80), List.of(stats.getMinMinutes(), stats.getMaxMinutes(), stats.getAvgMinutes()));
        BomStatisticsTransformer none = inTransaction(() -> moItems.getBomStatistics(bomId, day(30), day(40)));
        assertNull(none.getQtyFulfilled());
        assertEquals(List.of(0, 0, 0), List.of(none.getMinMinutes(), none.getMaxMinutes(), none.getAvgMinutes()));
    }
}
