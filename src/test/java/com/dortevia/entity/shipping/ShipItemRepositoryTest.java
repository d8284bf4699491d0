package com.dortevia.entity.shipping;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.shipping.Rows.ids;
import static com.dortevia.entity.shipping.Rows.qty;
import static com.dortevia.entity.shipping.Rows.save;
import static com.dortevia.entity.shipping.Rows.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.shipping.ShipCartonFpo;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbdata.shipping.ShipItemFpo;
import com.dortevia.fbdata.transformers.ship.ShipmentTrackingTransformer;
import com.dortevia.sdk.constants.ShipStatusConst;

import java.util.List;

import org.junit.jupiter.api.Test;

class ShipItemRepositoryTest {

    private final ShipItemRepository shipItems = bean(ShipItemRepository.class);
    private final ShipCartonRepository cartons = bean(ShipCartonRepository.class);
    private final String carrierName = unique("Carrier");
    private final int carrier = ShipRepositoryTest.carrier(carrierName);
    private final int soItem = save(with(new SalesOrderItemFpo(), "soId", 0, "soLineItem", 3)).getId();
    private final int xoItem = save(with(new XoItemFpo(), "xoId", 0, "lineItem", 4)).getId();

    private ShipFpo ship(ShipStatusConst status) {
        return save(with(new ShipFpo(), "statusId", status.getId(), "orderTypeId", 20, "soId", soItem, "carrierId", carrier));
    }

    private ShipCartonFpo carton(ShipFpo ship, int cartonNum, String trackingNum) {
        return save(with(new ShipCartonFpo(), "shipId", ship.getId(), "cartonNum", cartonNum, "trackingNum", trackingNum,
                "orderTypeId", 20, "orderId", soItem, "carrierId", carrier));
    }

    private static ShipItemFpo item(ShipFpo ship, Object... more) {
        return save(with(with(new ShipItemFpo(), "shipId", ship.getId(), "orderTypeId", 20), more));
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

        assertEquals(List.of(first.getId(), second.getId()), ids(cartons.findAllByShipId(ship.getId())));
        assertEquals(2, cartons.countCartons(ship.getId()));
        assertEquals(second.getId(), cartons.findAllByShipIdAndCartonNum(ship.getId(), 2).getId());
        assertEquals(List.of(second.getId(), first.getId()), ids(cartons.findAllByOrderTypeAndId(soItem, 20)));
        assertEquals(2, cartons.findAll(soItem, 20, ShipStatusConst.PACKED).size());
        assertEquals(List.of(), cartons.findAll(soItem, 20, ShipStatusConst.SHIPPED));
        assertTrue(cartons.findShipCartonCarrierDependencies(carrier));

        // A carton's sales lines come before its transfer lines.
        assertEquals(List.of(xoLine.getId(), soLine.getId()), ids(shipItems.findAllByShipCartonId(first.getId())));
        assertTrue(shipItems.existsByCartonId(second.getId()));
        assertEquals(2, shipItems.countShipItems(first.getId()));
        assertEquals(4, shipItems.findAllByShipId(ship.getId()).size());
        assertEquals(List.of(soLine.getId(), secondSoLine.getId()), ids(shipItems.findAllBySoItemId(soItem)));
        assertEquals(2, shipItems.findAllByXoItemId(xoItem).size());
        assertEquals(0, qty(5).compareTo(shipItems.getSumQtyShippedByXoItem(xoItem)));
        List<ShipmentTrackingTransformer> tracking = shipItems.findShipmentWithTracking(soItem);
        assertEquals(List.of("1Z" + carrierName, carrierName), List.of(tracking.get(0).getTrackingNum(), tracking.get(0).getCarrierName()));
        assertEquals(1, tracking.size());
    }

    /** Tag and order line ids narrow the match only when they are set. */
    @Test
    void findsAnExistingShipItemAndWhereItemsArePartsProductsAndLines() {
        ShipFpo packed = ship(ShipStatusConst.PACKED);
        ShipFpo shipped = ship(ShipStatusConst.SHIPPED);
        int uom = save(with(new UomFpo(), "name", carrierName)).getId();
        int[] parts = {save(new PartFpo()).getId(), save(new PartFpo()).getId()};
        int[] products = {save(new ProductFpo()).getId(), save(new ProductFpo()).getId()};
        TagFpo tag = save(with(new TagFpo(), "partId", parts[0]));
        int poItem = save(with(new PurchaseOrderItemFpo(), "poId", 0, "poLineItem", 5)).getId();
        ShipItemFpo tagged = item(packed, "itemId", 1, "tagId", tag.getLongId(), "soItemId", soItem, "uomId", uom);
        ShipItemFpo other = item(packed, "itemId", 1, "tagId", tag.getLongId() + 1, "poItemId", poItem, "orderTypeId", 10);
        ShipItemFpo xoLine = item(packed, "orderTypeId", 30, "xoItemId", xoItem);
        item(packed, "soItemId", save(with(new SalesOrderItemFpo(), "soId", 0, "productId", products[0])).getId());
        item(shipped, "soItemId", save(with(new SalesOrderItemFpo(), "soId", 0, "productId", products[1])).getId(),
                "tagId", save(with(new TagFpo(), "partId", parts[1])).getLongId());

        assertEquals(tagged.getId(), shipItems.findExistingShipItem(packed.getId(), tag.getLongId(), 1, soItem, 0, null).getId());
        assertEquals(other.getId(), shipItems.findExistingShipItem(packed.getId(), tag.getLongId() + 1, 1, null, poItem, -1).getId());
        assertNull(shipItems.findExistingShipItem(packed.getId(), tag.getLongId(), 1, soItem + 1, null, null));
        // Any shipment counts for a part, only open ones for a product.
        assertEquals(List.of(true, true), List.of(shipItems.isOnShip(parts[0]), shipItems.isOnShip(parts[1])));
        assertTrue(shipItems.existsOnOpenShipmentByProductId(products[0]));
        assertFalse(shipItems.existsOnOpenShipmentByProductId(products[1]));
        assertEquals(1, shipItems.findUomDeleteDependencies(uom));
        assertEquals(List.of(3, 5, 4), List.of(shipItems.getOrderLineNumber(tagged.getId(), 20),
                shipItems.getOrderLineNumber(other.getId(), 10), shipItems.getOrderLineNumber(xoLine.getId(), 30)));
    }
}
