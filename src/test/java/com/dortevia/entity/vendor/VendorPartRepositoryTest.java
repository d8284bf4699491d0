package com.dortevia.entity.vendor;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.purchasing.TestRows.part;
import static com.dortevia.entity.purchasing.TestRows.uom;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorPartFpo;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class VendorPartRepositoryTest {

    private final VendorPartRepository vendorParts = bean(VendorPartRepository.class);

    private int vendor(boolean active) {
        VendorFpo vendor = new VendorFpo();
        vendor.setName(unique("Vp"));
        vendor.setActiveFlag(active);
        return inTransaction(() -> bean(VendorRepository.class).save(vendor)).getId();
    }

    private VendorPartFpo vendorPart(int vendorId, int partId, int uomId, String number, boolean defaultFlag) {
        VendorPartFpo vendorPart = new VendorPartFpo();
        vendorPart.setVendorId(vendorId);
        vendorPart.setPartId(partId);
        vendorPart.setUomId(uomId);
        vendorPart.setVendorPartNumber(number);
        vendorPart.setDefaultFlag(defaultFlag);
        return inTransaction(() -> vendorParts.save(vendorPart));
    }

    private static Set<Integer> ids(List<VendorPartFpo> list) {
        return list.stream().map(VendorPartFpo::getId).collect(Collectors.toSet());
    }

    @Test
    void picksTheDefaultVendorPartOfAPart() {
        int uomId = uom(unique("u")).getId();
        int partId = part(unique("P"), uomId).getId();
        int activeOne = vendorPart(vendor(true), partId, uomId, unique("vn"), false).getId();
        int flaggedOne = vendorPart(vendor(false), partId, uomId, unique("vn"), true).getId();

        assertEquals(flaggedOne, inTransaction(() -> vendorParts.findDefaultForPartId(partId)).getId());
        assertEquals(activeOne, inTransaction(() -> vendorParts.findDefaultForPartId(partId, true)).getId());
        assertEquals(flaggedOne, inTransaction(() -> vendorParts.findDefaultVendorPartInfoByPartId(partId)).getId());
        assertEquals(Set.of(activeOne), ids(inTransaction(() -> vendorParts.findActiveByPartId(partId))));
    }

    @Test
    void withoutAFlaggedRowTheDefaultIsTheFirstRowOrNothing() {
        int uomId = uom(unique("u")).getId();
        int partId = part(unique("P"), uomId).getId();
        int onlyOne = vendorPart(vendor(true), partId, uomId, unique("vn"), false).getId();

        assertEquals(onlyOne, inTransaction(() -> vendorParts.findDefaultForPartId(partId)).getId());
        assertNull(inTransaction(() -> vendorParts.findDefaultVendorPartInfoByPartId(partId)));
        int bare = part(unique("P"), uomId).getId();
        assertNull(inTransaction(() -> vendorParts.findDefaultForPartId(bare)));
    }

    @Test
    void findsVendorPartsByVendorPartAndUomAndByVendorPartNumber() {
        int uomId = uom(unique("u")).getId();
        int otherUomId = uom(unique("u")).getId();
        int partId = part(unique("P"), uomId).getId();
        int vendorId = vendor(true);
        String number = unique("Vpn");
        int first = vendorPart(vendorId, partId, uomId, number + "-1", false).getId();
        int second = vendorPart(vendorId, partId, otherUomId, number + "-2", false).getId();
        int elsewhere = vendorPart(vendor(true), partId, uomId, number + "-3", false).getId();

        assertEquals(second, inTransaction(() -> vendorParts.findByVendorPartIdAndUOM(vendorId, partId, otherUomId)).getId());
        assertEquals(Set.of(first), ids(inTransaction(() -> vendorParts.findByVendorPartNumberAndUom(vendorId, number.toUpperCase() + "%", uomId))));
        assertEquals(Set.of(first, second, elsewhere), ids(inTransaction(() -> vendorParts.findByVendorPartNumber(number + "%"))));
        assertEquals(Set.of(first, second), ids(inTransaction(() -> vendorParts.findByVendorPartNumberAndVendorId(number + "-_", vendorId))));
        assertEquals(Set.of(first, second), ids(inTransaction(() -> vendorParts.findByVendorId(vendorId))));
        assertEquals(Set.of(first, second, elsewhere), ids(inTransaction(() -> vendorParts.findByPartId(partId))));
    }

    @Test
    void checksVendorPartsThatDependOnAUom() {
        int partUomId = uom(unique("u")).getId();
        int otherUomId = uom(unique("u")).getId();
        int partId = part(unique("P"), partUomId).getId();
        vendorPart(vendor(true), partId, otherUomId, unique("vn"), false);

        assertTrue(inTransaction(() -> vendorParts.onOpenOrders(partId, partUomId)));
        assertFalse(inTransaction(() -> vendorParts.onOpenOrders(partId, otherUomId)));
        assertEquals(1, inTransaction(() -> vendorParts.getCountByUomConversion(otherUomId, partUomId)));
        assertEquals(0, inTransaction(() -> vendorParts.getCountByUomConversion(partUomId, otherUomId)));
        assertEquals(1, inTransaction(() -> vendorParts.getCountByUomId(otherUomId)));
    }

    @Test
    void findsTheLastPurchaseAndDeletesByVendorAndByPart() {
        int uomId = uom(unique("u")).getId();
        int partId = part(unique("P"), uomId).getId();
        int vendorId = vendor(true);
        VendorPartFpo older = vendorPart(vendorId, partId, uomId, unique("vn"), false);
        older.setLastDate(new Date(System.currentTimeMillis() - 86_400_000L));
        inTransaction(() -> vendorParts.save(older));
        VendorPartFpo newer = vendorPart(vendor(true), partId, uomId, unique("vn"), false);
        newer.setLastDate(new Date());
        inTransaction(() -> vendorParts.save(newer));

        assertEquals(newer.getId(), inTransaction(() -> vendorParts.findLastPurchaseDate(partId)).getId());

        inTransaction(() -> vendorParts.deleteByVendorId(vendorId));
        assertEquals(Set.of(newer.getId()), ids(inTransaction(() -> vendorParts.findByPartId(partId))));
        inTransaction(() -> vendorParts.deleteByPartId(partId));
        assertTrue(inTransaction(() -> vendorParts.findByPartId(partId)).isEmpty());
    }
}
