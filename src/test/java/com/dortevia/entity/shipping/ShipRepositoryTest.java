package com.dortevia.entity.shipping;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.shipping.Rows.ids;
import static com.dortevia.entity.shipping.Rows.save;
import static com.dortevia.entity.shipping.Rows.sqlValue;
import static com.dortevia.entity.shipping.Rows.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.inventory.XoFpo;
import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.PosTransactionFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.shipping.CarrierFpo;
import com.dortevia.fbdata.shipping.CarrierServiceFpo;
import com.dortevia.fbdata.shipping.ShipCartonFpo;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbdata.shipping.ShipItemFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.ship.ShipNowOrderTransformer;
import com.dortevia.fbdata.transformers.ship.ShipSearchTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.PartTypeConst;
import com.dortevia.sdk.constants.SOItemStatusConst;
import com.dortevia.sdk.constants.SOItemTypeConst;
import com.dortevia.sdk.constants.ShipStatusConst;
import com.dortevia.sdk.constants.so.PaidStatusConst;

import com.evnt.util.Money;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ShipRepositoryTest {

    static final Date DAY = new Date(1_700_000_000_000L);

    private final ShipRepository ships = bean(ShipRepository.class);
    private final String u = unique("");
    private final int carrier = carrier("Carrier" + u);
    private final int lg = save(with(new LocationGroupFpo(), "name", "Group" + u)).getId();
    private final int customer = save(with(new CustomerFpo(), "name", "Cust" + u)).getId();
    private final SalesOrderFpo so = save(with(new SalesOrderFpo(), "num", "SO" + u, "customerId", customer, "customerPO", "CPO" + u,
            "shipToName", "Ship to" + u, "email", "so@x", "customerContact", "Contact" + u, "totalPrice", new BigDecimal(100), "dateFirstShip", DAY));
    private final PurchaseOrderFpo po = save(with(new PurchaseOrderFpo(), "num", "PO" + u, "vendorId",
            save(with(new VendorFpo(), "name", "Vend" + u)).getId(), "vendorSO", "VSO" + u, "remitToName", "Remit" + u));
    private final XoFpo xo = save(with(new XoFpo(), "num", "TO" + u, "fromLGId", lg, "shipToLGId", lg, "dateScheduled", DAY));

    static int carrier(String name) {
        return save(with(new CarrierFpo(), "name", name, "activeFlag", true)).getId();
    }

        /** A shipment of the order, of this test's carrier and location group unless more says else. */
    ShipFpo ship(String num, OrderTypeConst type, int orderId, ShipStatusConst status, Object... more) {
        String orderProperty = type == OrderTypeConst.SO ? "soId" : type == OrderTypeConst.PO ? "poId" : "xoId";
        return save(with(with(new ShipFpo(), "num", "SH" + u + num, "orderTypeId", type.getId(), orderProperty, orderId,
                "statusId", status.getId(), "carrierId", carrier, "locationGroupId", lg), more));
    }

    static int part(PartTypeConst type, String num) {
        return save(with(new PartFpo(), "num", num, "description", "About " + num, "typeId", type.getId())).getId();
    }

    /** The filters of the ship search; the ship number is always this test's prefix. */
    static class Filter {
        String orderNum;
        String shipToOrderNum;
        String locationGroup;
        String carrier;
        String customer;
        String tracking;
        String productNum;
        String partNum;
        String partDesc;
        int orderType;
        int service;
        int paid;
        ShipStatusConst status;
        Date shipDate;
        Date shipDateEnd;
        Date sched;
        Date schedEnd;
    }

    SearchResultsTransformer<ShipSearchTransformer> search(int start, int count, Consumer<Filter> setup) {
        Filter f = new Filter();
        setup.accept(f);
        return ships.getShipSearchList(start, count, f.orderNum, "sh" + u, f.orderType, f.shipToOrderNum, f.status,
                f.locationGroup, f.carrier, f.service, f.customer, f.tracking, f.shipDate, f.shipDateEnd, f.sched, f.schedEnd, f.productNum,
                null, f.partNum, f.partDesc, null, null, null, f.paid, null);
    }

    List<String> searchNums(Consumer<Filter> setup) {
        return search(0, 0, setup).getResults().stream().map(row -> row.getShipNum().substring(2 + u.length())).collect(Collectors.toList());
    }

    @Test
    void findsShipmentsByNumberOrderStatusAndLocationGroup() {
        ShipFpo entered = ship("a", OrderTypeConst.SO, so.getId(), ShipStatusConst.ENTERED);
        ShipFpo packed = ship("b", OrderTypeConst.SO, so.getId(), ShipStatusConst.PACKED);
        ShipFpo shipped = ship("c", OrderTypeConst.PO, po.getId(), ShipStatusConst.SHIPPED);
        ShipFpo toShip = ship("d", OrderTypeConst.TO, xo.getId(), ShipStatusConst.ENTERED, "ownerIsFrom", true);
        int shipItem = save(with(new ShipItemFpo(), "shipId", packed.getId())).getId();

        assertEquals(entered.getId(), ships.findByNum(entered.getNum()).getId());
        assertTrue(ids(ships.findAllByStatusId(ShipStatusConst.SHIPPED)).contains(shipped.getId()));
        assertEquals(List.of(entered.getId()), ids(ships.findByOrderIdAndTypeAndStatus(so.getId(), 20, ShipStatusConst.ENTERED)));
        assertTrue(ships.existsByOrderIdAndTypeAndStatus(po.getId(), OrderTypeConst.PO, ShipStatusConst.PACKED, ShipStatusConst.SHIPPED));
        assertFalse(ships.existsByOrderIdAndTypeAndStatus(so.getId(), OrderTypeConst.SO, ShipStatusConst.SHIPPED));
        assertEquals(List.of(toShip.getId()), ids(ships.findByOrderIdAndTypeAndStatusAndLocGrpId(xo.getId(), 30, ShipStatusConst.ENTERED, lg, true)));
        assertEquals(List.of(), ships.findByOrderIdAndTypeAndStatusAndLocGrpId(xo.getId(), 30, ShipStatusConst.ENTERED, lg, false));
        assertEquals(List.of(entered.getId(), packed.getId()), ids(ships.findByOrderId(so.getId(), 20)));
        assertEquals(List.of(packed.getId(), entered.getId()), ids(ships.findByOrderIdAndOrderTypeId(so.getId(), OrderTypeConst.SO)));
        assertEquals(List.of(), ships.findByOrderIdAndOrderTypeId(so.getId(), OrderTypeConst.WO));
        assertEquals(packed.getId(), ships.findByItemId(shipItem).getId());
        assertNull(ships.findByItemId(0));
    }

    /** The open shipment with the highest status wins; without allowEntered only a packed one counts. */
    @Test
    void findsTheMostAdvancedOpenShipmentOfAnOrderNumber() {
        ship("a", OrderTypeConst.SO, so.getId(), ShipStatusConst.ENTERED);
        ShipFpo packed = ship("b", OrderTypeConst.SO, so.getId(), ShipStatusConst.PACKED);
        ShipFpo poShip = ship("c", OrderTypeConst.PO, po.getId(), ShipStatusConst.ENTERED);

        assertEquals(packed.getId(), ships.findByOrderNum(20, so.getNum(), true));
        assertEquals(packed.getId(), ships.findByOrderNum(20, so.getNum(), false));
        assertEquals(poShip.getId(), ships.findByOrderNum(10, po.getNum(), true));
        assertEquals(0, ships.findByOrderNum(10, po.getNum(), false));
        assertEquals(0, ships.findByOrderNum(30, po.getNum(), true));
    }

    @Test
    void searchesShipmentsOfAllOrderKindsAndCountsTheMatchesBehindAPage() {
        int service = save(with(new CarrierServiceFpo(), "carrierId", carrier, "name", "Ground" + u)).getId();
        ship("a", OrderTypeConst.SO, so.getId(), ShipStatusConst.PACKED, "carrierServiceId", service, "dateShipped", DAY);
        ship("b", OrderTypeConst.PO, po.getId(), ShipStatusConst.ENTERED);
        ship("c", OrderTypeConst.TO, xo.getId(), ShipStatusConst.ENTERED);

        SearchResultsTransformer<ShipSearchTransformer> first = search(0, 2, f -> { });
        assertEquals(3, first.getResultCount());
        ShipSearchTransformer row = first.getResults().get(0);
        assertEquals(List.of("SO", so.getNum(), "Ship to" + u, "CPO" + u, "Carrier" + u, "Ground" + u, DAY, DAY, "Packed", 10),
                List.of(row.getOrderTypeName(), row.getOrderNum(), row.getShipToName(), row.getShipToOrderNum(), row.getCarrierName(),
                        row.getCarrierServiceName(), row.getDateScheduled(), row.getDateShipped(), row.getShipStatusName(), row.getPaidStatusId()));
        assertEquals(List.of(po.getNum(), "Remit" + u, "VSO" + u), List.of(first.getResults().get(1).getOrderNum(),
                first.getResults().get(1).getShipToName(), first.getResults().get(1).getShipToOrderNum()));

        SearchResultsTransformer<ShipSearchTransformer> last = search(2, 2, f -> { });
        assertEquals(3, last.getResultCount());
        assertEquals(List.of(xo.getNum(), "Group" + u), List.of(last.getResults().get(0).getOrderNum(), last.getResults().get(0).getXoFromLocationGroupName()));
        assertEquals(3, search(0, 5, f -> { }).getResultCount());
    }

    @Test
    void searchFiltersByOrderStatusPlaceAndCarrier() {
        int service = save(with(new CarrierServiceFpo(), "carrierId", carrier, "name", "Air" + u)).getId();
        int otherLg = save(with(new LocationGroupFpo(), "name", "Yard" + u)).getId();
        ship("a", OrderTypeConst.SO, so.getId(), ShipStatusConst.SHIPPED, "dateShipped", DAY, "carrierServiceId", service);
        ship("b", OrderTypeConst.PO, po.getId(), ShipStatusConst.PACKED, "locationGroupId", otherLg);
        ship("c", OrderTypeConst.TO, xo.getId(), ShipStatusConst.ENTERED, "carrierId", carrier("Other" + u));

        assertEquals(List.of("a"), searchNums(f -> f.orderNum = "so" + u));
        assertEquals(List.of("b"), searchNums(f -> f.orderType = 10));
        assertEquals(List.of("a", "b"), searchNums(f -> f.shipToOrderNum = u));
        assertEquals(List.of("a", "b", "c"), searchNums(f -> f.status = ShipStatusConst.ALL));
        assertEquals(List.of("b", "c"), searchNums(f -> f.status = ShipStatusConst.ALL_OPEN));
        assertEquals(List.of("b"), searchNums(f -> f.status = ShipStatusConst.PACKED));
        assertEquals(List.of("b"), searchNums(f -> f.locationGroup = "yard" + u));
        assertEquals(List.of("a", "c"), searchNums(f -> f.locationGroup = lg + ""));
        assertEquals(List.of("a", "b"), searchNums(f -> f.carrier = "carrier" + u));
        assertEquals(List.of("c"), searchNums(f -> f.carrier = "other" + u));
        assertEquals(List.of("a"), searchNums(f -> {
            f.carrier = carrier + "";
            f.service = service;
        }));
        assertEquals(List.of("a"), searchNums(f -> f.customer = "cust" + u));
        assertEquals(List.of("b"), searchNums(f -> f.customer = "vend" + u));
        // The ship date range applies only when it differs from the full range.
        assertEquals(List.of("a"), searchNums(f -> {
            f.shipDate = DAY;
            f.shipDateEnd = DAY;
        }));
        assertEquals(List.of("a", "c"), searchNums(f -> {
            f.sched = DAY;
            f.schedEnd = DAY;
        }));
    }

    @Test
    void searchFiltersByTrackingItemsAndPayment() {
        int soPart = part(PartTypeConst.INVENTORY, "Bolt" + u);
        int product = save(with(new ProductFpo(), "num", "Prod" + u, "partId", soPart)).getId();
        int soItem = save(with(new SalesOrderItemFpo(), "soId", so.getId(), "productId", product)).getId();
        int poItem = save(with(new PurchaseOrderItemFpo(), "poId", po.getId(), "partId", part(PartTypeConst.INVENTORY, "Nut" + u))).getId();
        SalesOrderFpo unpaid = save(with(new SalesOrderFpo(), "num", "SO2" + u, "customerId", customer, "totalPrice", BigDecimal.TEN));
        SalesOrderFpo partly = save(with(new SalesOrderFpo(), "num", "SO3" + u, "customerId", customer, "totalPrice", BigDecimal.TEN));
        ShipFpo a = ship("a", OrderTypeConst.SO, so.getId(), ShipStatusConst.ENTERED);
        ShipFpo b = ship("b", OrderTypeConst.PO, po.getId(), ShipStatusConst.ENTERED);
        ship("c", OrderTypeConst.SO, unpaid.getId(), ShipStatusConst.ENTERED);
        ship("d", OrderTypeConst.SO, partly.getId(), ShipStatusConst.ENTERED);
        save(with(new ShipCartonFpo(), "shipId", a.getId(), "trackingNum", "1Z" + u),
                with(new ShipCartonFpo(), "shipId", a.getId(), "trackingNum", "1Z" + u + "2"));
        save(with(new ShipItemFpo(), "shipId", a.getId(), "orderTypeId", 20, "soItemId", soItem),
                with(new ShipItemFpo(), "shipId", b.getId(), "orderTypeId", 10, "poItemId", poItem));
        save(with(new PosTransactionFpo(), "soId", so.getId(), "amount", new Money(new BigDecimal(60))),
                with(new PosTransactionFpo(), "soId", so.getId(), "amount", new Money(new BigDecimal(40))),
                with(new PosTransactionFpo(), "soId", partly.getId(), "amount", new Money(BigDecimal.ONE)));

        assertEquals(List.of("a"), searchNums(f -> f.tracking = "1z" + u));
        assertEquals(List.of("a"), searchNums(f -> f.productNum = "prod" + u));
        assertEquals(List.of("a"), searchNums(f -> f.partNum = "bolt" + u));
        assertEquals(List.of("b"), searchNums(f -> {
            f.orderType = 10;
            f.partDesc = "nut" + u;
        }));
        assertEquals(List.of(), searchNums(f -> {
            f.orderType = 20;
            f.partNum = "nut" + u;
        }));
        assertEquals(List.of("a"), searchNums(f -> f.paid = PaidStatusConst.FULLY_PAID.getId()));
        assertEquals(List.of("a", "d"), searchNums(f -> f.paid = PaidStatusConst.HAS_PAYMENT.getId()));
        assertEquals(List.of("b", "c"), searchNums(f -> f.paid = PaidStatusConst.NO_PAYMENT.getId()));
        assertEquals(List.of(30, 10, 10, 20), search(0, 0, f -> { }).getResults().stream()
                .map(ShipSearchTransformer::getPaidStatusId).collect(Collectors.toList()));
    }

    @Test
    void listsUnshippedShipmentsToShipNowWithTheirLinesThatNeedNoPicking() {
        int otherCarrier = carrier("Other" + u);
        int service = part(PartTypeConst.SERVICE, "Svc" + u);
        save(with(new SalesOrderItemFpo(), "soId", so.getId(), "typeId", SOItemTypeConst.MISC_SALE.getId()),
                with(new SalesOrderItemFpo(), "soId", so.getId(), "typeId", SOItemTypeConst.SALE.getId()));
        save(with(new PurchaseOrderItemFpo(), "poId", po.getId(), "partId", service));
        save(with(new XoItemFpo(), "xoId", xo.getId()), with(new XoItemFpo(), "xoId", xo.getId(), "partId", service));
        ShipFpo soShip = ship("a", OrderTypeConst.SO, so.getId(), ShipStatusConst.PACKED, "cartonCount", 2);
        ship("b", OrderTypeConst.SO, so.getId(), ShipStatusConst.SHIPPED);
        ship("c", OrderTypeConst.SO, so.getId(), ShipStatusConst.ENTERED, "carrierId", otherCarrier);
        ShipFpo poShip = ship("d", OrderTypeConst.PO, po.getId(), ShipStatusConst.ENTERED);
        ShipFpo toShip = ship("e", OrderTypeConst.TO, xo.getId(), ShipStatusConst.ENTERED, "locationGroupId", lg);

        List<ShipNowOrderTransformer> soList = ships.getShipNowSoList(List.of(carrier), null);
        assertEquals(1, soList.size());
        ShipNowOrderTransformer row = soList.get(0);
        assertEquals(List.of("SO", so.getNum(), "Ship to" + u, 2, "Carrier" + u, soShip.getId(), customer, soShip.getNum(), so.getId(), 20, "so@x", "Contact" + u, 1L),
                List.of(row.getOrderTypeName(), row.getOrderNum(), row.getShipToName(), row.getCartonCount(), row.getCarrierName(), row.getShipId(),
                        row.getAccountId(), row.getShipNum(), row.getOrderId(), row.getStatusId(), row.getEmail(), row.getContact(), row.getServiceItemCount()));
        assertEquals(2, ships.getShipNowSoList(List.of(carrier, otherCarrier), new Integer[] {lg}).size());
        assertEquals(List.of(), ships.getShipNowSoList(List.of(carrier), new Integer[] {lg + 1_000_000}));

        ShipNowOrderTransformer poRow = ships.getShipNowPoList(List.of(carrier), null).get(0);
        assertEquals(List.of(poShip.getId(), po.getId(), po.getVendorId(), "Remit" + u, 1L),
                List.of(poRow.getShipId(), poRow.getOrderId(), poRow.getAccountId(), poRow.getShipToName(), poRow.getServiceItemCount()));
        ShipNowOrderTransformer toRow = ships.getShipNowToList(List.of(carrier), new Integer[] {lg}).get(0);
        assertEquals(List.of(toShip.getId(), xo.getId(), "Group" + u, "Group" + u, false, 2L), List.of(toRow.getShipId(), toRow.getOrderId(),
                toRow.getFromLocationGroupName(), toRow.getShipToLocationGroupName(), toRow.getOwnerIsFrom(), toRow.getServiceItemCount()));
    }

    @Test
    void findsTheOpenOrderLinesThatAShipmentFulfillsWithoutPicking() {
        int service = part(PartTypeConst.SERVICE, "Svc" + u);
        int serviceProduct = save(with(new ProductFpo(), "num", "Svc" + u, "partId", service)).getId();
        int open = SOItemStatusConst.ENTERED.getId();
        SalesOrderItemFpo misc = save(with(new SalesOrderItemFpo(), "soId", so.getId(), "typeId", SOItemTypeConst.MISC_SALE.getId(), "statusId", open));
        SalesOrderItemFpo serviceLine = save(with(new SalesOrderItemFpo(), "soId", so.getId(), "productId", serviceProduct, "statusId", open));
        SalesOrderItemFpo shipping = save(with(new SalesOrderItemFpo(), "soId", so.getId(), "typeId", SOItemTypeConst.SHIPPING.getId(), "statusId", open));
        save(with(new SalesOrderItemFpo(), "soId", so.getId(), "typeId", SOItemTypeConst.NOTE.getId(), "statusId", SOItemStatusConst.FULFILLED.getId()),
                with(new SalesOrderItemFpo(), "soId", so.getId(), "typeId", SOItemTypeConst.DROP_SHIP.getId(), "productId", serviceProduct),
                with(new SalesOrderItemFpo(), "soId", so.getId(), "typeId", SOItemTypeConst.SALE.getId(), "statusId", open));
        save(with(new ManufactureOrderItemFpo(), "soItemId", misc.getId(), "typeId", 10));
        save(with(new ManufactureOrderItemFpo(), "soItemId", serviceLine.getId(), "typeId", 40));
        XoItemFpo miscXoItem = save(with(new XoItemFpo(), "xoId", xo.getId(), "statusId", 40));
        save(with(new XoItemFpo(), "xoId", xo.getId(), "statusId", 50), with(new XoItemFpo(), "xoId", xo.getId(), "partId", service));
        ShipFpo soShip = ship("a", OrderTypeConst.SO, so.getId(), ShipStatusConst.ENTERED);
        ShipFpo toShip = ship("b", OrderTypeConst.TO, xo.getId(), ShipStatusConst.ENTERED);

        assertEquals(List.of(serviceLine.getId()), ids(ships.findServiceItemsToFulfill(soShip.getId())));
        assertEquals(List.of(shipping.getId()), ids(ships.findManufactureSalesOrderItemsToFulfill(soShip.getId())));
        assertEquals(List.of(), ships.findServiceItemsToFulfill(toShip.getId()));
        assertEquals(List.of(miscXoItem.getId()), ids(ships.findMiscXoItemsToShip(toShip.getId())));
    }

    /** Blanks the ship-to details of the customers' older shipments, in the audit history too. */
    @Test
    void purgesTheShipToDetailsOfOldShipmentsAndTheirAuditRows() {
        int otherCustomer = save(with(new CustomerFpo(), "name", "Other" + u)).getId();
        SalesOrderFpo otherSo = save(with(new SalesOrderFpo(), "num", "SO2" + u, "customerId", otherCustomer));
        Object[] details = {"shipToName", "Name" + u, "shipToAddress", "1 Road", "contact", "Ann", "dateShipped", DAY};
        ShipFpo old = ship("a", OrderTypeConst.SO, so.getId(), ShipStatusConst.SHIPPED, details);
        ShipFpo recent = ship("b", OrderTypeConst.SO, so.getId(), ShipStatusConst.SHIPPED, details);
        ShipFpo others = ship("c", OrderTypeConst.SO, otherSo.getId(), ShipStatusConst.SHIPPED, details);
        with(recent, "dateShipped", new Date(DAY.getTime() + 86_400_000L));
        inTransaction(() -> ships.save(recent));

        inTransaction(() -> ships.purgeData(List.of(customer), new Date(DAY.getTime() + 1000), "(removed)"));
        ShipFpo purged = ships.findById(old.getId());
        assertEquals(List.of("", "(removed)", ""), List.of(purged.getShipToName(), purged.getShipToAddress(), purged.getContact()));
        assertEquals("1 Road", ships.findById(recent.getId()).getShipToAddress());
        assertEquals("1 Road", ships.findById(others.getId()).getShipToAddress());
        assertEquals(0L, ((Number) sqlValue("SELECT COUNT(*) FROM Ship_Aud WHERE id = " + old.getId() + " AND shipToAddress <> ''")).longValue());
        assertEquals(2L, ((Number) sqlValue("SELECT COUNT(*) FROM Ship_Aud WHERE id = " + recent.getId() + " AND shipToAddress = '1 Road'")).longValue());
        inTransaction(() -> ships.purgeData(List.of(customer), new Date(DAY.getTime() + 1000), "(removed)"));
    }
}
