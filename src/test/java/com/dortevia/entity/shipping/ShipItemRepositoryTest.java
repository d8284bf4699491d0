package com.dortevia.entity.shipping;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.shipping.Rows.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.inventory.*;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.shipping.*;
import com.dortevia.sdk.constants.ShipStatusConst;

import java.util.List;

import org.junit.jupiter.api.Test;

class ShipItemRepositoryTest {

    private final ShipItemRepository shipItems = bean(ShipItemRepository.class);
    private final ShipCartonRepository cartons = bean(ShipCartonRepository.class);
    private final String carrierName = unique("Carrier");
    private final int carrier = ShipRepositoryTest.carrier(carrierName);
    private final int soItem = id(new SalesOrderItemFpo(), "soId", 0, "soLineItem", 3);
    private final int xoItem = id(new XoItemFpo(), "xoId", 0, "lineItem", 4);

    private ShipFpo ship(ShipStatusConst status) {
        return row(new ShipFpo(), "statusId", status.getId(), "orderTypeId", 20, "soId", soItem, "carrierId", carrier);
    }

    private ShipCartonFpo carton(ShipFpo ship, int cartonNum, String trackingNum) {
        return row(new ShipCartonFpo(), "shipId", ship.getId(), "cartonNum", cartonNum, "trackingNum", trackingNum,
                "orderTypeId", 20, "orderId", soItem, "carrierId", carrier);
    }

    private static ShipItemFpo item(ShipFpo ship, Object... more) {
        return row(with(new ShipItemFpo(), "shipId", ship.getId(), "orderTypeId", 20), more);
    }

    @Test
    void findsTheCartonsAndItemsOfAShipmentWithTheirTracking() {
        ShipFpo ship = ship(ShipStatusConst.PACKED);
        ShipCartonFpo second = carton(ship, 2, "1Z" + carrierName);
        ShipCartonFpo first = carton(ship, 1, "");
        ShipItemFpo soLine = item(ship, "shipCartonId", first.getId(), "soItemId", soItem);
        ShipItemFpo xoLine = item(ship, "shipCartonId", first.getId(), "orderTypeId", 30, "xoItemId", xoItem, "qtyShipped", qty(2));
        ShipItemFpo secondSoLine = item(ship, "shipCartonId", second.getId(), "soItemId", soItem);
        item(ship, "orderTypeId", 30, "xoItemId", xoItem, "qtyShipped", qty(3));

        assertEquals(ids(first, second), ids(cartons.findAllByShipId(ship.getId())));
        assertEquals(List.of(2, second.getId(), 2, 0, true), List.of(cartons.countCartons(ship.getId()),
                cartons.findAllByShipIdAndCartonNum(ship.getId(), 2).getId(), cartons.findAll(soItem, 20, ShipStatusConst.PACKED).size(),
                cartons.findAll(soItem, 20, ShipStatusConst.SHIPPED).size(), cartons.findShipCartonCarrierDependencies(carrier)));
        assertEquals(ids(second, first), ids(cartons.findAllByOrderTypeAndId(soItem, 20)));

        // A carton's sales lines come before its transfer lines.
        assertEquals(ids(xoLine, soLine), ids(shipItems.findAllByShipCartonId(first.getId())));
        assertEquals(ids(soLine, secondSoLine), ids(shipItems.findAllBySoItemId(soItem)));
        assertEquals(List.of(true, 2, 4, 2, 0), List.of(shipItems.existsByCartonId(second.getId()), shipItems.countShipItems(first.getId()),
                shipItems.findAllByShipId(ship.getId()).size(), shipItems.findAllByXoItemId(xoItem).size(),
                qty(5).compareTo(shipItems.getSumQtyShippedByXoItem(xoItem))));
        var tracking = shipItems.findShipmentWithTracking(soItem);
        assertEquals(List.of(1, "1Z" + carrierName, carrierName), List.of(tracking.size(), tracking.get(0).getTrackingNum(),
                tracking.get(0).getCarrierName()));
    }

    /** Tag and order line ids narrow the match only when they are set. */
    @Test
    void findsAnExistingShipItemAndWhereItemsArePartsProductsAndLines() {
        ShipFpo packed = ship(ShipStatusConst.PACKED);
        ShipFpo shipped = ship(ShipStatusConst.SHIPPED);
        int uom = id(new UomFpo(), "name", carrierName);
        int[] parts = {id(new PartFpo()), id(new PartFpo())};
        int[] products = {id(new ProductFpo()), id(new ProductFpo())};
        TagFpo tag = row(new TagFpo(), "partId", parts[0]);
        int poItem = id(new PurchaseOrderItemFpo(), "poId", 0, "poLineItem", 5);
        ShipItemFpo tagged = item(packed, "itemId", 1, "tagId", tag.getLongId(), "soItemId", soItem, "uomId", uom);
        ShipItemFpo other = item(packed, "itemId", 1, "tagId", tag.getLongId() + 1, "poItemId", poItem, "orderTypeId", 10);
        ShipItemFpo xoLine = item(packed, "orderTypeId", 30, "xoItemId", xoItem);
        item(packed, "soItemId", id(new SalesOrderItemFpo(), "soId", 0, "productId", products[0]));
        item(shipped, "soItemId", id(new SalesOrderItemFpo(), "soId", 0, "productId", products[1]),
                "tagId", row(new TagFpo(), "partId", parts[1]).getLongId());

        assertEquals(tagged.getId(), shipItems.findExistingShipItem(packed.getId(), tag.getLongId(), 1, soItem, 0, null).getId());
        assertEquals(other.getId(), shipItems.findExistingShipItem(packed.getId(), tag.getLongId() + 1, 1, null, poItem, -1).getId());
        assertNull(shipItems.findExistingShipItem(packed.getId(), tag.getLongId(), 1, soItem + 1, null, null));
        // Any shipment counts for a part, only open ones for a product.
        assertEquals(List.of(true, true), List.of(shipItems.isOnShip(parts[0]), shipItems.isOnShip(parts[1])));
        assertEquals(List.of(true, false, 1), List.of(shipItems.existsOnOpenShipmentByProductId(products[0]),
                shipItems.existsOnOpenShipmentByProductId(products[1]), shipItems.findUomDeleteDependencies(uom)));
        assertEquals(List.of(3, 5, 4), List.of(shipItems.getOrderLineNumber(tagged.getId(), 20),
                shipItems.getOrderLineNumber(other.getId(), 10), shipItems.getOrderLineNumber(xoLine.getId(), 30)));
    }
}
