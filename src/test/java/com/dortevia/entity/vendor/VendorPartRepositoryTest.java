/*
 * Checks how the vendor part repository picks a part's default row among vendor parts saved by
 * vendorPart(). Each call creates a new vendor whose active flag the caller chooses.
 */
package com.dortevia.entity.vendor;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.entity.purchasing.TestRows.part;
import static com.dortevia.entity.purchasing.TestRows.uom;
import static com.dortevia.entity.purchasing.TestRows.vendor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dortevia.fbdata.vendor.VendorPartFpo;

import org.junit.jupiter.api.Test;

class VendorPartRepositoryTest {

    private final VendorPartRepository vendorParts = bean(VendorPartRepository.class);
    private final int uomId = uom().getId();

    private int vendorPart(boolean activeVendor, int partId, String number, boolean defaultFlag) {
        VendorPartFpo vendorPart = new VendorPartFpo();
        vendorPart.setVendorId(vendor(activeVendor).getId());
        vendorPart.setPartId(partId);
        vendorPart.setUomId(uomId);
        vendorPart.setVendorPartNumber(number);
        vendorPart.setDefaultFlag(defaultFlag);
        return inTransaction(() -> vendorParts.save(vendorPart)).getId();
    }

    @Test
    void picksTheFlaggedVendorPartOfAPartElseTheFirstOne() {
        int partId = part(uomId).getId();
        int activeOne = vendorPart(true, partId, "a", false);
        // Flagged, but under an inactive vendor; with the extra true argument below, the active
        // vendor's unflagged row is returned instead.
        int flaggedOne = vendorPart(false, partId, "b", true);
        int unflaggedPart = part(uomId).getId();
        int onlyOne = vendorPart(true, unflaggedPart, "c", false);

        assertEquals(flaggedOne, vendorParts.findDefaultForPartId(partId).getId());
        assertEquals(activeOne, vendorParts.findDefaultForPartId(partId, true).getId());
        assertEquals(flaggedOne, vendorParts.findDefaultVendorPartInfoByPartId(partId).getId());
        // With no flagged row the only row is returned, while the info finder below gives null.
        assertEquals(onlyOne, vendorParts.findDefaultForPartId(unflaggedPart).getId());
        assertNull(vendorParts.findDefaultVendorPartInfoByPartId(unflaggedPart));
        // A part with no vendor parts gives null.
        assertNull(vendorParts.findDefaultForPartId(part(uomId).getId()));
    }
}
