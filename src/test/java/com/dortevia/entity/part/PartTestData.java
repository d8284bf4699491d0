/*
 * Static helpers that each build one row with set fields and save it in a transaction of its own,
 * returning its id or the saved entity so a test can chain them. A unit of measure feeds a part, a
 * location group feeds a location, and a part plus a location feed a tag. Entity manager saves go
 * through one shared proxy built once when the class loads, while parts and products go through
 * their repository beans.
 */
package com.dortevia.entity.part;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;

import com.dortevia.entity.product.ProductRepository;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.misc.UomConversionFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorPartFpo;
import com.dortevia.sdk.constants.PartTypeConst;
import com.evnt.util.Quantity;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.math.BigDecimal;

import org.springframework.orm.jpa.SharedEntityManagerCreator;

/**
 * Rows the part and product tests save: parts and products through their repositories, the rows
 * of other areas straight through the entity manager.
 */
public final class PartTestData {

    /**
     * Spring's shared entity manager delegates to the one bound to the current transaction, so
     * persist works only inside inTransaction.
     */
    private static final EntityManager ENTITY_MANAGER =
            SharedEntityManagerCreator.createSharedEntityManager(bean(EntityManagerFactory.class));

    /**
     * No instances; all members are static.
     */
    private PartTestData() {
    }

    /** Saves the entity in a transaction of its own. */
    public static <T> T persist(T entity) {
        // Returns the same instance it was given, so callers read the id from it after the
        // transaction.
        return inTransaction(() -> {
            ENTITY_MANAGER.persist(entity);
            return entity;
        });
    }

    /**
     * Parses the string exactly, e.g. "2.5" keeps scale 1 with no binary rounding.
     */
    public static BigDecimal dec(String value) {
        return new BigDecimal(value);
    }

    public static int uom() {
        UomFpo uom = new UomFpo();
        uom.setName(unique("u"));
        // The code is the first 8 characters of unique(""), which must therefore be at least 8
        // long or substring throws.
        uom.setCode(unique("").substring(0, 8));
        return persist(uom).getId();
    }

    /**
     * Multiply and factor arrive as decimal strings; nothing is returned.
     */
    public static void uomConversion(int fromUomId, int toUomId, String multiply, String factor) {
        UomConversionFpo conversion = new UomConversionFpo();
        conversion.setFromUomId(fromUomId);
        conversion.setToUomId(toUomId);
        conversion.setMultiply(dec(multiply));
        conversion.setFactor(dec(factor));
        persist(conversion);
    }

    /** An unsaved active inventory part. */
    public static PartFpo newPart(String num, int uomId) {
        PartFpo part = new PartFpo();
        part.setNum(num);
        // The description derives from the number, e.g. num K1 gives "desc K1".
        part.setDescription("desc " + num);
        part.setUomId(uomId);
        part.setTypeId(PartTypeConst.INVENTORY.getId());
        part.setActiveFlag(true);
        return part;
    }

    public static PartFpo savePart(PartFpo part) {
        // Saves through the repository bean rather than the entity manager and returns what save
        // returns.
        return inTransaction(() -> bean(PartRepository.class).save(part));
    }

    public static PartFpo part(String num, int uomId) {
        return savePart(newPart(num, uomId));
    }

    /**
     * Part and unit ids may be null; the product is saved through its repository.
     */
    public static ProductFpo product(String num, Integer partId, Integer uomId, boolean active) {
        ProductFpo product = new ProductFpo();
        product.setNum(num);
        product.setDescription("desc " + num);
        product.setPartId(partId);
        product.setUomId(uomId);
        product.setActiveFlag(active);
        return saveProduct(product);
    }

    public static ProductFpo saveProduct(ProductFpo product) {
        return inTransaction(() -> bean(ProductRepository.class).save(product));
    }

    public static int locationGroup() {
        LocationGroupFpo group = new LocationGroupFpo();
        group.setName(unique("lg"));
        return persist(group).getId();
    }

    public static int location(int locationGroupId) {
        LocationFpo location = new LocationFpo();
        location.setName(unique("loc"));
        // Each call makes a new location with a unique name in the given group.
        location.setLocationGroupId(locationGroupId);
        return persist(location).getId();
    }

    /** A child tag holding the quantity of the part in the location. */
    public static long tag(int partId, int locationId, String qty) {
        TagFpo tag = new TagFpo();
        tag.setTypeId(20);
        tag.setPartId(partId);
        tag.setLocationId(locationId);
        // The quantity string is parsed through dec and wrapped in a Quantity.
        tag.setQty(new Quantity(dec(qty)));
        return persist(tag).getLongId();
    }

    /** A new vendor's part, its default; returns the vendor id. */
    public static int vendorPart(String vendorName, int partId, int uomId, String number) {
        VendorFpo vendor = new VendorFpo();
        vendor.setName(vendorName);
        VendorPartFpo vendorPart = new VendorPartFpo();
        // The vendor is persisted first so its id exists before the vendor part points to it.
        vendorPart.setVendorId(persist(vendor).getId());
        vendorPart.setPartId(partId);
        vendorPart.setUomId(uomId);
        vendorPart.setVendorPartNumber(number);
        vendorPart.setDefaultFlag(true);
        // Last cost 2.5 and lead time 7 are fixed for every vendor part built here.
        vendorPart.setLastCost(dec("2.5"));
        vendorPart.setLeadTime(7);
        // Returns the vendor's id, not the vendor part's.
        return persist(vendorPart).getVendorId();
    }
}
