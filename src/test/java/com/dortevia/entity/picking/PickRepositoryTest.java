/*
 * Runs the pick and pick item repositories against rows built from name and value pairs by the
 * with, row, id and save helpers. Every test instance gets its own suffix u and its own location
 * group, and u is put into pick numbers and names. The searches default to the "PK" + u prefix, so
 * they count this test's picks. The unit and inventory part in static fields are made once when
 * the class loads and shared by all tests. One test turns on multi location group picking through
 * a system property and clears it in a finally block so later tests do not see it.
 */
package com.dortevia.entity.picking;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.shipping.Rows.*;
import static com.dortevia.sdk.constants.pick.PickItemStatusConst.COMMITTED;
import static com.dortevia.sdk.constants.pick.PickItemStatusConst.ENTERED_NEW;
import static com.dortevia.sdk.constants.pick.PickItemStatusConst.HOLD;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.inventory.*;
import com.dortevia.fbdata.manufacturing.*;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.picking.*;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.*;
import com.dortevia.fbdata.setup.*;
import com.dortevia.fbdata.shipping.CarrierFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.pick.PickSearchTransformer;
import com.dortevia.fbdata.transformers.pick.PickSearchTransformer.OrderInfo;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.pick.*;

import java.util.*;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/**
 * Picks and their items.
 */
class PickRepositoryTest {

    /**
     * A fixed instant used as every pick's default scheduled date and compared back by value.
     */
    static final Date DAY = new Date(1_700_000_000_000L);
    /**
     * Static, so made once at class load and shared by every test; PART reads UOM, which is
     * initialized first.
     */
    static final int UOM = id(new UomFpo());
    static final int PART = part(10);
    static final OrderTypeConst SO = OrderTypeConst.SO;
    static final PickStatusConst ENTERED = PickStatusConst.ENTERED;

    private final PickRepository picks = bean(PickRepository.class);
    private final PickItemRepository pickItems = bean(PickItemRepository.class);
    /**
     * JUnit makes a new instance per test method by default, so each test gets a fresh suffix.
     */
    final String u = unique("");
    /**
     * Must stay below u: field initializers run in order, and lg reads u when naming the group.
     */
    final int lg = lg("lg");

    /**
     * The group's name is the given name plus u, e.g. lg("to") gives "to" + u.
     */
    int lg(String name) {
        return id(new LocationGroupFpo(), "name", name + u);
    }

    /** A part of the type: 10 inventory, 20 service. */
    static int part(int type, Object... more) {
        // Extra name and value pairs in more are applied after the type and unit.
        return id(with(new PartFpo(), "typeId", type, "uomId", UOM), more);
    }

    /** A sales order of a new customer, with a contact and a new carrier. */
    SalesOrderFpo so(String num) {
        // Each call makes a new customer and carrier, but their names repeat within a test, so two
        // orders share the carrier name "Carrier" + u.
        int customer = id(new CustomerFpo(), "name", "Cust" + u);
        int carrier = id(new CarrierFpo(), "name", "Carrier" + u);
        return row(new SalesOrderFpo(), "num", num + u, "customerId", customer, "customerContact", "Contact" + u, "carrierId", carrier);
    }

    static int soItem(int so) {
        return id(new SalesOrderItemFpo(), "soId", so);
    }

    /** A pick of type Pick and priority Normal in this test's location group, scheduled on DAY. */
    PickFpo pick(String num, PickStatusConst status, Object... more) {
        // Pairs in more are applied after the defaults and replace them, as the tests do for
        // dateScheduled and locationGroupId.
        return row(with(new PickFpo(), "num", "PK" + u + num, "typeId", 10, "statusId", status.getId(), "priority", 30,
                "locationGroupId", lg, "dateScheduled", DAY), more);
    }

    /** An Entered Pick item of quantity 1 for the order. */
    static PickItemFpo item(PickFpo pick, int part, OrderTypeConst orderType, int orderId, Object... more) {
        // Type 10, status 10 and quantity 1 are defaults that more can replace, e.g. "qty", qty(3)
        // or "statusId", 5.
        return row(with(new PickItemFpo(), "pickId", pick.getId(), "partId", part, "orderTypeId", orderType.getId(),
                "orderId", orderId, "typeId", 10, "statusId", 10, "qty", qty(1), "uomId", UOM), more);
    }

    /** The filters of the pick search; the pick number is this test's prefix unless set. */
    class Filter {
        /**
         * An inner class, so pickNum's default can read u; every other filter starts null or
         * false.
         */
        String pickNum = "PK" + u, orderNum, orderType, orderValue, carrier, status, lg, user, partNum;
        Boolean toBePrinted;
        Integer[] lgIds;
        boolean finishStatus;
    }

    /**
     * Passes the filter fields by position into the repository search, with 0, null or false fixed
     * for the arguments no test sets; start and count select the page.
     */
    SearchResultsTransformer<PickSearchTransformer> search(int start, int count, Consumer<Filter> setup) {
        Filter f = new Filter();
        setup.accept(f);
        return picks.getPickSearchList(start, count, f.pickNum, f.orderNum, f.orderType, f.orderValue, f.carrier, 0, null,
                f.status, null, null, null, f.user, false, false, f.lg, f.partNum, null, f.lgIds, f.toBePrinted, f.finishStatus, null);
    }

    /** The numbers of the picks found, less this test's prefix. */
    List<String> found(Consumer<Filter> setup) {
        // Cuts "PK" and u off each number, e.g. "PK" + u + "a" gives "a"; count 0 is passed, and
        // every match is expected back.
        return search(0, 0, setup).getResults().stream().map(row -> row.getNum().substring(2 + u.length())).toList();
    }

    @Test
    void findsPicksByNumberOrderAndWorkOrder() {
        int so = so("SO").getId();
        var b = pick("b", ENTERED);
        var a = pick("a", ENTERED);
        item(b, PART, SO, so);
        item(a, PART, SO, so);
        item(a, PART, SO, so);
        var wo = row(new WorkOrderFpo(), "num", "WO" + u);
        var w = pick("w", ENTERED);
        // This pick is linked through its item's woItemId, which findByWoNum follows from the work
        // order's number.
        item(w, PART, OrderTypeConst.WO, wo.getId(), "woItemId", id(new WorkOrderItemFpo(), "woId", wo.getId()));

        // The number is searched in upper case and still matches, so the lookup ignores case.
        assertEquals(a.getId(), picks.findByNum(a.getNum().toUpperCase()).getId());
        // Type 20 is the id the SO items were saved with; a is expected once despite its two items
        // on the order.
        assertEquals(ids(a, b), ids(picks.findByOrderIdAndOrderTypeId(so, 20)));
        assertEquals(w.getId(), picks.findByWoNum(wo.getNum()).getId());
    }

    @Test
    void searchesPicksWithTheirOrdersAndRecountsPages() {
        var so = so("SO");
        // A transfer order from the test's group to a new one, sharing the sales order's carrier.
        var xo = row(new XoFpo(), "num", "TO" + u, "fromLGId", lg, "shipToLGId", lg("to"), "carrierId", so.getCarrierId());
        var a = pick("a", ENTERED);
        item(a, PART, SO, so.getId(), "soItemId", soItem(so.getId()));
        item(a, PART, OrderTypeConst.TO, xo.getId(), "xoItemId", id(new XoItemFpo(), "xoId", xo.getId()));
        item(pick("b", ENTERED), PART, SO, so.getId(), "soItemId", soItem(so.getId()));

        // The lower-case prefix still matches; with a page of one, the result count still reports
        // both picks.
        var first = search(0, 1, f -> f.pickNum = "pk" + u);
        assertEquals(2, first.getResultCount());
        var row = first.getResults().get(0);
        // Type 10, status Entered and priority 30 come back as the names Pick, Entered and Normal.
        assertEquals(List.of(a.getId(), a.getNum(), DAY, "Pick", "Entered", "Normal"), List.of(row.getPickId(), row.getNum(),
                row.getDateScheduled(), row.getPickTypeName(), row.getPickStatusName(), row.getPriorityName()));
        // One entry per order on the pick: the sales order shows its contact, and the transfer
        // order shows its groups as "from->to".
        assertEquals(List.of(new OrderInfo(a.getId(), so.getNum(), "SO", "Contact" + u, "Carrier" + u),
                new OrderInfo(a.getId(), xo.getNum(), "TO", "lg" + u + "->to" + u, "Carrier" + u)), row.getOrderInfoList());
        // Start 1 with count 1 returns the second pick, b, with the total still 2.
        var second = search(1, 1, f -> { });
        assertEquals(List.of(2, "PK" + u + "b"), List.of(second.getResultCount(), second.getResults().get(0).getNum()));
        // A page larger than the matches still counts 2.
        assertEquals(2, search(0, 10, f -> { }).getResultCount());
    }

    @Test
    void searchFiltersPicks() {
        // A sales order whose number holds a literal percent sign.
        var percent = so("S%");
        int plain = so("Sx").getId();
        int user = id(new SysUserFpo(), "userName", "Picker" + u);
        item(pick("a", ENTERED, "userId", user, "toBePrinted", true), PART, SO, percent.getId(), "soItemId", soItem(percent.getId()));
        // b is Committed and sits in a group named just u, so the filter "LG" + u leaves it out.
        item(pick("b", PickStatusConst.COMMITTED, "locationGroupId", lg("")), PART, SO, plain, "soItemId", soItem(plain));
        // c is Finished, on a service part numbered Wid_ + u, under a purchase order type with
        // order id 0.
        item(pick("c", PickStatusConst.FINISHED), part(20, "num", "Wid_" + u), OrderTypeConst.PO, 0);
        List<String> a = List.of("a");
        List<String> ab = List.of("a", "b");
        List<String> ac = List.of("a", "c");

        assertEquals(List.of("a", "b", "c"), found(f -> f.status = f.orderType = "All"));
        // The order number matches its % literally; the order type matches by id or name.
        assertEquals(a, found(f -> f.orderNum = "%" + u));
        // "20" matches the order type by id, so both sales order picks come back.
        assertEquals(ab, found(f -> f.orderType = "20"));
        assertEquals(List.of("c"), found(f -> f.orderType = "PO"));
        // All Open drops the Finished pick c.
        assertEquals(ab, found(f -> f.status = "All Open"));
        // In Progress matches only the Committed pick b, not the Entered pick a.
        assertEquals(List.of("b"), found(f -> f.status = "In Progress"));
        // Status 40 by id finds only c.
        assertEquals(List.of("c"), found(f -> f.status = "40"));
        // The user name matches ignoring case.
        assertEquals(a, found(f -> f.user = "picker" + u.toUpperCase()));
        // Location group names match ignoring case; a and c share the test's group.
        assertEquals(ac, found(f -> f.lg = "LG" + u));
        assertEquals(List.of("c"), found(f -> f.partNum = "wid_" + u));
        assertEquals(a, found(f -> f.toBePrinted = true));
        // The order value is the customer of a sales order; the carrier is the order's.
        assertEquals(a, found(f -> {
            f.orderType = "SO";
            f.orderValue = percent.getCustomerId() + "";
        }));
        // Both sales orders have carriers named "Carrier" + u; c, on a purchase order type, is not
        // matched.
        assertEquals(ab, found(f -> f.carrier = "carrier" + u));
    }

    @Test
    void findsGroupableOpenAndSingleItemPicks() {
        int so = so("SO").getId();
        int line = soItem(so);
        // Scheduled one second after DAY; early stays on DAY.
        var late = pick("late", ENTERED, "dateScheduled", new Date(DAY.getTime() + 1000));
        var early = pick("early", PickStatusConst.COMMITTED);
        var finished = pick("done", PickStatusConst.FINISHED);
        item(late, PART, SO, so, "soItemId", line);
        // This item's order is a second sales order, so late spans two orders.
        item(late, PART, SO, so("SO2").getId(), "soItemId", soItem(so));
        // early's two items share one order line.
        item(early, PART, SO, so, "soItemId", line);
        item(early, PART, SO, so, "soItemId", line);
        item(finished, PART, SO, so, "soItemId", line);

        var groupable = picks.findGroupablePicks(ids(late, early));
        // early comes back first although it was created after late.
        assertEquals(early.getId(), groupable.get(0).getPickId());
        var row = groupable.get(1);
        // Order count 2 comes from late's items on two sales orders; type, status, date and
        // priority are the pick's own.
        assertEquals(List.of(late.getId(), 10, 10, 2L, late.getDateScheduled(), 30), List.of(row.getPickId(), row.getTypeId(),
                row.getStatusId(), row.getOrderCount(), row.getDateScheduled(), row.getPriority()));
        // An empty id list gives an empty result.
        assertEquals(List.of(), picks.findGroupablePicks(List.of()));

        List<Integer> open = ids(picks.findMultiItemPickGroups(DAY, late.getDateScheduled()));
        // Between DAY and late's date both open picks appear and the finished one does not.
        assertTrue(open.containsAll(ids(late, early)) && !open.contains(finished.getId()));
        // A window ending at DAY leaves out late, which is scheduled one second after.
        assertTrue(!ids(picks.findMultiItemPickGroups(DAY, DAY)).contains(late.getId()));
        // A single item pick has all its items on one order line.
        var single = picks.findSingleItemPickGroups(DAY, late.getDateScheduled()).stream()
                .filter(t -> t.getPickId() == late.getId() || t.getPickId() == early.getId()).toList();
        // Only early qualifies, with the sales order and type 20; late has items on two orders.
        assertEquals(List.of(1, early.getId(), so, 20), List.of(single.size(), single.get(0).getPickId(), single.get(0).getOrderId(),
                single.get(0).getOrderTypeId()));
    }

    @Test
    void describesTheOrdersOfAPickAndDeletesEmptyPicks() {
        int so = so("SO").getId();
        var one = pick("one", ENTERED);
        var two = pick("two", ENTERED);
        var empty = pick("empty", ENTERED);
        item(one, PART, SO, so);
        item(one, PART, SO, so);
        item(two, PART, SO, so);
        // Same order id but purchase order type, so two counts two orders.
        item(two, PART, OrderTypeConst.PO, so);

        var single = picks.findNewPickIdForOrder(one.getId());
        // A pick whose items all share one order reports that order and count 1.
        assertEquals(List.of(one.getId(), 1L, so, 20), List.of(single.getPickId(), single.getOrderCount(), single.getOrderId(), single.getOrderTypeId()));
        assertEquals(2L, picks.findNewPickIdForOrder(two.getId()).getOrderCount());
        // A pick without items still returns a row, with count 0.
        assertEquals(0L, picks.findNewPickIdForOrder(empty.getId()).getOrderCount());

        inTransaction(() -> picks.deleteEmptyPicks());
        // Only the itemless pick is deleted.
        assertNull(picks.findById(empty.getId()));
        assertEquals(one.getId(), picks.findById(one.getId()).getId());
    }

    /**
     * Stock counts in the pick's own location group only, unless multi location group picking
     * lets any of the given groups count. Non-inventory parts always count.
     */
    @Test
    void findsFulfillablePicksInTheAllowedLocationGroups() {
        int otherLg = lg("other");
        int part = part(10);
        // Five units in each group: the tag in otherLg sits in a pickable location, and the one in
        // lg sits in a location not marked pickable, which the expectations below never count.
        save(with(new TagFpo(), "partId", part, "qty", qty(5), "qtyCommitted", qty(0), "locationId",
                id(new LocationFpo(), "locationGroupId", otherLg, "pickable", true)),
                with(new TagFpo(), "partId", part, "qty", qty(5), "qtyCommitted", qty(0), "locationId",
                        id(new LocationFpo(), "locationGroupId", lg)));
        var stocked = pick("stocked", ENTERED);
        var service = pick("service", ENTERED);
        // The stocked pick needs 3 of the inventory part; the service pick's part needs no stock.
        item(stocked, part, SO, 0, "qty", qty(3));
        item(service, part(20), SO, 0);
        Set<Integer> both = Set.of(stocked.getId(), service.getId());
        Set<Integer> onlyService = Set.of(service.getId());
        Integer[] groups = {lg, otherLg};

        // Without the property, only otherLg holds countable stock, so only the service pick is
        // fulfillable, entirely or at all.
        assertEquals(onlyService, picks.getEntirelyFulfillableIds(both, groups));
        assertEquals(onlyService, picks.getFulfillableIds(both, groups));
        // ALL belongs to the service pick and NONE to the stocked pick, which the checks above
        // find unfulfillable.
        assertEquals(List.of(PickFinishConst.ALL, PickFinishConst.NONE), search(0, 0, f -> {
            f.lgIds = groups;
            f.finishStatus = true;
        })
                .getResults().stream().map(PickSearchTransformer::getPickFinishConst).toList());
        // Turns multi location group picking on; finally clears it so other tests run without it.
        System.setProperty("PickAllowMultiLocationGroupPicking", "true");
        try {
            // Now otherLg's 5 covers the 3 needed, so both picks qualify.
            assertEquals(both, picks.getEntirelyFulfillableIds(both, groups));
            assertEquals(both, picks.getFulfillableIds(both, groups));
            // Limited to lg, the only stock left is the tag that is not counted, so the stocked
            // pick drops out again.
            assertEquals(onlyService, picks.getEntirelyFulfillableIds(both, new Integer[] {lg}));
        } finally {
            System.clearProperty("PickAllowMultiLocationGroupPicking");
        }
    }

    /**
     * Part and parent may be null; more adds fields such as soItemId, bomId or bomItemId.
     */
    private static int moItem(Integer part, Integer parent, Object... more) {
        return id(with(new ManufactureOrderItemFpo(), "partId", part, "parentId", parent), more);
    }

    @Test
    void findsTheItemsToPickForOrderLinesWithTotals() {
        var p = pick("p", ENTERED);
        int so = so("SO").getId();
        int soItem = soItem(so);
        // Order lines saved with no fields, used only for their ids.
        int poItem = id(new PurchaseOrderItemFpo());
        int xoItem = id(new XoItemFpo());
        int woItem = id(new WorkOrderItemFpo());
        // Reuses the sales order id as this item's ship id, which findAllByShipId reads below.
        var first = item(p, PART, SO, so, "soItemId", soItem, "qty", qty(2), "shipId", so);
        var second = item(p, PART, SO, so, "soItemId", soItem, "qty", qty(3));
        var po = item(p, PART, OrderTypeConst.PO, 0, "poItemId", poItem);
        var xo = item(p, PART, OrderTypeConst.TO, 0, "xoItemId", xoItem, "qty", qty(4));
        var wo = item(p, PART, OrderTypeConst.WO, 0, "woItemId", woItem);

        // Both items on the sales line, of 2 and 3 units.
        assertEquals(ids(first, second), ids(pickItems.findAllBySoItemId(soItem)));
        assertEquals(ids(po, xo, wo), List.of(pickItems.findAllByPoItemId(poItem).get(0).getId(),
                pickItems.findAllByXoItemId(xoItem).get(0).getId(), pickItems.findAllByWoItemId(woItem).get(0).getId()));
        // The purchase, transfer and work order items carry order id 0, so only the sales items
        // match.
        assertEquals(ids(first, second), ids(pickItems.findAllByOrderIdAndOrderTypeId(so, 20)));
        // All five items are on the pick.
        assertEquals(List.of(5, true), List.of(pickItems.findAllByPickId(p.getId()).size(), pickItems.existsByPickId(p.getId())));
        assertEquals(ids(first), ids(pickItems.findAllByShipId(so)));
        // The order type picks the item column summed (any other type the work order one); both must match.
        assertEquals(List.of(0, 0, 0), List.of(qty(5).compareTo(pickItems.getTotalOnPickItems(20, soItem)),
                qty(4).compareTo(pickItems.getTotalOnPickItems(30, xoItem)), qty(1).compareTo(pickItems.getTotalOnPickItems(40, woItem))));
        // Type 1 falls to the work order column, but no item has order type 1, so the sum over no
        // rows is null rather than zero.
        assertNull(pickItems.getTotalOnPickItems(1, woItem));
    }

    /** Item statuses order: 5 Entered New, 10 Entered, 20 Hold, ..., 50 Committed, 60 Finished. */
    @Test
    void reportsPickItemStatesAndBuildToOrderItems() {
        var p = pick("p", ENTERED);
        int finishedPart = part(10);
        int product = id(new ProductFpo(), "partId", PART);
        int so = so("SO").getId();
        int newOrder = so("New").getId();
        int soItem = id(new SalesOrderItemFpo(), "soId", so, "productId", product);
        // Status 5 is Entered New; bto is status 50, Committed, and type 20, which the NotBto
        // query leaves out.
        var enteredNew = item(p, PART, SO, so, "soItemId", soItem, "statusId", 5);
        var bto = item(p, PART, SO, so, "soItemId", soItem, "statusId", 50, "typeId", 20);
        // A Finished item of another part, with no sales line.
        item(p, finishedPart, SO, so, "statusId", 60);
        // The only item of newOrder, Entered New.
        item(p, PART, SO, newOrder, "statusId", 5);
        // Build to order items of the sales line, or of the work order item two levels above.
        int soMoItem = moItem(PART, null, "soItemId", soItem);
        int otherPartMoItem = moItem(finishedPart, null, "soItemId", soItem);
        int top = moItem(PART, null);
        // leaf sits under an item with no part whose parent is top, so leaf is two levels below
        // top.
        int leaf = moItem(PART, moItem(null, top));
        int otherLeaf = moItem(finishedPart, moItem(null, top));
        // A build to order work order pick item whose work order item points at top.
        var woBto = item(p, PART, OrderTypeConst.WO, 0, "typeId", 20, "woItemId",
                id(new WorkOrderItemFpo(), "moItemId", top));

        // so has Committed and Finished items, so not all of its items are entered; newOrder's
        // only item is Entered New and counts as entered.
        assertEquals(List.of(false, true), List.of(pickItems.allPickItemsEntered(so, SO), pickItems.allPickItemsEntered(newOrder, SO)));
        // The only Committed item is build to order and is left out.
        assertEquals(List.of(true, false), List.of(pickItems.existsByOrderIdAndOrderTypeIdAndStatusAndNotBto(so, SO, ENTERED_NEW),
                pickItems.existsByOrderIdAndOrderTypeIdAndStatusAndNotBto(so, SO, COMMITTED)));
        // Committed is found through bto, which this check does not exclude; no item is on Hold.
        assertEquals(List.of(true, false), List.of(pickItems.hasPickItemInStatus(so, SO, COMMITTED), pickItems.hasPickItemInStatus(so, SO, HOLD)));
        // The Finished item is left out; the two items on the sales line remain.
        assertEquals(ids(enteredNew, bto), ids(pickItems.findAllNoneFulfilledByOrderId(so, 20)));
        // Of the five items on the pick, the Finished one is left out, leaving 4.
        assertEquals(4, pickItems.findAllNoneFulfilledByPickId(p.getId()).size());
        // finishedPart's only item is Finished and does not count as on a pick.
        assertEquals(List.of(true, false), List.of(pickItems.isOnPick(PART), pickItems.isOnPick(finishedPart)));
        // The sales line's MO item for PART matches bto; the one for finishedPart matches nothing.
        assertEquals(ids(bto), ids(pickItems.getBtoPickItemsForSo(soMoItem)));
        assertEquals(List.of(), pickItems.getBtoPickItemsForSo(otherPartMoItem));
        // leaf is two levels under top, whose work order item carries woBto; otherLeaf has another
        // part and matches nothing.
        assertEquals(ids(woBto), ids(pickItems.getBtoPickItemsForMo(leaf)));
        assertEquals(List.of(), pickItems.getBtoPickItemsForMo(otherLeaf));

        // Removes the three items of so and leaves newOrder's item and woBto.
        inTransaction(() -> pickItems.deleteAllByOrderIdAndOrderTypeId(so, SO));
        assertEquals(List.of(), pickItems.findAllByOrderIdAndOrderTypeId(so, 20));
        assertEquals(2, pickItems.findAllByPickId(p.getId()).size());
    }

    /**
     * A work order item is picked from the BOM's pick-from location, the work order's location, or
     * the BOM item's location for the pick's own location group.
     */
    @Test
    void findsTheLocationsToPickAWorkOrderItemFrom() {
        var p = pick("p", ENTERED);
        int bomItem = id(new BomItemFpo());
        int otherLg = lg("other");
        // Location ids 1 to 4 are plain ids set on the rows and read back; no location rows are
        // saved for them.
        int bom = id(new BomFpo(), "pickFromLocation", 1);
        // The BOM item maps to location 3 for the test's group and to location 4 for otherLg.
        save(with(new BomItemToLocationFpo(), "bomItemId", bomItem, "locationGroupId", lg, "locationId", 3),
                with(new BomItemToLocationFpo(), "bomItemId", bomItem, "locationGroupId", otherLg, "locationId", 4));
        int moItem = moItem(PART, null, "bomId", bom, "bomItemId", bomItem);
        int wo = id(new WorkOrderFpo(), "moItemId", moItem, "locationId", 2);
        int woItem = id(new WorkOrderItemFpo(), "woId", wo, "moItemId", moItem);
        var woPickItem = item(p, PART, OrderTypeConst.WO, wo, "woItemId", woItem);
        // A pick in a third group, with no BOM item mapping there.
        var thirdGroupItem = item(pick("q", PickStatusConst.ENTERED, "locationGroupId", lg("third")), PART,
                OrderTypeConst.WO, wo, "woItemId", woItem);

        var found = pickItems.getPickItemLocationData(woPickItem.getId());
        // BOM pick-from 1, work order 2, and 3 from the mapping for the pick's own group, not 4.
        assertEquals(List.of(1, 2, 3), List.of(found.getBomPickFromLocationId(), found.getWoLocationId(), found.getBomItemLocationId()));
        found = pickItems.getPickItemLocationData(thirdGroupItem.getId());
        // Arrays.asList is used because List.of rejects the null expected for the unmapped group.
        assertEquals(Arrays.asList(1, 2, null), Arrays.asList(found.getBomPickFromLocationId(), found.getWoLocationId(), found.getBomItemLocationId()));
    }
}
