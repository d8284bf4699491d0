package com.dortevia.entity.picking;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.entity.picking.PickRepositoryTest.item;
import static com.dortevia.entity.picking.PickRepositoryTest.location;
import static com.dortevia.entity.picking.PickRepositoryTest.SO;
import static com.dortevia.entity.picking.PickRepositoryTest.part;
import static com.dortevia.entity.shipping.Rows.ids;
import static com.dortevia.entity.shipping.Rows.qty;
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

    private static final int BTO = PickItemTypeConst.BTO.getId();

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

    @Test
    void findsTheItemsToPickForSalesPurchaseTransferAndWorkOrderLinesWithTheirTotals() {
        int part = part(PartTypeConst.INVENTORY);
        int so = rows.so("SO").getId();
        int soItem = PickRepositoryTest.soItem(so);
        PickItemFpo first = item(pick, part, SO, so, "soItemId", soItem, "qty", qty(2), "shipId", 99);
        PickItemFpo second = item(pick, part, SO, so, "soItemId", soItem, "qty", qty(3));
        int poItem = save(with(new PurchaseOrderItemFpo(), "poId", 0)).getId();
        int xoItem = save(with(new XoItemFpo(), "xoId", 0)).getId();
        int woItem = save(with(new WorkOrderItemFpo(), "woId", 0)).getId();
        PickItemFpo po = item(pick, part, OrderTypeConst.PO, 0, "poItemId", poItem);
        PickItemFpo xo = item(pick, part, OrderTypeConst.TO, 0, "xoItemId", xoItem, "qty", qty(4));
        PickItemFpo wo = item(pick, part, OrderTypeConst.WO, 0, "woItemId", woItem);

        assertEquals(List.of(first.getId(), second.getId()), ids(pickItems.findAllBySoItemId(soItem)));
        assertEquals(List.of(po.getId()), ids(pickItems.findAllByPoItemId(poItem)));
        assertEquals(List.of(xo.getId()), ids(pickItems.findAllByXoItemId(xoItem)));
        assertEquals(List.of(wo.getId()), ids(pickItems.findAllByWoItemId(woItem)));
        assertEquals(List.of(first.getId(), second.getId()), ids(pickItems.findAllByOrderIdAndOrderTypeId(so, 20)));
        assertEquals(5, ids(pickItems.findAllByPickId(pick.getId())).size());
        assertTrue(pickItems.existsByPickId(pick.getId()));
        assertEquals(List.of(first.getId()), ids(pickItems.findAllByShipId(99)));

        // The order type picks the item column that is summed; a mismatch sums nothing.
        assertEquals(0, qty(5).compareTo(pickItems.getTotalOnPickItems(20, soItem)));
        assertEquals(0, qty(4).compareTo(pickItems.getTotalOnPickItems(30, xoItem)));
        assertEquals(0, qty(1).compareTo(pickItems.getTotalOnPickItems(40, woItem)));
        assertNull(pickItems.getTotalOnPickItems(10, soItem));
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
        // Item statuses: 5 Entered New, 50 Committed, 60 Finished.
        PickItemFpo enteredNew = item(pick, part, SO, so, "soItemId", soItem, "statusId", 5);
        PickItemFpo bto = item(pick, part, SO, so, "soItemId", soItem, "statusId", 50,
                "typeId", BTO);
        item(pick, finishedPart, SO, so, "soItemId", finishedItem, "statusId", 60);
        item(pick, part, SO, newOrder, "statusId", 5);

        assertFalse(pickItems.allPickItemsEntered(so, OrderTypeConst.SO));
        assertTrue(pickItems.allPickItemsEntered(newOrder, OrderTypeConst.SO));
        assertTrue(pickItems.existsByOrderIdAndOrderTypeIdAndStatusAndNotBto(so, OrderTypeConst.SO, PickItemStatusConst.ENTERED_NEW));
        assertFalse(pickItems.existsByOrderIdAndOrderTypeIdAndStatusAndNotBto(so, OrderTypeConst.SO, PickItemStatusConst.COMMITTED));
        assertTrue(pickItems.hasPickItemInStatus(so, OrderTypeConst.SO, PickItemStatusConst.COMMITTED));
        assertFalse(pickItems.hasPickItemInStatus(so, OrderTypeConst.SO, PickItemStatusConst.HOLD));
        assertEquals(List.of(enteredNew.getId(), bto.getId()), ids(pickItems.findAllNoneFulfilledByOrderId(so, 20)));
        assertEquals(3, pickItems.findAllNoneFulfilledByPickId(pick.getId()).size());
        assertTrue(pickItems.isOnPick(part));
        assertFalse(pickItems.isOnPick(finishedPart));
        assertTrue(pickItems.isProductsOnOpenPicks(product));
        assertFalse(pickItems.isProductsOnOpenPicks(finishedProduct));

        inTransaction(() -> pickItems.deleteAllByOrderIdAndOrderTypeId(so, OrderTypeConst.SO));
        assertEquals(List.of(), pickItems.findAllByOrderIdAndOrderTypeId(so, 20));
        assertEquals(1, pickItems.findAllByPickId(pick.getId()).size());
    }

    @Test
    void findsBuildToOrderItemsOfTheSalesLineOrWorkOrderThatBuildsThePart() {
        int part = part(PartTypeConst.INVENTORY);
        int so = rows.so("SO").getId();
        int soItem = save(with(new SalesOrderItemFpo(), "soId", so, "productId", product(part))).getId();
        int soMoItem = moItem(part, null, "soItemId", soItem);
        int otherPartMoItem = moItem(part(PartTypeConst.INVENTORY), null, "soItemId", soItem);
        PickItemFpo soBto = item(pick, part, SO, so, "soItemId", soItem, "typeId", BTO);
        item(pick, part, SO, so, "soItemId", soItem);

        int top = moItem(part, null);
        int leaf = moItem(part, moItem(part, top));
        int otherLeaf = moItem(part(PartTypeConst.INVENTORY), moItem(null, top));
        int woItem = save(with(new WorkOrderItemFpo(), "woId", 0, "moItemId", top)).getId();
        PickItemFpo woBto = item(pick, part, OrderTypeConst.WO, 1, "woItemId", woItem, "typeId", BTO);

        assertEquals(List.of(soBto.getId()), ids(pickItems.getBtoPickItemsForSo(soMoItem)));
        assertEquals(List.of(), pickItems.getBtoPickItemsForSo(otherPartMoItem));
        assertEquals(List.of(woBto.getId()), ids(pickItems.getBtoPickItemsForMo(leaf)));
        assertEquals(List.of(), pickItems.getBtoPickItemsForMo(otherLeaf));
        assertEquals(List.of(), pickItems.getBtoPickItemsForMo(top));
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
        PickItemFpo soPickItem = item(pick, part, SO, wo, "woItemId", woItem);

        PickAvailableLocationTransformer found = pickItems.getPickItemLocationData(woPickItem.getId());
        assertEquals(Arrays.asList(locations[0], locations[1], locations[2]),
                Arrays.asList(found.getBomPickFromLocationId(), found.getWoLocationId(), found.getBomItemLocationId()));
        assertNull(pickItems.getPickItemLocationData(otherGroupItem.getId()).getBomItemLocationId());
        assertNull(pickItems.getPickItemLocationData(soPickItem.getId()));
    }
}
