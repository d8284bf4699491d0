package com.dortevia.entity.purchasing;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.purchasing.TestRows.part;
import static com.dortevia.entity.purchasing.TestRows.persist;
import static com.dortevia.entity.purchasing.TestRows.uom;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.misc.ObjectToObjectFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.picking.PickItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.transformers.OrderAllocTransformer;
import com.dortevia.fbdata.transformers.pick.PurchaseOrderPickItemTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.sdk.constants.POItemStatusConst;
import com.dortevia.sdk.constants.POItemTypeConst;
import com.dortevia.sdk.constants.POStatusConst;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class PurchaseOrderItemRepositoryTest {

    private static final long DAY = 86_400_000L;
    private static final Integer[] PURCHASE = {POItemTypeConst.PURCHASE.getId()};

    private final PurchaseOrderItemRepository items = bean(PurchaseOrderItemRepository.class);
    private final int lg = ThreadLocalRandom.current().nextInt(1_000_000, 2_000_000_000);
    private final long now = System.currentTimeMillis();

    private PurchaseOrderFpo po(POStatusConst status, Consumer<PurchaseOrderFpo> more) {
        PurchaseOrderFpo po = new PurchaseOrderFpo();
        po.setNum(unique("po"));
        po.setStatusId(status.getId());
        po.setLocationGroupId(lg);
        more.accept(po);
        return inTransaction(() -> bean(PurchaseOrderRepository.class).save(po));
    }

    private PurchaseOrderItemFpo item(int poId, Integer partId, Integer uomId, String qtyToFulfill, String qtyFulfilled,
                                     Consumer<PurchaseOrderItemFpo> more) {
        PurchaseOrderItemFpo item = new PurchaseOrderItemFpo();
        item.setPoId(poId);
        item.setPartId(partId);
        item.setUomId(uomId);
        item.setTypeId(POItemTypeConst.PURCHASE.getId());
        item.setStatusId(POItemStatusConst.ENTERED.getId());
        item.setQtyToFulfill(new BigDecimal(qtyToFulfill));
        item.setQtyFulfilled(new BigDecimal(qtyFulfilled));
        item.setDateScheduledFulfillment(new Date(now));
        more.accept(item);
        return inTransaction(() -> items.save(item));
    }

    private static String row(OrderAllocTransformer row) {
        return row.getQtyToFulfill().stripTrailingZeros().toPlainString() + "/" + row.getQtyFulfilled().stripTrailingZeros().toPlainString()
                + " uom " + row.getUomId() + " part uom " + row.getPartUomId() + " " + row.getPartNum()
                + (row.getPartId() == null ? "" : " part " + row.getPartId() + " lg " + row.getLocationGroupId());
    }

    @Test
    void findsTheItemsOfAnOrderByLineAndDeletesThem() {
        int poId = po(POStatusConst.ISSUED, po -> { }).getId();
        int second = item(poId, null, null, "1", "0", item -> item.setPoLineItem(2)).getId();
        int first = item(poId, null, null, "1", "0", item -> item.setPoLineItem(1)).getId();

        assertEquals(List.of(first, second), inTransaction(() -> items.findAllByPOId(poId)).stream().map(PurchaseOrderItemFpo::getId).toList());
        assertTrue(items.findAllByPOId(0).isEmpty());
        assertEquals(second, inTransaction(() -> items.findByPoIdAndLineNum(poId, 2)).getId());

        inTransaction(() -> items.deleteByPoId(poId));
        assertTrue(inTransaction(() -> items.findAllByPOId(poId)).isEmpty());
    }

    @Test
    void sumsTheQuantitiesOnOpenOrdersOfAPartPerUom() {
        int partUom = uom(unique("u")).getId();
        int otherUom = uom(unique("u")).getId();
        PartFpo part = part(unique("P"), partUom);
        int partId = part.getId();
        int poId = po(POStatusConst.ISSUED, po -> po.setQbClassId(5)).getId();
        item(poId, partId, partUom, "10", "4", item -> { });
        item(poId, partId, partUom, "5", "0", item -> item.setStatusId(POItemStatusConst.PARTIAL.getId()));
        item(poId, partId, otherUom, "2", "0", item -> item.setDateScheduledFulfillment(new Date(now + 10 * DAY)));
        item(poId, partId, partUom, "3", "3", item -> { });
        item(poId, partId, partUom, "7", "0", item -> item.setStatusId(POItemStatusConst.FULFILLED.getId()));
        item(poId, partId, partUom, "9", "0", item -> item.setTypeId(POItemTypeConst.MISC_PURCHASE.getId()));
        item(po(POStatusConst.BID_REQUEST, po -> { }).getId(), partId, partUom, "8", "0", item -> { });

        Integer[] lgs = {lg};
        assertEquals(List.of("15/4 uom " + partUom + " part uom " + partUom + " " + part.getNum(),
                        "2/0 uom " + otherUom + " part uom " + partUom + " " + part.getNum()),
                inTransaction(() -> items.getOrderAlloc(partId, PURCHASE, null, lgs, null, null)).stream().map(PurchaseOrderItemRepositoryTest::row).sorted().toList());
        assertEquals(List.of("15/4 uom " + partUom + " part uom " + partUom + " " + part.getNum()),
                inTransaction(() -> items.getOrderAlloc(partId, PURCHASE, new Integer[]{5}, lgs, new Date(now - DAY), new Date(now + DAY)))
                        .stream().map(PurchaseOrderItemRepositoryTest::row).toList());
        assertTrue(inTransaction(() -> items.getOrderAlloc(partId, PURCHASE, new Integer[]{6}, lgs, null, null)).isEmpty());
        assertEquals(List.of("15/4 uom " + partUom + " part uom " + partUom + " " + part.getNum() + " part " + partId + " lg " + lg),
                inTransaction(() -> items.getOrderAlloc(PURCHASE, lgs, new Date(now - DAY), new Date(now + DAY)))
                        .stream().map(PurchaseOrderItemRepositoryTest::row).toList());
    }

    @Test
    void sumsTheQuantitiesSentOutOfAnOutsourcedPart() {
        int uomId = uom(unique("u")).getId();
        PartFpo outsourced = part(unique("P"), uomId);
        int poId = po(POStatusConst.ISSUED, po -> { }).getId();
        Consumer<PurchaseOrderItemFpo> outsourcedItem = item -> {
            item.setTypeId(POItemTypeConst.OUT_SOURCED.getId());
            item.setOutsourcedPartId(outsourced.getId());
        };
        item(poId, null, uomId, "6", "1", outsourcedItem);
        item(poId, null, uomId, "4", "0", outsourcedItem);
        item(poId, null, uomId, "5", "0", item -> item.setOutsourcedPartId(outsourced.getId()));

        Integer[] lgs = {lg};
        assertEquals(List.of("10/1 uom " + uomId + " part uom " + uomId + " " + outsourced.getNum()),
                inTransaction(() -> items.getOnOrderOutsourced(outsourced.getId(), null, lgs, null, null)).stream().map(PurchaseOrderItemRepositoryTest::row).toList());
        assertEquals(List.of("10/1 uom " + uomId + " part uom " + uomId + " " + outsourced.getNum() + " part " + outsourced.getId() + " lg " + lg),
                inTransaction(() -> items.getOnOrderOutsourced(lgs, null, null)).stream().map(PurchaseOrderItemRepositoryTest::row).toList());
        assertTrue(inTransaction(() -> items.getOnOrderOutsourced(lgs, new Date(now + DAY), new Date(now + 2 * DAY))).isEmpty());
    }

    @Test
    void tellsWhetherAPartIsOnOpenOrdersAndCountsItsItemsInProgress() {
        int uomId = uom(unique("u")).getId();
        int open = part(unique("P"), uomId).getId();
        int done = part(unique("P"), uomId).getId();
        int openPo = po(POStatusConst.ISSUED, po -> { }).getId();
        item(openPo, open, uomId, "1", "0", item -> item.setStatusId(POItemStatusConst.PICKING.getId()));
        item(openPo, open, uomId, "1", "0", item -> item.setStatusId(POItemStatusConst.ENTERED.getId()));
        item(po(POStatusConst.FULFILLED, po -> { }).getId(), done, uomId, "1", "1", item -> item.setStatusId(POItemStatusConst.PARTIAL.getId()));

        assertTrue(inTransaction(() -> items.onOpenOrders(open)));
        assertFalse(inTransaction(() -> items.onOpenOrders(done)));
        assertEquals(1, inTransaction(() -> items.findCountByPartIdAndType(open)));
        assertEquals(1, inTransaction(() -> items.findCountByPartIdAndType(done)));
        assertEquals(2, inTransaction(() -> items.checkPartDependencies(open)));
    }

    @Test
    void countsUnfulfilledItemsThatDependOnAUomOrAConversion() {
        int partUom = uom(unique("u")).getId();
        int itemUom = uom(unique("u")).getId();
        int partId = part(unique("P"), partUom).getId();
        int poId = po(POStatusConst.ISSUED, po -> { }).getId();
        item(poId, partId, itemUom, "1", "0", item -> { });
        item(poId, partId, itemUom, "1", "1", item -> item.setStatusId(POItemStatusConst.FULFILLED.getId()));

        assertEquals(2, inTransaction(() -> items.checkUOMDeleteDependencies(itemUom)));
        assertEquals(1, inTransaction(() -> items.checkUOMConversionDependencies(itemUom, partUom)));
        assertEquals(0, inTransaction(() -> items.checkUOMConversionDependencies(partUom, itemUom)));
    }

    @Test
    void findsTheDropShipCustomerThePickItemDetailsAndTheItemsOfATaxRate() {
        VendorFpo vendor = PurchaseOrderRepositoryTest.vendor(unique("V"));
        PurchaseOrderFpo po = po(POStatusConst.ISSUED, order -> {
            order.setVendorId(vendor.getId());
            order.setNote("po note");
        });
        int taxId = lg;
        PurchaseOrderItemFpo poItem = item(po.getId(), null, null, "1", "0", item -> {
            item.setNote("item note");
            item.setVendorPartNum("VPN-1");
            item.setTaxId(taxId);
        });

        SalesOrderFpo so = new SalesOrderFpo();
        so.setNum(unique("so"));
        so.setCustomerId(lg);
        SalesOrderItemFpo soItem = new SalesOrderItemFpo();
        soItem.setSoId(persist(so).getId());
        ObjectToObjectFpo link = new ObjectToObjectFpo();
        link.setRecordId1(persist(soItem).getId());
        link.setRecordId2(poItem.getId());
        link.setTypeId(10);
        persist(link);
        assertEquals(lg, inTransaction(() -> items.getCustomerFromDropShip(poItem.getId())));
        assertEquals(0, inTransaction(() -> items.getCustomerFromDropShip(poItem.getId() + 1_000_000)));

        PickItemFpo pickItem = new PickItemFpo();
        pickItem.setPoItemId(poItem.getId());
        pickItem.setOrderId(po.getId());
        PurchaseOrderPickItemTransformer details = inTransaction(() -> items.findPickItemPO(pickItem));
        assertEquals(List.of(po.getId(), po.getNum(), "po note", poItem.getId(), "item note", vendor.getName(), vendor.getId(), "VPN-1"),
                List.of(details.getPoId(), details.getPoNum(), details.getPoNote(), details.getPoItemId(), details.getPoItemNote(),
                        details.getVendorName(), details.getVendorId(), details.getVendorPartNum()));
        pickItem.setOrderId(po.getId() + 1);
        assertNull(inTransaction(() -> items.findPickItemPO(pickItem)));

        assertEquals(List.of(poItem.getId()), inTransaction(() -> items.findAllByTaxRateId(taxId)).stream().map(PurchaseOrderItemFpo::getId).toList());
    }
}
