package com.dortevia.entity.picking;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.picking.PickRepositoryTest.*;
import static com.dortevia.entity.shipping.Rows.*;
import static com.dortevia.sdk.constants.pick.PickItemStatusConst.COMMITTED;
import static com.dortevia.sdk.constants.pick.PickItemStatusConst.ENTERED_NEW;
import static com.dortevia.sdk.constants.pick.PickItemStatusConst.HOLD;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.manufacturing.*;
import com.dortevia.fbdata.picking.*;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.pick.PickStatusConst;

import java.util.*;

import org.junit.jupiter.api.Test;

class PickItemRepositoryTest {

    private final PickItemRepository pickItems = bean(PickItemRepository.class);
    private final PickRepositoryTest rows = new PickRepositoryTest();
    private final PickFpo pick = rows.pick("p", PickStatusConst.ENTERED);

    private static int moItem(Integer part, Integer parent, Object... more) {
        return id(with(new ManufactureOrderItemFpo(), "partId", part, "parentId", parent), more);
    }

    @Test
    void findsTheItemsToPickForSalesPurchaseTransferAndWorkOrderLinesWithTheirTotals() {
        int so = rows.so("SO").getId();
        int soItem = PickRepositoryTest.soItem(so);
        int poItem = id(new PurchaseOrderItemFpo());
        int xoItem = id(new XoItemFpo());
        int woItem = id(new WorkOrderItemFpo());
        PickItemFpo first = item(pick, PART, SO, so, "soItemId", soItem, "qty", qty(2), "shipId", so);
        PickItemFpo second = item(pick, PART, SO, so, "soItemId", soItem, "qty", qty(3));
        PickItemFpo po = item(pick, PART, OrderTypeConst.PO, 0, "poItemId", poItem);
        PickItemFpo xo = item(pick, PART, OrderTypeConst.TO, 0, "xoItemId", xoItem, "qty", qty(4));
        PickItemFpo wo = item(pick, PART, OrderTypeConst.WO, 0, "woItemId", woItem);

        assertEquals(ids(first, second), ids(pickItems.findAllBySoItemId(soItem)));
        assertEquals(ids(po, xo, wo), List.of(pickItems.findAllByPoItemId(poItem).get(0).getId(),
                pickItems.findAllByXoItemId(xoItem).get(0).getId(), pickItems.findAllByWoItemId(woItem).get(0).getId()));
        assertEquals(ids(first, second), ids(pickItems.findAllByOrderIdAndOrderTypeId(so, 20)));
        assertEquals(List.of(5, true), List.of(pickItems.findAllByPickId(pick.getId()).size(), pickItems.existsByPickId(pick.getId())));
        assertEquals(ids(first), ids(pickItems.findAllByShipId(so)));
        // The order type picks the item column that is summed; a mismatch sums nothing.
        assertEquals(List.of(0, 0, 0), List.of(qty(5).compareTo(pickItems.getTotalOnPickItems(20, soItem)),
                qty(4).compareTo(pickItems.getTotalOnPickItems(30, xoItem)), qty(1).compareTo(pickItems.getTotalOnPickItems(40, woItem))));
        assertNull(pickItems.getTotalOnPickItems(10, soItem));
    }

    /** Item statuses order: 5 Entered New, 10 Entered, 20 Hold, ..., 50 Committed, 60 Finished. */
    @Test
    void reportsTheStatesOfAnOrdersPickItemsFindsItsBuildToOrderItemsAndDeletesThem() {
        int finishedPart = PickRepositoryTest.part(10);
        int[] products = {id(new ProductFpo(), "partId", PART), id(new ProductFpo(), "partId", finishedPart)};
        int so = rows.so("SO").getId();
        int newOrder = rows.so("New").getId();
        int soItem = id(new SalesOrderItemFpo(), "soId", so, "productId", products[0]);
        PickItemFpo enteredNew = item(pick, PART, SO, so, "soItemId", soItem, "statusId", 5);
        PickItemFpo bto = item(pick, PART, SO, so, "soItemId", soItem, "statusId", 50, "typeId", 20);
        item(pick, finishedPart, SO, so, "statusId", 60, "soItemId", id(new SalesOrderItemFpo(), "productId", products[1]));
        item(pick, PART, SO, newOrder, "statusId", 5);
        // Build to order items of the sales line, or of the work order item two levels above.
        int soMoItem = moItem(PART, null, "soItemId", soItem);
        int otherPartMoItem = moItem(finishedPart, null, "soItemId", soItem);
        int top = moItem(PART, null);
        int leaf = moItem(PART, moItem(null, top));
        int otherLeaf = moItem(finishedPart, moItem(null, top));
        PickItemFpo woBto = item(pick, PART, OrderTypeConst.WO, 0, "typeId", 20, "woItemId",
                id(new WorkOrderItemFpo(), "moItemId", top));

        assertEquals(List.of(false, true), List.of(pickItems.allPickItemsEntered(so, SO), pickItems.allPickItemsEntered(newOrder, SO)));
        assertEquals(List.of(true, false), List.of(pickItems.existsByOrderIdAndOrderTypeIdAndStatusAndNotBto(so, SO, ENTERED_NEW),
                pickItems.existsByOrderIdAndOrderTypeIdAndStatusAndNotBto(so, SO, COMMITTED)));
        assertEquals(List.of(true, false), List.of(pickItems.hasPickItemInStatus(so, SO, COMMITTED), pickItems.hasPickItemInStatus(so, SO, HOLD)));
        assertEquals(ids(enteredNew, bto), ids(pickItems.findAllNoneFulfilledByOrderId(so, 20)));
        assertEquals(4, pickItems.findAllNoneFulfilledByPickId(pick.getId()).size());
        assertEquals(List.of(true, false), List.of(pickItems.isOnPick(PART), pickItems.isOnPick(finishedPart)));
        assertEquals(List.of(true, false), List.of(pickItems.isProductsOnOpenPicks(products[0]), pickItems.isProductsOnOpenPicks(products[1])));
        assertEquals(ids(bto), ids(pickItems.getBtoPickItemsForSo(soMoItem)));
        assertEquals(List.of(), pickItems.getBtoPickItemsForSo(otherPartMoItem));
        assertEquals(ids(woBto), ids(pickItems.getBtoPickItemsForMo(leaf)));
        assertEquals(List.of(), pickItems.getBtoPickItemsForMo(otherLeaf));

        inTransaction(() -> pickItems.deleteAllByOrderIdAndOrderTypeId(so, SO));
        assertEquals(List.of(), pickItems.findAllByOrderIdAndOrderTypeId(so, 20));
        assertEquals(2, pickItems.findAllByPickId(pick.getId()).size());
    }

    /**
     * A work order item is picked from the BOM's pick-from location, the work order's location, or
     * the BOM item's location for the pick's own location group.
     */
    @Test
    void findsTheLocationsAWorkOrderItemMayBePickedFrom() {
        int bomItem = id(new BomItemFpo());
        int otherLg = rows.lg("other");
        int bom = id(new BomFpo(), "pickFromLocation", 1);
        save(with(new BomItemToLocationFpo(), "bomItemId", bomItem, "locationGroupId", rows.lg, "locationId", 3),
                with(new BomItemToLocationFpo(), "bomItemId", bomItem, "locationGroupId", otherLg, "locationId", 4));
        int moItem = moItem(PART, null, "bomId", bom, "bomItemId", bomItem);
        int wo = id(new WorkOrderFpo(), "moItemId", moItem, "locationId", 2);
        int woItem = id(new WorkOrderItemFpo(), "woId", wo, "moItemId", moItem);
        PickItemFpo woPickItem = item(pick, PART, OrderTypeConst.WO, wo, "woItemId", woItem);
        PickItemFpo thirdGroupItem = item(rows.pick("q", PickStatusConst.ENTERED, "locationGroupId", rows.lg("third")), PART,
                OrderTypeConst.WO, wo, "woItemId", woItem);
        PickItemFpo soPickItem = item(pick, PART, SO, wo, "woItemId", woItem);

        var found = pickItems.getPickItemLocationData(woPickItem.getId());
        assertEquals(List.of(1, 2, 3), List.of(found.getBomPickFromLocationId(), found.getWoLocationId(), found.getBomItemLocationId()));
        found = pickItems.getPickItemLocationData(thirdGroupItem.getId());
        assertEquals(Arrays.asList(1, 2, null), Arrays.asList(found.getBomPickFromLocationId(), found.getWoLocationId(), found.getBomItemLocationId()));
        assertNull(pickItems.getPickItemLocationData(soPickItem.getId()));
    }
}
