/*
 * Checks the shipment, shipment item and carton repositories against rows saved through Rows.
 * Every test instance saves its own carrier, location group, customer, sales order, purchase order
 * with a new vendor, and transfer order, each named with the suffix u. ship() then adds shipments
 * of those orders, numbered "SH" plus u plus a letter. search() turns a Filter filled by a lambda
 * into the long parameter list of the ship search, always narrowed to this instance's ship
 * numbers. found() reduces the hits to their letters, so assertions compare short lists. Field
 * initializers run in declaration order, so u must be set before the fields that use it.
 */
package com.dortevia.entity.shipping;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.shipping.Rows.*;
import static com.dortevia.sdk.constants.OrderTypeConst.PO;
import static com.dortevia.sdk.constants.OrderTypeConst.SO;
import static com.dortevia.sdk.constants.OrderTypeConst.TO;
import static com.dortevia.sdk.constants.ShipStatusConst.ENTERED;
import static com.dortevia.sdk.constants.ShipStatusConst.PACKED;
import static com.dortevia.sdk.constants.ShipStatusConst.SHIPPED;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.inventory.*;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.purchasing.*;
import com.dortevia.fbdata.sales.*;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.shipping.*;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.ship.ShipSearchTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.sdk.constants.*;
import com.dortevia.util.DateRange;

import com.evnt.util.Money;

import java.math.BigDecimal;
import java.util.*;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/**
 * Shipments with their items and cartons.
 */
class ShipRepositoryTest {

    /**
     * A fixed instant used for every scheduled and shipped date, so results can be compared with
     * equals against the same Date.
     */
    static final Date DAY = new Date(1_700_000_000_000L);

    private final ShipRepository ships = bean(ShipRepository.class);
    private final ShipItemRepository shipItems = bean(ShipItemRepository.class);
    private final ShipCartonRepository cartons = bean(ShipCartonRepository.class);
    /**
     * The suffix carried by every name and number saved here; the searches narrow on it, and
     * found() cuts "SH" plus its length off each ship number.
     */
    private final String u = unique("");
    private final int carrier = carrier("Carrier" + u);
    private final int lg = id(new LocationGroupFpo(), "name", "Group" + u);
    private final int customer = id(new CustomerFpo(), "name", "Cust" + u);
    /**
     * The customer PO, ship-to name, contact and first ship date of this order come back through
     * the search and ship-now rows, where the tests assert them.
     */
    private final SalesOrderFpo so = row(new SalesOrderFpo(), "num", "SO" + u, "customerId", customer, "customerPO", "CPO" + u,
            "shipToName", "Ship to" + u, "customerContact", "Contact" + u, "totalPrice", new BigDecimal(100), "dateFirstShip", DAY);
    /**
     * The vendor is saved inline; its name "Vend"+u and the vendor SO "VSO"+u are what the
     * customer and ship-to order filters match for purchase shipments.
     */
    private final PurchaseOrderFpo po = row(new PurchaseOrderFpo(), "num", "PO" + u, "vendorId",
            id(new VendorFpo(), "name", "Vend" + u), "vendorSO", "VSO" + u);
    /**
     * From and ship-to group are both lg; the search rows report "Group"+u as its from-group name.
     */
    private final XoFpo xo = row(new XoFpo(), "num", "TO" + u, "fromLGId", lg, "shipToLGId", lg, "dateScheduled", DAY);

    /**
     * Static so it can be called while fields are still being set; it returns the id of an active
     * carrier with the given name.
     */
    static int carrier(String name) {
        return id(new CarrierFpo(), "name", name, "activeFlag", true);
    }

    /** A shipment of this test's order of the type, carrier and location group unless more says else. */
    ShipFpo ship(String num, OrderTypeConst type, ShipStatusConst status, Object... more) {
        // Picks the order key by type: soId for SO, poId for PO, and xoId for anything else, so TO
        // takes the last branch.
        String order = type == SO ? "soId" : type == PO ? "poId" : "xoId";
        // with() sets the defaults first and row() then applies more over them, so an entry such
        // as "carrierId" or "soId" in more replaces the default before the shipment is saved. Ship
        // "a" is saved as "SH"+u+"a".
        return row(with(new ShipFpo(), "num", "SH" + u + num, "orderTypeId", type.getId(), order,
                type == SO ? so.getId() : type == PO ? po.getId() : xo.getId(), "statusId", status.getId(), "carrierId", carrier,
                "locationGroupId", lg), more);
    }

    /** The filters of the ship search; the ship number is always this test's prefix. */
    static class Filter {
        /**
         * Unset strings stay null and unset ints stay 0, which are the values search() hands the
         * repository for any filter a test leaves alone.
         */
        String orderNum, shipToOrderNum, lg, carrier, customer, tracking, productNum, partNum, partDesc;
        int orderType, service, paid;
        ShipStatusConst status;
        Date shipDate, shipDateEnd, sched, schedEnd;
    }

    /**
     * The ship number filter is "sh"+u in lower case while numbers are saved as "SH"+u, so every
     * search here depends on that match ignoring case.
     */
    SearchResultsTransformer<ShipSearchTransformer> search(int start, int count, Consumer<Filter> setup) {
        Filter f = new Filter();
        setup.accept(f);
        return ships.getShipSearchList(start, count, f.orderNum, "sh" + u, f.orderType, f.shipToOrderNum, f.status, f.lg, f.carrier,
                f.service, f.customer, f.tracking, f.shipDate, f.shipDateEnd, f.sched, f.schedEnd, f.productNum, null, f.partNum,
                f.partDesc, null, null, null, f.paid, null);
    }

    /** The numbers of the shipments found, less this test's prefix. */
    List<String> found(Consumer<Filter> setup) {
        // Asks for start 0 and count 0, then strips the first 2 + u.length() characters, so
        // "SH"+u+"b" becomes "b".
        return search(0, 0, setup).getResults().stream().map(row -> row.getShipNum().substring(2 + u.length())).toList();
    }

    @Test
    void findsShipmentsByNumberAndOrder() {
        // The sales order gets one entered and one packed shipment, the purchase order one shipped
        // and one entered, and the transfer order one entered with ownerIsFrom set.
        var entered = ship("a", SO, ENTERED);
        var packed = ship("b", SO, PACKED);
        ship("c", PO, SHIPPED);
        var toShip = ship("d", TO, ENTERED, "ownerIsFrom", true);
        int shipItem = id(new ShipItemFpo(), "shipId", packed.getId());
        int poShip = ship("e", PO, ENTERED).getId();

        assertEquals(entered.getId(), ships.findByNum(entered.getNum()).getId());
        // Some calls take the raw type id: 20 for the sales order, 10 for the purchase order and
        // 30 for the transfer order, the same ids the items and cartons here pair with those
        // orders.
        assertEquals(ids(entered), ids(ships.findByOrderIdAndTypeAndStatus(so.getId(), 20, ENTERED)));
        // Any listed status counts: the purchase order has a shipped shipment, so PACKED or
        // SHIPPED gives true, while the sales order's shipments are entered and packed, so SHIPPED
        // alone gives false.
        assertEquals(List.of(true, false), List.of(ships.existsByOrderIdAndTypeAndStatus(po.getId(), PO, PACKED, SHIPPED),
                ships.existsByOrderIdAndTypeAndStatus(so.getId(), SO, SHIPPED)));
        assertEquals(ids(toShip), ids(ships.findByOrderIdAndTypeAndStatusAndLocGrpId(xo.getId(), 30, ENTERED, lg, true)));
        assertEquals(ids(entered, packed), ids(ships.findByOrderId(so.getId(), 20)));
        // These are the same two shipments as on the line above, but packed is expected first, so
        // the two finders do not share one order.
        assertEquals(ids(packed, entered), ids(ships.findByOrderIdAndOrderTypeId(so.getId(), SO)));
        assertEquals(packed.getId(), ships.findByItemId(shipItem).getId());
        // The open shipment with the highest status wins; without allowEntered only a packed one.
        int p = packed.getId();
        // The sales order's packed shipment wins with or without allowEntered. The purchase
        // order's only open shipment is entered, so it is found with true and gives 0 with false.
        // Type 30 with a purchase order number finds nothing and gives 0.
        assertEquals(List.of(p, p, poShip, 0, 0), List.of(ships.findByOrderNum(20, so.getNum(), true),
                ships.findByOrderNum(20, so.getNum(), false), ships.findByOrderNum(10, po.getNum(), true),
                ships.findByOrderNum(10, po.getNum(), false), ships.findByOrderNum(30, po.getNum(), true)));
    }

    @Test
    void searchesShipmentsAndRecountsPages() {
        int service = id(new CarrierServiceFpo(), "carrierId", carrier, "name", "Ground" + u);
        ship("a", SO, PACKED, "carrierServiceId", service, "dateShipped", DAY);
        ship("b", PO, ENTERED);
        ship("c", TO, ENTERED);

        // A page of two out of three matches; getResultCount must still report all three.
        var first = search(0, 2, f -> { });
        assertEquals(3, first.getResultCount());
        var row = first.getResults().get(0);
        // Row one is the sales shipment: the customer PO shows as the ship-to order number, the
        // scheduled date comes from the order's first ship date, and paid status is 10 since no
        // payments were saved.
        assertEquals(List.of(so.getNum(), "Ship to" + u, "CPO" + u, "Ground" + u, DAY, DAY, "Packed", 10), List.of(row.getOrderNum(),
                row.getShipToName(), row.getShipToOrderNum(), row.getCarrierServiceName(), row.getDateScheduled(), row.getDateShipped(),
                row.getShipStatusName(), row.getPaidStatusId()));
        // Starting at 2 leaves only the transfer shipment, and the count is still 3 on this later
        // page.
        var last = search(2, 2, f -> { });
        row = last.getResults().get(0);
        assertEquals(List.of(3, xo.getNum(), "Group" + u), List.of(last.getResultCount(), row.getOrderNum(), row.getXoFromLocationGroupName()));
        // A page larger than the matches gives the same total.
        assertEquals(3, search(0, 5, f -> { }).getResultCount());
    }

    @Test
    void searchFiltersByOrderStatusPlaceCarrierAndDates() {
        int service = id(new CarrierServiceFpo(), "carrierId", carrier, "name", "Air" + u);
        int yard = id(new LocationGroupFpo(), "name", "Yard" + u);
        ship("a", SO, SHIPPED, "dateShipped", DAY, "carrierServiceId", service);
        ship("b", PO, PACKED, "locationGroupId", yard);
        // Shipment c gets a carrier of its own, so only a and b carry "Carrier"+u.
        ship("c", TO, ENTERED, "carrierId", carrier("Other" + u));
        List<String> a = List.of("a");

        assertEquals(a, found(f -> f.orderNum = "so" + u));
        // u alone matches both the customer PO "CPO"+u and the vendor SO "VSO"+u, so this one
        // field covers both order kinds; the transfer order has neither.
        assertEquals(List.of("a", "b"), found(f -> f.shipToOrderNum = u));
        // ALL_OPEN keeps the packed and entered shipments and drops the shipped one.
        assertEquals(List.of("b", "c"), found(f -> f.status = ShipStatusConst.ALL_OPEN));
        assertEquals(List.of("b"), found(f -> f.lg = "yard" + u));
        assertEquals(List.of("a", "b"), found(f -> f.carrier = "carrier" + u));
        // Here the carrier filter is the id as text, and together with the service it narrows to
        // a.
        assertEquals(a, found(f -> {
            f.carrier = carrier + "";
            f.service = service;
        }));
        assertEquals(a, found(f -> f.customer = "cust" + u));
        // The customer filter also matches the vendor of a purchase shipment.
        assertEquals(List.of("b"), found(f -> f.customer = "vend" + u));
        // The ship date range applies only when it differs from the full range.
        assertEquals(a, found(f -> f.shipDate = f.shipDateEnd = DAY));
        // b and c have no ship date, yet they still appear for this range.
        assertEquals(List.of("a", "b", "c"), found(f -> {
            f.shipDate = DateRange.getFirstDate();
            f.shipDateEnd = DAY;
        }));
        // a and c match through the sales order's first ship date and the transfer order's
        // scheduled date; the purchase order has neither set.
        assertEquals(List.of("a", "c"), found(f -> f.sched = f.schedEnd = DAY));
    }

    @Test
    void searchFiltersByTrackingPartAndPayment() {
        // A purchase line with no order of its own, whose part carries the description the part
        // filter looks for.
        int poItem = id(new PurchaseOrderItemFpo(), "partId", id(new PartFpo(), "description", "Nut" + u));
        var a = ship("a", SO, ENTERED);
        var b = ship("b", PO, ENTERED);
        // A second sales order totalling 10, so a payment of 1 leaves it partly paid.
        var partly = row(new SalesOrderFpo(), "num", "SO3" + u, "customerId", customer, "totalPrice", BigDecimal.TEN);
        ship("c", SO, ENTERED, "soId", partly.getId());
        // Both cartons on a match the tracking filter, yet a is expected only once.
        save(with(new ShipCartonFpo(), "shipId", a.getId(), "trackingNum", "1Z" + u),
                with(new ShipCartonFpo(), "shipId", a.getId(), "trackingNum", "1Z" + u + "2"));
        row(new ShipItemFpo(), "shipId", b.getId(), "orderTypeId", 10, "poItemId", poItem);
        // Order so totals 100 and gets 60 + 40 = 100, paid in full; partly totals 10 and gets 1;
        // the purchase shipment's order has no payments.
        save(with(new PosTransactionFpo(), "soId", so.getId(), "amount", new Money(new BigDecimal(60))),
                with(new PosTransactionFpo(), "soId", so.getId(), "amount", new Money(new BigDecimal(40))),
                with(new PosTransactionFpo(), "soId", partly.getId(), "amount", new Money(BigDecimal.ONE)));

        assertEquals(List.of("a"), found(f -> f.tracking = "1z" + u));
        assertEquals(List.of("b"), found(f -> {
            f.orderType = 10;
            f.partDesc = "nut" + u;
        }));
        // Paid status: 30 fully paid, 20 has payment, 10 no payment.
        assertEquals(List.of("a"), found(f -> f.paid = 30));
        // "Has payment" takes in fully paid orders too, so a joins c.
        assertEquals(List.of("a", "c"), found(f -> f.paid = 20));
        assertEquals(List.of("b"), found(f -> f.paid = 10));
    }

    @Test
    void listsShipmentsToShipNow() {
        // A part of type 20 that the order lines below use, kept as service.
        int service = id(new PartFpo(), "typeId", 20);
        // Two lines of types 11 and 10 on the sales order; its ship-now row is expected to report
        // a service count of 1.
        save(with(new SalesOrderItemFpo(), "soId", so.getId(), "typeId", 11), with(new SalesOrderItemFpo(), "soId", so.getId(), "typeId", 10));
        row(new PurchaseOrderItemFpo(), "poId", po.getId(), "partId", service);
        // One transfer line without a part and one with the part; the transfer row is expected to
        // count 2.
        save(with(new XoItemFpo(), "xoId", xo.getId()), with(new XoItemFpo(), "xoId", xo.getId(), "partId", service));
        var soShip = ship("a", SO, PACKED, "cartonCount", 2);
        ship("b", SO, SHIPPED);
        int otherCarrier = carrier("Other" + u);
        ship("c", SO, ENTERED, "carrierId", otherCarrier);
        var poShip = ship("d", PO, ENTERED);
        var toShip = ship("e", TO, ENTERED);

        // With this test's carrier and no groups only a is listed: b is shipped and c uses the
        // other carrier.
        var soList = ships.getShipNowSoList(List.of(carrier), null);
        var row = soList.get(0);
        assertEquals(List.of(1, so.getNum(), "Ship to" + u, 2, soShip.getId(), customer, so.getId(), 20, "Contact" + u, 1L),
                List.of(soList.size(), row.getOrderNum(), row.getShipToName(), row.getCartonCount(), row.getShipId(), row.getAccountId(),
                        row.getOrderId(), row.getStatusId(), row.getContact(), row.getServiceItemCount()));
        // Adding the other carrier and filtering on lg brings c in, giving 2 rows.
        assertEquals(2, ships.getShipNowSoList(List.of(carrier, otherCarrier), new Integer[] {lg}).size());
        row = ships.getShipNowPoList(List.of(carrier), null).get(0);
        // For a purchase shipment the account id is the order's vendor.
        assertEquals(List.of(poShip.getId(), po.getId(), po.getVendorId(), 1L), List.of(row.getShipId(), row.getOrderId(), row.getAccountId(),
                row.getServiceItemCount()));
        row = ships.getShipNowToList(List.of(carrier), new Integer[] {lg}).get(0);
        assertEquals(List.of(toShip.getId(), xo.getId(), 2L), List.of(row.getShipId(), row.getOrderId(), row.getServiceItemCount()));
    }

    private ShipCartonFpo carton(ShipFpo ship, int cartonNum, String trackingNum) {
        return row(new ShipCartonFpo(), "shipId", ship.getId(), "cartonNum", cartonNum, "trackingNum", trackingNum,
                "orderTypeId", 20, "orderId", so.getId(), "carrierId", carrier);
    }

    private static ShipItemFpo item(ShipFpo ship, Object... more) {
        return row(with(new ShipItemFpo(), "shipId", ship.getId(), "orderTypeId", 20), more);
    }

    @Test
    void findsCartonsItemsAndTracking() {
        int soItem = id(new SalesOrderItemFpo(), "soId", so.getId());
        int xoItem = id(new XoItemFpo(), "xoId", xo.getId());
        var ship = ship("a", SO, PACKED);
        // Carton 2 is saved before carton 1, so the finders below show their own order rather than
        // insert order.
        var second = carton(ship, 2, "1Z" + u);
        var first = carton(ship, 1, "");
        var soLine = item(ship, "shipCartonId", first.getId(), "soItemId", soItem);
        var xoLine = item(ship, "shipCartonId", first.getId(), "orderTypeId", 30, "xoItemId", xoItem, "qtyShipped", qty(2));
        var secondSoLine = item(ship, "shipCartonId", second.getId(), "soItemId", soItem);
        // A transfer line outside any carton; with xoLine's 2 it makes the 5 summed below.
        item(ship, "orderTypeId", 30, "xoItemId", xoItem, "qtyShipped", qty(3));

        // first comes before second here, though second was saved first.
        assertEquals(ids(first, second), ids(cartons.findAllByShipId(ship.getId())));
        // Both cartons belong to the sales order, so they are found under PACKED, like their
        // shipment, and none under SHIPPED. The carrier is used by these cartons, so the
        // dependency check gives true.
        assertEquals(List.of(2, second.getId(), 2, 0, true), List.of(cartons.countCartons(ship.getId()),
                cartons.findAllByShipIdAndCartonNum(ship.getId(), 2).getId(), cartons.findAll(so.getId(), 20, PACKED).size(),
                cartons.findAll(so.getId(), 20, SHIPPED).size(), cartons.findShipCartonCarrierDependencies(carrier)));
        // This finder returns the cartons the other way round, second first.
        assertEquals(ids(second, first), ids(cartons.findAllByOrderTypeAndId(so.getId(), 20)));
        // Lines sort by sales, purchase, then transfer line id, an empty id first.
        assertEquals(ids(xoLine, soLine), ids(shipItems.findAllByShipCartonId(first.getId())));
        assertEquals(ids(soLine, secondSoLine), ids(shipItems.findAllBySoItemId(soItem)));
        // Carton one holds two lines and the shipment four. The transfer line id appears twice. 2
        // + 3 sums to 5, so compareTo gives 0.
        assertEquals(List.of(true, 2, 4, 2, 0), List.of(shipItems.existsByCartonId(second.getId()), shipItems.countShipItems(first.getId()),
                shipItems.findAllByShipId(ship.getId()).size(), shipItems.findAllByXoItemId(xoItem).size(),
                qty(5).compareTo(shipItems.getSumQtyShippedByXoItem(xoItem))));
        // Both sales lines sit in cartons, but only carton 2 has a tracking number, so one row
        // comes back.
        var tracking = shipItems.findShipmentWithTracking(soItem);
        assertEquals(List.of(1, "1Z" + u, "Carrier" + u), List.of(tracking.size(), tracking.get(0).getTrackingNum(), tracking.get(0).getCarrierName()));
    }

    /** Tag and order line ids narrow the match only when they are set. */
    @Test
    void findsExistingShipItemsAndTheirLines() {
        var packed = ship("a", SO, PACKED);
        int part = id(new PartFpo());
        int uom = id(new UomFpo());
        // Tag ids are long; the item rows take them through tagId.
        long tag = row(new TagFpo(), "partId", part).getLongId();
        int soItem = id(new SalesOrderItemFpo(), "soLineItem", 3);
        int poItem = id(new PurchaseOrderItemFpo(), "poLineItem", 5);
        // Both items share itemId 1 and differ only in tag and order line, so each lookup must use
        // those to pick one.
        var tagged = item(packed, "itemId", 1, "tagId", tag, "soItemId", soItem, "uomId", uom);
        var other = item(packed, "itemId", 1, "tagId", tag + 1, "poItemId", poItem, "orderTypeId", 10);
        var xoLine = item(packed, "orderTypeId", 30, "xoItemId", id(new XoItemFpo(), "lineItem", 4));

        // Unused order line ids are passed as 0, null or -1, and each call still matches.
        assertEquals(ids(tagged, other), List.of(shipItems.findExistingShipItem(packed.getId(), tag, 1, soItem, 0, null).getId(),
                shipItems.findExistingShipItem(packed.getId(), tag + 1, 1, null, poItem, -1).getId()));
        // The same tag and item with another sales line finds nothing.
        assertNull(shipItems.findExistingShipItem(packed.getId(), tag, 1, soItem + 1, null, null));
        // No item sets the part, so isOnShip reaches it only through the tag; exactly one item
        // uses uom.
        assertEquals(List.of(true, 1), List.of(shipItems.isOnShip(part), shipItems.findUomDeleteDependencies(uom)));
        // Each order type reads its own line number field: soLineItem 3, poLineItem 5 and lineItem
        // 4.
        assertEquals(List.of(3, 5, 4), List.of(shipItems.getOrderLineNumber(tagged.getId(), 20),
                shipItems.getOrderLineNumber(other.getId(), 10), shipItems.getOrderLineNumber(xoLine.getId(), 30)));
    }

    /** Blanks the ship-to details of the customers' older shipments, in the audit history too. */
    @Test
    void purgesOldShipToDetailsWithTheirAuditRows() {
        // Details shared by the shipments; d lacks an address and e already holds the replacement
        // one.
        Object[] details = {"shipToName", "Name", "shipToAddress", "1 Road", "contact", "Ann", "dateShipped", DAY};
        var old = ship("a", SO, SHIPPED, details);
        var recent = ship("b", SO, SHIPPED, details);
        var others = ship("c", SO, SHIPPED, details);
        var noAddress = ship("d", SO, SHIPPED, "shipToName", "Name", "contact", "Ann", "dateShipped", DAY);
        var replaced = ship("e", SO, SHIPPED, "shipToName", "Name", "shipToAddress", "(removed)", "dateShipped", DAY);
        // Moves c to an order of a new customer, outside the purge list.
        others.setSoId(id(new SalesOrderFpo(), "customerId", save(new CustomerFpo()).getId()));
        // 86 400 000 ms is one day, which puts b after the cutoff below.
        recent.setDateShipped(new Date(DAY.getTime() + 86_400_000L));
        // The final assertion expects b to have two audit rows with the address: one from the
        // first save and one from this update.
        inTransaction(() -> {
            ships.save(recent);
            ships.save(others);
        });

        // The cutoff is DAY plus one second. a, d and e were shipped on DAY and fall before it; b,
        // a day later, does not; c belongs to another customer.
        inTransaction(() -> ships.purgeData(List.of(customer), new Date(DAY.getTime() + 1000), "(removed)"));
        for (var purged : List.of(ships.findById(old.getId()), ships.findById(noAddress.getId()))) {
            // Name and contact become empty and the address becomes the replacement, also for d,
            // which had no address.
            assertEquals(List.of("", "(removed)", ""), List.of(purged.getShipToName(), purged.getShipToAddress(), purged.getContact()));
        }
        // One that already holds the replacement address is skipped.
        assertEquals("Name", ships.findById(replaced.getId()).getShipToName());
        // b and c keep their address.
        assertEquals(List.of("1 Road", "1 Road"), List.of(ships.findById(recent.getId()).getShipToAddress(), ships.findById(others.getId()).getShipToAddress()));
        String audit = "SELECT COUNT(*) FROM Ship_Aud WHERE shipToAddress = '1 Road' AND id = ";
        // a's audit rows no longer show the old address, while b still has two.
        assertEquals(List.of(0L, 2L), List.of(((Number) sqlValue(audit + old.getId())).longValue(), ((Number) sqlValue(audit + recent.getId())).longValue()));
    }
}
