package com.dortevia.entity.picking;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.entity.picking.PickRepositoryTest.ids;
import static com.dortevia.entity.picking.PickRepositoryTest.item;
import static com.dortevia.entity.picking.PickRepositoryTest.location;
import static com.dortevia.entity.picking.PickRepositoryTest.part;
import static com.dortevia.entity.picking.PickRepositoryTest.qty;
import static com.dortevia.entity.shipping.Rows.save;
import static com.dortevia.entity.shipping.Rows.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.manufacturing.BomFpo;
import com.dortevia.fbdata.manufacturing.BomItemFpo;
import com.dortevia.fbdata.manufacturing.BomItemToLocationFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo;
import com.dortevia.fbdata.picking.PickFpo;
import com.dortevia.fbdata.picking.PickItemFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.transformers.pick.PickAvailableLocationTransformer;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.PartTypeConst;
import com.dortevia.sdk.constants.pick.PickItemStatusConst;
import com.dortevia.sdk.constants.pick.PickItemTypeConst;
import com.dortevia.sdk.constants.pick.PickStatusConst;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class PickItemRepositoryTest {

    private final PickItemRepository pickItems = bean(PickItemRepository.class);
    private final PickRepositoryTest rows = new PickRepositoryTest();
    private final int lg = rows.lg("lg");
    private final PickFpo pick = rows.pick("p", lg, PickStatusConst.ENTERED);

    private static int product(int part) {
        return save(with(new ProductFpo(), "num", part + "p", "partId", part)).getId();
    }

    private static int moItem(Integer part, Integer parent, Object... more) {
        return save(with(with(new ManufactureOrderItemFpo(), "partId", part, "parentId", parent), more)).getId();
    }

    private static int status(PickItemStatusConst status) {
        return status.getId();
    }

    @Test
    void findsTheItemsToPickForSalesPurchaseTransferAndWorkOrderLinesWithTheirTotals() {
        int part = part(PartTypeConst.INVENTORY);
        int so = rows.so("SO").getId();
        int soItem = PickRepositoryTest.soItem(so);
        PickItemFpo first = item(pick, part, OrderTypeConst.SO, so, "soItemId", soItem, "qty", qty(2), "shipId", 99);
        PickItemFpo second = item(pick, part, OrderTypeConst.SO, so, "soItemId", soItem, "qty", qty(3));
        int poItem = save(with(new PurchaseOrderItemFpo(), "poId", 0)).getId();
        int xoItem = save(with(new XoItemFpo(), "xoId", 0)).getId();
        int woItem = save(with(new WorkOrderItemFpo(), "woId", 0)).getId();
        PickItemFpo po = item(pick, part, OrderTypeConst.PO, 0, "poItemId", poItem);
        PickItemFpo xo = item(pick, part, OrderTypeConst.TO, 0, "xoItemId", xoItem, "qty", qty(4));
        PickItemFpo wo = item(pick, part, OrderTypeConst.WO, 0, "woItemId", woItem);

        assertEquals(List.of(first.getId(), second.getId()), ids(inTransaction(() -> pickItems.findAllBySoItemId(soItem))));
        assertEquals(List.of(po.getId()), ids(inTransaction(() -> pickItems.findAllByPoItemId(poItem))));
        assertEquals(List.of(xo.getId()), ids(inTransaction(() -> pickItems.findAllByXoItemId(xoItem))));
        assertEquals(List.of(wo.getId()), ids(inTransaction(() -> pickItems.findAllByWoItemId(woItem))));
        assertEquals(List.of(first.getId(), second.getId()), ids(inTransaction(() -> pickItems.findAllByOrderIdAndOrderTypeId(so, 20))));
        assertEquals(5, ids(inTransaction(() -> pickItems.findAllByPickId(pick.getId()))).size());
        assertTrue(inTransaction(() -> pickItems.existsByPickId(pick.getId())));
        assertEquals(List.of(first.getId()), ids(inTransaction(() -> pickItems.findAllByShipId(99))));

        // The order type picks the item column that is summed; a mismatch sums nothing.
        assertEquals(0, qty(5).compareTo(inTransaction(() -> pickItems.getTotalOnPickItems(20, soItem))));
        assertEquals(0, qty(4).compareTo(inTransaction(() -> pickItems.getTotalOnPickItems(30, xoItem))));
        assertEquals(0, qty(1).compareTo(inTransaction(() -> pickItems.getTotalOnPickItems(40, woItem))));
        assertNull(inTransaction(() -> pickItems.getTotalOnPickItems(10, soItem)));
    }

    @Test
    void reportsTheStatesOfAnOrdersPickItemsAndDeletesThem() {
        int part = part(PartTypeConst.INVENTORY);
        int finishedPart = part(PartTypeConst.INVENTORY);
        int product = product(part);
        int so = rows.so("SO").getId();
        int newOrder = rows.so("New").getId();
        int soItem = save(with(new SalesOrderItemFpo(), "soId", so, "productId", product)).getId();
        int finishedProduct = product(finishedPart);
        int finishedItem = save(with(new SalesOrderItemFpo(), "soId", so, "productId", finishedProduct)).getId();
        PickItemFpo enteredNew = item(pick, part, OrderTypeConst.SO, so, "soItemId", soItem, "statusId", status(PickItemStatusConst.ENTERED_NEW));
        PickItemFpo bto = item(pick, part, OrderTypeConst.SO, so, "soItemId", soItem, "statusId", status(PickItemStatusConst.COMMITTED),
                "typeId", PickItemTypeConst.BTO.getId());
        item(pick, finishedPart, OrderTypeConst.SO, so, "soItemId", finishedItem, "statusId", status(PickItemStatusConst.FINISHED));
        item(pick, part, OrderTypeConst.SO, newOrder, "statusId", status(PickItemStatusConst.ENTERED_NEW));

        assertFalse(inTransaction(() -> pickItems.allPickItemsEntered(so, OrderTypeConst.SO)));
        assertTrue(inTransaction(() -> pickItems.allPickItemsEntered(newOrder, OrderTypeConst.SO)));
        assertTrue(inTransaction(() -> pickItems.existsByOrderIdAndOrderTypeIdAndStatusAndNotBto(so, OrderTypeConst.SO, PickItemStatusConst.ENTERED_NEW)));
        assertFalse(inTransaction(() -> pickItems.existsByOrderIdAndOrderTypeIdAndStatusAndNotBto(so, OrderTypeConst.SO, PickItemStatusConst.COMMITTED)));
        assertTrue(inTransaction(() -> pickItems.hasPickItemInStatus(so, OrderTypeConst.SO, PickItemStatusConst.COMMITTED)));
        assertFalse(inTransaction(() -> pickItems.hasPickItemInStatus(so, OrderTypeConst.SO, PickItemStatusConst.HOLD)));
        assertEquals(List.of(enteredNew.getId(), bto.getId()), ids(inTransaction(() -> pickItems.findAllNoneFulfilledByOrderId(so, 20))));
        assertEquals(3, inTransaction(() -> pickItems.findAllNoneFulfilledByPickId(pick.getId())).size());
        assertTrue(inTransaction(() -> pickItems.isOnPick(part)));
        assertFalse(inTransaction(() -> pickItems.isOnPick(finishedPart)));
        assertTrue(inTransaction(() -> pickItems.isProductsOnOpenPicks(product)));
        assertFalse(inTransaction(() -> pickItems.isProductsOnOpenPicks(finishedProduct)));

        inTransaction(() -> pickItems.deleteAllByOrderIdAndOrderTypeId(so, OrderTypeConst.SO));
        assertEquals(List.of(), inTransaction(() -> pickItems.findAllByOrderIdAndOrderTypeId(so, 20)));
        assertEquals(1, inTransaction(() -> pickItems.findAllByPickId(pick.getId())).size());
    }

    @Test
    void findsBuildToOrderItemsOfTheSalesLineOrWorkOrderThatBuildsThePart() {
        int part = part(PartTypeConst.INVENTORY);
        int so = rows.so("SO").getId();
        int soItem = save(with(new SalesOrderItemFpo(), "soId", so, "productId", product(part))).getId();
        int soMoItem = moItem(part, null, "soItemId", soItem);
        int otherPartMoItem = moItem(part(PartTypeConst.INVENTORY), null, "soItemId", soItem);
        PickItemFpo soBto = item(pick, part, OrderTypeConst.SO, so, "soItemId", soItem, "typeId", PickItemTypeConst.BTO.getId());
        item(pick, part, OrderTypeConst.SO, so, "soItemId", soItem);

        int top = moItem(part, null);
        int leaf = moItem(part, moItem(part, top));
        int otherLeaf = moItem(part(PartTypeConst.INVENTORY), moItem(null, top));
        int woItem = save(with(new WorkOrderItemFpo(), "woId", 0, "moItemId", top)).getId();
        PickItemFpo woBto = item(pick, part, OrderTypeConst.WO, 1, "woItemId", woItem, "typeId", PickItemTypeConst.BTO.getId());

        assertEquals(List.of(soBto.getId()), ids(inTransaction(() -> pickItems.getBtoPickItemsForSo(soMoItem))));
        assertEquals(List.of(), inTransaction(() -> pickItems.getBtoPickItemsForSo(otherPartMoItem)));
        assertEquals(List.of(woBto.getId()), ids(inTransaction(() -> pickItems.getBtoPickItemsForMo(leaf))));
        assertEquals(List.of(), inTransaction(() -> pickItems.getBtoPickItemsForMo(otherLeaf)));
        assertEquals(List.of(), inTransaction(() -> pickItems.getBtoPickItemsForMo(top)));
    }

    /**
     * A work order item is picked from the BOM's pick-from location, the work order's location, or
     * the BOM item's location for the pick's own location group.
     */
    @Test
    void findsTheLocationsAWorkOrderItemMayBePickedFrom() {
        int part = part(PartTypeConst.INVENTORY);
        int[] locations = {location(lg, true), location(lg, true), location(lg, true), location(lg, true)};
        int otherLg = rows.lg("other");
        int bom = save(with(new BomFpo(), "num", "B" + rows.u, "pickFromLocation", locations[0])).getId();
        int bomItem = save(with(new BomItemFpo(), "bomId", bom, "partId", part)).getId();
        save(with(new BomItemToLocationFpo(), "bomItemId", bomItem, "locationGroupId", lg, "locationId", locations[2]),
                with(new BomItemToLocationFpo(), "bomItemId", bomItem, "locationGroupId", otherLg, "locationId", locations[3]));
        int moItem = moItem(part, null, "bomId", bom, "bomItemId", bomItem);
        int wo = save(with(new WorkOrderFpo(), "num", "WO" + rows.u, "moItemId", moItem, "locationId", locations[1])).getId();
        int woItem = save(with(new WorkOrderItemFpo(), "woId", wo, "moItemId", moItem)).getId();
        PickItemFpo woPickItem = item(pick, part, OrderTypeConst.WO, wo, "woItemId", woItem);
        PickItemFpo otherGroupItem = item(rows.pick("q", rows.lg("third"), PickStatusConst.ENTERED), part, OrderTypeConst.WO, wo, "woItemId", woItem);
        PickItemFpo soPickItem = item(pick, part, OrderTypeConst.SO, wo, "woItemId", woItem);

        PickAvailableLocationTransformer found = inTransaction(() -> pickItems.getPickItemLocationData(woPickItem.getId()));
        assertEquals(Arrays.asList(locations[0], locations[1], locations[2]),
                Arrays.asList(found.getBomPickFromLocationId(), found.getWoLocationId(), found.getBomItemLocationId()));
        assertNull(inTransaction(() -> pickItems.getPickItemLocationData(otherGroupItem.getId())).getBomItemLocationId());
        assertNull(inTransaction(() -> pickItems.getPickItemLocationData(soPickItem.getId())));
    }
}
