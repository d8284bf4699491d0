package com.dortevia.entity.picking;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.shipping.Rows.save;
import static com.dortevia.entity.shipping.Rows.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.XoFpo;
import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.picking.PickFpo;
import com.dortevia.fbdata.picking.PickItemFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.shipping.CarrierFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.pick.GroupablePickTransformer;
import com.dortevia.fbdata.transformers.pick.NewPickIdForOrderTransformer;
import com.dortevia.fbdata.transformers.pick.PickSearchTransformer;
import com.dortevia.fbdata.transformers.pick.PickSearchTransformer.OrderInfo;
import com.dortevia.fbdata.transformers.pick.SingleItemPickTransformer;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.PartTypeConst;
import com.dortevia.sdk.constants.SystemPropertyConst;
import com.dortevia.sdk.constants.pick.PickFinishConst;
import com.dortevia.sdk.constants.pick.PickItemStatusConst;
import com.dortevia.sdk.constants.pick.PickStatusConst;

import com.evnt.util.Quantity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PickRepositoryTest {

    static final Date DAY = new Date(1_700_000_000_000L);
    static final int UOM = save(with(new UomFpo(), "name", unique("uom"), "code", "ea")).getId();

    private final PickRepository picks = bean(PickRepository.class);
    final String u = unique("");

    static int id(Object fpo) {
        return ((FBData<?>) fpo).getId();
    }

    static List<Integer> ids(List<?> fpoList) {
        return fpoList.stream().map(PickRepositoryTest::id).collect(Collectors.toList());
    }

    static Quantity qty(int value) {
        return new Quantity(BigDecimal.valueOf(value));
    }

    int lg(String name) {
        return save(with(new LocationGroupFpo(), "name", name + u)).getId();
    }

    static int location(int lg, boolean pickable) {
        return save(with(new LocationFpo(), "name", unique("loc"), "locationGroupId", lg, "pickable", pickable)).getId();
    }

    static int part(PartTypeConst type) {
        return save(with(new PartFpo(), "num", unique("part"), "description", unique("desc"), "typeId", type.getId(), "uomId", UOM)).getId();
    }

    static void tag(int part, int location, int qty) {
        save(with(new TagFpo(), "partId", part, "locationId", location, "qty", qty(qty), "qtyCommitted", qty(0)));
    }

    /** A sales order of a new customer, with a contact and a new carrier. */
    SalesOrderFpo so(String num) {
        int customer = save(with(new CustomerFpo(), "name", "Cust" + u)).getId();
        int carrier = save(with(new CarrierFpo(), "name", "Carrier" + u)).getId();
        return save(with(new SalesOrderFpo(), "num", num + u, "customerId", customer, "customerContact", "Contact" + u, "carrierId", carrier));
    }

    static int soItem(int so) {
        return save(with(new SalesOrderItemFpo(), "soId", so)).getId();
    }

    PickFpo pick(String num, int lg, PickStatusConst status, Object... more) {
        return save(with(with(new PickFpo(), "num", "PK" + u + num, "typeId", 10, "statusId", status.getId(), "priority", 30,
                "locationGroupId", lg, "dateScheduled", DAY), more));
    }

    /** An Entered pick item of quantity 1 for the order; more names further properties. */
    static PickItemFpo item(PickFpo pick, int part, OrderTypeConst orderType, int orderId, Object... more) {
        return save(with(with(new PickItemFpo(), "pickId", pick.getId(), "partId", part, "orderTypeId", orderType.getId(),
                "orderId", orderId, "typeId", 10, "statusId", PickItemStatusConst.ENTERED.getId(), "qty", qty(1), "uomId", UOM), more));
    }

    SearchResultsTransformer<PickSearchTransformer> search(int start, int count, String pickNum, String orderNum, String orderType,
            String orderValue, String carrier, String status, String lg, String user, String partNum, Boolean toBePrinted,
            Integer[] lgIds, boolean finishStatus) {
        return inTransaction(() -> picks.getPickSearchList(start, count, pickNum, orderNum, orderType, orderValue, carrier, 0, null,
                status, null, null, null, user, false, false, lg, partNum, null, lgIds, toBePrinted, finishStatus, null));
    }

    List<Integer> searchIds(String orderNum, String orderType, String orderValue, String carrier, String status, String lg,
            String user, String partNum, Boolean toBePrinted) {
        return search(0, 0, "PK" + u, orderNum, orderType, orderValue, carrier, status, lg, user, partNum, toBePrinted, null, false)
                .getResults().stream().map(PickSearchTransformer::getPickId).collect(Collectors.toList());
    }

    @Test
    void findsPicksByNumberIgnoringCaseByOrderOnceEachAndByWorkOrderNumber() {
        int lg = lg("lg");
        int part = part(PartTypeConst.INVENTORY);
        SalesOrderFpo so = so("SO");
        int soItem = soItem(so.getId());
        PickFpo b = pick("b", lg, PickStatusConst.ENTERED);
        PickFpo a = pick("a", lg, PickStatusConst.ENTERED);
        item(b, part, OrderTypeConst.SO, so.getId(), "soItemId", soItem);
        item(a, part, OrderTypeConst.SO, so.getId(), "soItemId", soItem);
        item(a, part, OrderTypeConst.SO, so.getId(), "soItemId", soItem);
        WorkOrderFpo wo = save(with(new WorkOrderFpo(), "num", "WO" + u));
        PickFpo w = pick("w", lg, PickStatusConst.ENTERED);
        item(w, part, OrderTypeConst.WO, wo.getId(), "woItemId", save(with(new WorkOrderItemFpo(), "woId", wo.getId())).getId());

        assertEquals(a.getId(), inTransaction(() -> picks.findByNum(a.getNum().toUpperCase())).getId());
        assertEquals(List.of(a.getId(), b.getId()), ids(inTransaction(() -> picks.findByOrderIdAndOrderTypeId(so.getId(), 20))));
        assertEquals(List.of(), inTransaction(() -> picks.findByOrderIdAndOrderTypeId(so.getId(), 10)));
        assertEquals(w.getId(), inTransaction(() -> picks.findByWoNum(wo.getNum())).getId());
        assertNull(inTransaction(() -> picks.findByWoNum(wo.getNum() + "x")));
    }

    @Test
    void searchesPicksWithTheirOrdersAndCountsTheMatchesBehindAPage() {
        int lg = lg("lg");
        int toLg = lg("to");
        int part = part(PartTypeConst.INVENTORY);
        SalesOrderFpo so = so("SO");
        XoFpo xo = save(with(new XoFpo(), "num", "TO" + u, "fromLGId", lg, "shipToLGId", toLg, "carrierId", so.getCarrierId()));
        PickFpo a = pick("a", lg, PickStatusConst.ENTERED);
        PickFpo b = pick("b", lg, PickStatusConst.ENTERED);
        item(a, part, OrderTypeConst.SO, so.getId(), "soItemId", soItem(so.getId()));
        item(a, part, OrderTypeConst.TO, xo.getId(), "xoItemId", save(with(new XoItemFpo(), "xoId", xo.getId())).getId());
        item(b, part, OrderTypeConst.SO, so.getId(), "soItemId", soItem(so.getId()));

        SearchResultsTransformer<PickSearchTransformer> first = search(0, 1, "pk" + u, null, null, null, null, null, null, null, null, null, null, false);
        assertEquals(2, first.getResultCount());
        PickSearchTransformer row = first.getResults().get(0);
        assertEquals(List.of(a.getId(), a.getNum(), "Pick", "Entered", "Normal"),
                List.of(row.getPickId(), row.getNum(), row.getPickTypeName(), row.getPickStatusName(), row.getPriorityName()));
        assertEquals(List.of(new OrderInfo(a.getId(), so.getNum(), "SO", "Contact" + u, "Carrier" + u),
                new OrderInfo(a.getId(), xo.getNum(), "TO", "lg" + u + "->to" + u, "Carrier" + u)), row.getOrderInfoList());

        SearchResultsTransformer<PickSearchTransformer> second = search(1, 1, "PK" + u, null, null, null, null, null, null, null, null, null, null, false);
        assertEquals(2, second.getResultCount());
        assertEquals(b.getId(), second.getResults().get(0).getPickId());
        assertEquals(2, search(0, 10, "PK" + u, null, null, null, null, null, null, null, null, null, null, false).getResultCount());
    }

    @Test
    void searchFiltersByOrderTextStatusUserAndLocationGroup() {
        int lg = lg("Group");
        int part = part(PartTypeConst.INVENTORY);
        SalesOrderFpo percent = so("S%");
        SalesOrderFpo plain = so("Sx");
        int user = save(with(new SysUserFpo(), "userName", "Picker" + u)).getId();
        PickFpo a = pick("a", lg, PickStatusConst.ENTERED, "userId", user, "toBePrinted", true);
        PickFpo b = pick("b", lg(""), PickStatusConst.COMMITTED);
        PickFpo c = pick("c", lg, PickStatusConst.FINISHED);
        item(a, part, OrderTypeConst.SO, percent.getId(), "soItemId", soItem(percent.getId()));
        item(b, part, OrderTypeConst.SO, plain.getId(), "soItemId", soItem(plain.getId()));
        item(c, save(with(new PartFpo(), "num", "Wid_" + u, "typeId", 20, "uomId", UOM)).getId(), OrderTypeConst.PO, 0);

        List<Integer> all = List.of(a.getId(), b.getId(), c.getId());
        assertEquals(all, searchIds(null, "All", null, null, "All", null, null, null, null));
        // The order number matches its % literally, the order type by id or name.
        assertEquals(List.of(a.getId()), searchIds("%" + u, null, null, null, null, null, null, null, null));
        assertEquals(List.of(a.getId(), b.getId()), searchIds(null, "20", null, null, null, null, null, null, null));
        assertEquals(List.of(c.getId()), searchIds(null, "PO", null, null, null, null, null, null, null));
        assertEquals(List.of(a.getId(), b.getId()), searchIds(null, null, null, null, "All Open", null, null, null, null));
        assertEquals(List.of(b.getId()), searchIds(null, null, null, null, "In Progress", null, null, null, null));
        assertEquals(List.of(c.getId()), searchIds(null, null, null, null, "40", null, null, null, null));
        assertEquals(List.of(a.getId()), searchIds(null, null, null, null, null, null, "picker" + u.toUpperCase(), null, null));
        assertEquals(List.of(a.getId()), searchIds(null, null, null, null, null, null, user + "", null, null));
        assertEquals(List.of(a.getId(), c.getId()), searchIds(null, null, null, null, null, "group" + u, null, null, null));
        assertEquals(List.of(a.getId(), c.getId()), searchIds(null, null, null, null, null, lg + "", null, null, null));
        assertEquals(List.of(c.getId()), searchIds(null, null, null, null, null, null, null, "wid_" + u, null));
        assertEquals(List.of(a.getId()), searchIds(null, null, null, null, null, null, null, null, true));
        assertTrue(inTransaction(() -> picks.existsByUserId(user)));
    }

    @Test
    void searchFiltersByTheCustomerAndCarrierOfTheOrderType() {
        int lg = lg("lg");
        int part = part(PartTypeConst.INVENTORY);
        SalesOrderFpo so = so("SO");
        PickFpo a = pick("a", lg, PickStatusConst.ENTERED);
        item(a, part, OrderTypeConst.SO, so.getId(), "soItemId", soItem(so.getId()));

        assertEquals(List.of(a.getId()), searchIds(null, "SO", "cust" + u, null, null, null, null, null, null));
        assertEquals(List.of(a.getId()), searchIds(null, "20", so.getCustomerId() + "", null, null, null, null, null, null));
        assertEquals(List.of(), searchIds(null, "PO", "cust" + u, null, null, null, null, null, null));
        assertEquals(List.of(a.getId()), searchIds(null, null, null, "Carrier" + u, null, null, null, null, null));
        assertEquals(List.of(a.getId()), searchIds(null, null, null, so.getCarrierId() + "", null, null, null, null, null));
        assertEquals(List.of(), searchIds(null, null, null, "Carrier" + u + "x", null, null, null, null, null));
    }

    @Test
    void groupsPicksByScheduleAndFindsOpenOnesInADateRange() {
        int lg = lg("lg");
        int part = part(PartTypeConst.INVENTORY);
        SalesOrderFpo so1 = so("SO1");
        SalesOrderFpo so2 = so("SO2");
        PickFpo late = pick("late", lg, PickStatusConst.ENTERED, "dateScheduled", new Date(DAY.getTime() + 1000));
        PickFpo early = pick("early", lg, PickStatusConst.COMMITTED);
        PickFpo finished = pick("done", lg, PickStatusConst.FINISHED);
        item(late, part, OrderTypeConst.SO, so1.getId());
        item(late, part, OrderTypeConst.SO, so2.getId());
        item(early, part, OrderTypeConst.SO, so1.getId());
        item(finished, part, OrderTypeConst.SO, so1.getId());

        List<GroupablePickTransformer> groupable = inTransaction(() -> picks.findGroupablePicks(List.of(late.getId(), early.getId())));
        assertEquals(List.of(early.getId(), late.getId()), groupable.stream().map(GroupablePickTransformer::getPickId).collect(Collectors.toList()));
        GroupablePickTransformer row = groupable.get(1);
        assertEquals(List.of(10, 10, 2L, 30), List.of(row.getTypeId(), row.getStatusId(), row.getOrderCount(), row.getPriority()));
        assertEquals(List.of(), picks.findGroupablePicks(List.of()));

        List<Integer> open = ids(inTransaction(() -> picks.findMultiItemPickGroups(DAY, late.getDateScheduled())));
        assertTrue(open.containsAll(List.of(late.getId(), early.getId())) && !open.contains(finished.getId()), open.toString());
        assertTrue(!ids(inTransaction(() -> picks.findMultiItemPickGroups(DAY, DAY))).contains(late.getId()));
    }

    @Test
    void findsOpenPicksWhoseItemsAllPointToOneOrderLine() {
        int lg = lg("lg");
        int part = part(PartTypeConst.INVENTORY);
        SalesOrderFpo so = so("SO");
        int line1 = soItem(so.getId());
        PickFpo single = pick("single", lg, PickStatusConst.ENTERED);
        PickFpo twoLines = pick("two", lg, PickStatusConst.ENTERED);
        item(single, part, OrderTypeConst.SO, so.getId(), "soItemId", line1);
        item(single, part, OrderTypeConst.SO, so.getId(), "soItemId", line1);
        item(twoLines, part, OrderTypeConst.SO, so.getId(), "soItemId", line1);
        item(twoLines, part, OrderTypeConst.SO, so.getId(), "soItemId", soItem(so.getId()));

        List<SingleItemPickTransformer> found = inTransaction(() -> picks.findSingleItemPickGroups(DAY, DAY)).stream()
                .filter(t -> t.getPickId() == single.getId() || t.getPickId() == twoLines.getId()).collect(Collectors.toList());
        assertEquals(1, found.size());
        assertEquals(List.of(single.getId(), so.getId(), 20), List.of(found.get(0).getPickId(), found.get(0).getOrderId(), found.get(0).getOrderTypeId()));
    }

    @Test
    void describesTheOrdersBehindAPickAndDeletesEmptyPicks() {
        int lg = lg("lg");
        int part = part(PartTypeConst.INVENTORY);
        int so = so("SO").getId();
        PickFpo one = pick("one", lg, PickStatusConst.ENTERED);
        PickFpo two = pick("two", lg, PickStatusConst.ENTERED);
        PickFpo empty = pick("empty", lg, PickStatusConst.ENTERED);
        item(one, part, OrderTypeConst.SO, so);
        item(one, part, OrderTypeConst.SO, so);
        item(two, part, OrderTypeConst.SO, so);
        item(two, part, OrderTypeConst.PO, so);

        NewPickIdForOrderTransformer single = inTransaction(() -> picks.findNewPickIdForOrder(one.getId()));
        assertEquals(List.of(one.getId(), 1L, so, 20), List.of(single.getPickId(), single.getOrderCount(), single.getOrderId(), single.getOrderTypeId()));
        assertEquals(2L, inTransaction(() -> picks.findNewPickIdForOrder(two.getId())).getOrderCount());
        assertNull(inTransaction(() -> picks.findNewPickIdForOrder(empty.getId())));

        inTransaction(() -> picks.deleteEmptyPicks());
        assertNull(inTransaction(() -> picks.findById(empty.getId())));
        assertEquals(one.getId(), inTransaction(() -> picks.findById(one.getId())).getId());
    }

    /**
     * Stock counts in the pick's own location group only, unless multi location group picking
     * lets any of the given groups count. Non-inventory parts always count.
     */
    @Test
    void findsFulfillablePicksFromStockInTheAllowedLocationGroups() {
        int lg = lg("lg");
        int otherLg = lg("other");
        int part = part(PartTypeConst.INVENTORY);
        tag(part, location(otherLg, true), 5);
        tag(part, location(lg, false), 5);
        PickFpo stocked = pick("stocked", lg, PickStatusConst.ENTERED);
        PickFpo service = pick("service", lg, PickStatusConst.ENTERED);
        item(stocked, part, OrderTypeConst.SO, 0, "qty", qty(3));
        item(service, part(PartTypeConst.SERVICE), OrderTypeConst.SO, 0);
        Set<Integer> both = Set.of(stocked.getId(), service.getId());
        Integer[] groups = {lg, otherLg};

        assertEquals(Set.of(service.getId()), inTransaction(() -> picks.getEntirelyFulfillableIds(both, groups)));
        assertEquals(Set.of(service.getId()), inTransaction(() -> picks.getFulfillableIds(both, groups)));
        assertEquals(List.of(PickFinishConst.ALL, PickFinishConst.NONE), search(0, 0, "PK" + u, null, null, null, null, null, null, null,
                null, null, groups, true).getResults().stream().map(PickSearchTransformer::getPickFinishConst).collect(Collectors.toList()));
        System.setProperty("PickAllowMultiLocationGroupPicking", "true");
        try {
            assertTrue(SystemPropertyConst.PICK_ALLOW_MULTI_LOCATION_GROUP_PICKING.getBoolean());
            assertEquals(both, inTransaction(() -> picks.getEntirelyFulfillableIds(both, groups)));
            assertEquals(both, inTransaction(() -> picks.getFulfillableIds(both, groups)));
            assertEquals(Set.of(service.getId()), inTransaction(() -> picks.getEntirelyFulfillableIds(both, new Integer[] {lg})));
        } finally {
            System.clearProperty("PickAllowMultiLocationGroupPicking");
        }
    }
}
