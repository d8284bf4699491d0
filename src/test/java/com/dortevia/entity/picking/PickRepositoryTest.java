package com.dortevia.entity.picking;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.shipping.Rows.ids;
import static com.dortevia.entity.shipping.Rows.qty;
import static com.dortevia.entity.shipping.Rows.save;
import static com.dortevia.entity.shipping.Rows.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import com.dortevia.sdk.constants.pick.PickFinishConst;
import com.dortevia.sdk.constants.pick.PickStatusConst;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PickRepositoryTest {

    static final Date DAY = new Date(1_700_000_000_000L);
    static final int UOM = save(with(new UomFpo(), "name", unique("uom"))).getId();
    static final OrderTypeConst SO = OrderTypeConst.SO;
    static final PickStatusConst ENTERED = PickStatusConst.ENTERED;

    private final PickRepository picks = bean(PickRepository.class);
    final String u = unique("");

    int lg(String name) {
        return save(with(new LocationGroupFpo(), "name", name + u)).getId();
    }

    static int location(int lg, boolean pickable) {
        return save(with(new LocationFpo(), "locationGroupId", lg, "pickable", pickable)).getId();
    }

    static int part(PartTypeConst type, Object... more) {
        return save(with(with(new PartFpo(), "typeId", type.getId(), "uomId", UOM), more)).getId();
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

    /** A pick of type Pick and priority Normal, scheduled on DAY. */
    PickFpo pick(String num, int lg, PickStatusConst status, Object... more) {
        return save(with(with(new PickFpo(), "num", "PK" + u + num, "typeId", 10, "statusId", status.getId(), "priority", 30,
                "locationGroupId", lg, "dateScheduled", DAY), more));
    }

    /** An Entered Pick item of quantity 1 for the order. */
    static PickItemFpo item(PickFpo pick, int part, OrderTypeConst orderType, int orderId, Object... more) {
        return save(with(with(new PickItemFpo(), "pickId", pick.getId(), "partId", part, "orderTypeId", orderType.getId(),
                "orderId", orderId, "typeId", 10, "statusId", 10, "qty", qty(1), "uomId", UOM), more));
    }

    /** The filters of the pick search; the pick number is this test's prefix unless set. */
    class Filter {
        String pickNum = "PK" + u;
        String orderNum;
        String orderType;
        String orderValue;
        String carrier;
        String status;
        String lg;
        String user;
        String partNum;
        Boolean toBePrinted;
        Integer[] lgIds;
        boolean finishStatus;
    }

    SearchResultsTransformer<PickSearchTransformer> search(int start, int count, Consumer<Filter> setup) {
        Filter f = new Filter();
        setup.accept(f);
        return picks.getPickSearchList(start, count, f.pickNum, f.orderNum, f.orderType, f.orderValue, f.carrier, 0, null,
                f.status, null, null, null, f.user, false, false, f.lg, f.partNum, null, f.lgIds, f.toBePrinted, f.finishStatus, null);
    }

    /** The numbers of the picks found, less this test's prefix. */
    List<String> found(Consumer<Filter> setup) {
        return search(0, 0, setup).getResults().stream().map(row -> row.getNum().substring(2 + u.length())).collect(Collectors.toList());
    }

    @Test
    void findsPicksByNumberIgnoringCaseByOrderOnceEachAndByWorkOrderNumber() {
        int lg = lg("lg");
        int part = part(PartTypeConst.INVENTORY);
        SalesOrderFpo so = so("SO");
        PickFpo b = pick("b", lg, ENTERED);
        PickFpo a = pick("a", lg, ENTERED);
        item(b, part, SO, so.getId());
        item(a, part, SO, so.getId());
        item(a, part, SO, so.getId());
        WorkOrderFpo wo = save(with(new WorkOrderFpo(), "num", "WO" + u));
        PickFpo w = pick("w", lg, ENTERED);
        item(w, part, OrderTypeConst.WO, wo.getId(), "woItemId", save(with(new WorkOrderItemFpo(), "woId", wo.getId())).getId());

        assertEquals(a.getId(), picks.findByNum(a.getNum().toUpperCase()).getId());
        assertEquals(List.of(a.getId(), b.getId()), ids(picks.findByOrderIdAndOrderTypeId(so.getId(), 20)));
        assertEquals(List.of(), picks.findByOrderIdAndOrderTypeId(so.getId(), 10));
        assertEquals(w.getId(), picks.findByWoNum(wo.getNum()).getId());
        assertNull(picks.findByWoNum(wo.getNum() + "x"));
    }

    @Test
    void searchesPicksWithTheirOrdersAndCountsTheMatchesBehindAPage() {
        int lg = lg("lg");
        int part = part(PartTypeConst.INVENTORY);
        SalesOrderFpo so = so("SO");
        XoFpo xo = save(with(new XoFpo(), "num", "TO" + u, "fromLGId", lg, "shipToLGId", lg("to"), "carrierId", so.getCarrierId()));
        PickFpo a = pick("a", lg, ENTERED);
        PickFpo b = pick("b", lg, ENTERED);
        item(a, part, SO, so.getId(), "soItemId", soItem(so.getId()));
        item(a, part, OrderTypeConst.TO, xo.getId(), "xoItemId", save(with(new XoItemFpo(), "xoId", xo.getId())).getId());
        item(b, part, SO, so.getId(), "soItemId", soItem(so.getId()));

        SearchResultsTransformer<PickSearchTransformer> first = search(0, 1, f -> f.pickNum = "pk" + u);
        assertEquals(2, first.getResultCount());
        PickSearchTransformer row = first.getResults().get(0);
        assertEquals(List.of(a.getId(), a.getNum(), DAY, "Pick", "Entered", "Normal"), List.of(row.getPickId(), row.getNum(),
                row.getDateScheduled(), row.getPickTypeName(), row.getPickStatusName(), row.getPriorityName()));
        assertEquals(List.of(new OrderInfo(a.getId(), so.getNum(), "SO", "Contact" + u, "Carrier" + u),
                new OrderInfo(a.getId(), xo.getNum(), "TO", "lg" + u + "->to" + u, "Carrier" + u)), row.getOrderInfoList());

        SearchResultsTransformer<PickSearchTransformer> second = search(1, 1, f -> { });
        assertEquals(2, second.getResultCount());
        assertEquals(b.getId(), second.getResults().get(0).getPickId());
        assertEquals(2, search(0, 10, f -> { }).getResultCount());
    }

    @Test
    void searchFiltersByOrderCustomerCarrierStatusUserPartAndLocationGroup() {
        int lg = lg("Group");
        int part = part(PartTypeConst.INVENTORY);
        SalesOrderFpo percent = so("S%");
        SalesOrderFpo plain = so("Sx");
        int user = save(with(new SysUserFpo(), "userName", "Picker" + u)).getId();
        PickFpo a = pick("a", lg, ENTERED, "userId", user, "toBePrinted", true);
        PickFpo b = pick("b", lg(""), PickStatusConst.COMMITTED);
        PickFpo c = pick("c", lg, PickStatusConst.FINISHED);
        item(a, part, SO, percent.getId(), "soItemId", soItem(percent.getId()));
        item(b, part, SO, plain.getId(), "soItemId", soItem(plain.getId()));
        item(c, part(PartTypeConst.SERVICE, "num", "Wid_" + u), OrderTypeConst.PO, 0);
        List<String> ab = List.of("a", "b");
        List<String> ac = List.of("a", "c");

        assertEquals(List.of("a", "b", "c"), found(f -> f.status = f.orderType = "All"));
        // The order number matches its % literally; the order type matches by id or name.
        assertEquals(List.of("a"), found(f -> f.orderNum = "%" + u));
        assertEquals(ab, found(f -> f.orderType = "20"));
        assertEquals(List.of("c"), found(f -> f.orderType = "PO"));
        assertEquals(ab, found(f -> f.status = "All Open"));
        assertEquals(List.of("b"), found(f -> f.status = "In Progress"));
        assertEquals(List.of("c"), found(f -> f.status = "40"));
        assertEquals(List.of("a"), found(f -> f.user = "picker" + u.toUpperCase()));
        assertEquals(List.of("a"), found(f -> f.user = user + ""));
        assertEquals(ac, found(f -> f.lg = "group" + u));
        assertEquals(ac, found(f -> f.lg = lg + ""));
        assertEquals(List.of("c"), found(f -> f.partNum = "wid_" + u));
        assertEquals(List.of("a"), found(f -> f.toBePrinted = true));
        assertTrue(picks.existsByUserId(user));
        // The order value is the customer of sales orders; the carrier is the order's.
        assertEquals(ab, found(f -> {
            f.orderType = "SO";
            f.orderValue = "cust" + u;
        }));
        assertEquals(List.of(), found(f -> {
            f.orderType = "PO";
            f.orderValue = "cust" + u;
        }));
        assertEquals(List.of("a"), found(f -> {
            f.orderType = "20";
            f.orderValue = percent.getCustomerId() + "";
        }));
        assertEquals(List.of("a"), found(f -> f.carrier = percent.getCarrierId() + ""));
        assertEquals(ab, found(f -> f.carrier = "carrier" + u));
    }

    @Test
    void groupsPicksByScheduleAndFindsOpenAndSingleItemOnesInADateRange() {
        int lg = lg("lg");
        int part = part(PartTypeConst.INVENTORY);
        PickFpo late = pick("late", lg, ENTERED, "dateScheduled", new Date(DAY.getTime() + 1000));
        PickFpo early = pick("early", lg, PickStatusConst.COMMITTED);
        PickFpo finished = pick("done", lg, PickStatusConst.FINISHED);
        int so = so("SO").getId();
        int line = soItem(so);
        item(late, part, SO, so, "soItemId", line);
        item(late, part, SO, so("SO2").getId(), "soItemId", soItem(so));
        item(early, part, SO, so, "soItemId", line);
        item(early, part, SO, so, "soItemId", line);
        item(finished, part, SO, so, "soItemId", line);

        List<GroupablePickTransformer> groupable = picks.findGroupablePicks(List.of(late.getId(), early.getId()));
        assertEquals(List.of(early.getId(), late.getId()), groupable.stream().map(GroupablePickTransformer::getPickId).collect(Collectors.toList()));
        GroupablePickTransformer row = groupable.get(1);
        assertEquals(List.of(10, 10, 2L, late.getDateScheduled(), 30), List.of(row.getTypeId(), row.getStatusId(), row.getOrderCount(),
                row.getDateScheduled(), row.getPriority()));
        assertEquals(List.of(), picks.findGroupablePicks(List.of()));

        List<Integer> open = ids(picks.findMultiItemPickGroups(DAY, late.getDateScheduled()));
        assertTrue(open.containsAll(List.of(late.getId(), early.getId())) && !open.contains(finished.getId()), open.toString());
        assertFalse(ids(picks.findMultiItemPickGroups(DAY, DAY)).contains(late.getId()));

        // Single item picks: every item points to the same order line.
        List<SingleItemPickTransformer> single = picks.findSingleItemPickGroups(DAY, late.getDateScheduled()).stream()
                .filter(t -> t.getPickId() == late.getId() || t.getPickId() == early.getId()).collect(Collectors.toList());
        assertEquals(List.of(early.getId(), so, 20), List.of(single.get(0).getPickId(), single.get(0).getOrderId(), single.get(0).getOrderTypeId()));
        assertEquals(1, single.size());
    }

    @Test
    void describesTheOrdersBehindAPickAndDeletesEmptyPicks() {
        int lg = lg("lg");
        int part = part(PartTypeConst.INVENTORY);
        int so = so("SO").getId();
        PickFpo one = pick("one", lg, ENTERED);
        PickFpo two = pick("two", lg, ENTERED);
        PickFpo empty = pick("empty", lg, ENTERED);
        item(one, part, SO, so);
        item(one, part, SO, so);
        item(two, part, SO, so);
        item(two, part, OrderTypeConst.PO, so);

        NewPickIdForOrderTransformer single = picks.findNewPickIdForOrder(one.getId());
        assertEquals(List.of(one.getId(), 1L, so, 20), List.of(single.getPickId(), single.getOrderCount(), single.getOrderId(), single.getOrderTypeId()));
        assertEquals(2L, picks.findNewPickIdForOrder(two.getId()).getOrderCount());
        assertNull(picks.findNewPickIdForOrder(empty.getId()));

        inTransaction(() -> picks.deleteEmptyPicks());
        assertNull(picks.findById(empty.getId()));
        assertEquals(one.getId(), picks.findById(one.getId()).getId());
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
        save(with(new TagFpo(), "partId", part, "locationId", location(otherLg, true), "qty", qty(5), "qtyCommitted", qty(0)),
                with(new TagFpo(), "partId", part, "locationId", location(lg, false), "qty", qty(5), "qtyCommitted", qty(0)));
        PickFpo stocked = pick("stocked", lg, ENTERED);
        PickFpo service = pick("service", lg, ENTERED);
        item(stocked, part, SO, 0, "qty", qty(3));
        item(service, part(PartTypeConst.SERVICE), SO, 0);
        Set<Integer> both = Set.of(stocked.getId(), service.getId());
        Integer[] groups = {lg, otherLg};

        assertEquals(Set.of(service.getId()), picks.getEntirelyFulfillableIds(both, groups));
        assertEquals(Set.of(service.getId()), picks.getFulfillableIds(both, groups));
        assertEquals(List.of(PickFinishConst.ALL, PickFinishConst.NONE), search(0, 0, f -> {
            f.lgIds = groups;
            f.finishStatus = true;
        }).getResults().stream().map(PickSearchTransformer::getPickFinishConst).collect(Collectors.toList()));
        System.setProperty("PickAllowMultiLocationGroupPicking", "true");
        try {
            assertEquals(both, picks.getEntirelyFulfillableIds(both, groups));
            assertEquals(both, picks.getFulfillableIds(both, groups));
            assertEquals(Set.of(service.getId()), picks.getEntirelyFulfillableIds(both, new Integer[] {lg}));
        } finally {
            System.clearProperty("PickAllowMultiLocationGroupPicking");
        }
    }
}
