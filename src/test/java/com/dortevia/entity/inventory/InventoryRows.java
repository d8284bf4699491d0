/*
 * Static helpers that create rows for the inventory tests. set fills entity properties by name,
 * and persist stores the entity in a transaction of its own that is committed before it returns.
 * The small factories build on persist to create location groups, locations, units, parts and
 * tracking types with unique names or codes, while tags go through TagRepository inside
 * inTransaction instead. tagValues attaches four new tracking types to a tag with one stored value
 * each, and assertQty compares decimals by value.
 */
package com.dortevia.entity.inventory;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evnt.util.Quantity;
import com.dortevia.fbdata.inventory.*;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.math.BigDecimal;
import java.util.GregorianCalendar;


import org.springframework.beans.BeanWrapperImpl;

/** Rows the inventory, tracking, transfer and view tests save, through the start's EntityManagerFactory. */
public final class InventoryRows {

    /**
     * No instances; every member is static.
     */
    private InventoryRows() {
    }

    /** Sets the entity's properties from name and value pairs, converting as needed. */
    public static <T> T set(T entity, Object... namesAndValues) {
        BeanWrapperImpl wrapper = new BeanWrapperImpl(entity);
        // Names and values alternate, so the loop steps by two; each name must be a String, and
        // every name needs a value after it.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            wrapper.setPropertyValue((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return entity;
    }

    /**
     * Uses its own EntityManager and commits before returning, so the row is visible to
     * repositories working in other transactions; callers read the id off the returned entity.
     */
    public static <T> T persist(T entity, Object... namesAndValues) {
        EntityManager entityManager = bean(EntityManagerFactory.class).createEntityManager();
        entityManager.getTransaction().begin();
        entityManager.persist(set(entity, namesAndValues));
        entityManager.getTransaction().commit();
        entityManager.close();
        return entity;
    }

    public static int locationGroup(Integer qbClassId) {
        return persist(new LocationGroupFpo(), "name", unique("Lg"), "qbClassId", qbClassId).getId();
    }

    public static int location(int groupId, int typeId, boolean pickable, boolean available) {
        // Every location is active; the tests pass 10 for stock and 20 for in-transit locations.
        return persist(new LocationFpo(), "name", unique("loc"), "locationGroupId", groupId, "typeId", typeId, "activeFlag", true,
                "pickable", pickable, "countedAsAvailable", available).getId();
    }

    public static int uom() {
        return persist(new UomFpo(), "code", unique("u")).getId();
    }

    public static PartFpo part(int uomId) {
        return persist(new PartFpo(), "num", unique("part"), "uomId", uomId);
    }

    /**
     * Each part gets its own new unit of measure.
     */
    public static int part() {
        return part(uom()).getId();
    }

    /** A tag with a fresh number. */
    public static long tag(int typeId, Integer partId, int locationId, String qty, String qtyCommitted) {
        // nanoTime supplies the tag number; quantities are parsed from decimal strings such as
        // "10".
        TagFpo tag = set(new TagFpo(), "num", System.nanoTime(), "typeId", typeId, "partId", partId, "locationId", locationId,
                "qty", new Quantity(new BigDecimal(qty)), "qtyCommitted", new Quantity(new BigDecimal(qtyCommitted)));
        return inTransaction(() -> bean(TagRepository.class).save(tag)).getLongId();
    }

    public static int trackingType(int typeId, int sortOrder) {
        return persist(new PartTrackingFpo(), "name", unique("Tr"), "typeId", typeId, "sortOrder", sortOrder, "activeFlag", true).getId();
    }

    /** Values "LOT-1", 2024-10-04, 2.5 and 4 of new text, date, money and count trackings on the tag; returns their ids. */
    public static int[] tagValues(long tagId) {
        // Four new tracking types, one per kind of value, with sort orders 1 to 4.
        int[] types = {trackingType(10, 1), trackingType(20, 2), trackingType(50, 3), trackingType(70, 4)};
        persist(new TrackingTextFpo(), "tagId", tagId, "partTrackingId", types[0], "info", "LOT-1");
        // Calendar months count from 0, so 9 is the tenth month.
        persist(new TrackingDateFpo(), "tagId", tagId, "partTrackingId", types[1], "info", new GregorianCalendar(2024, 9, 4).getTime());
        // The value is given as text and converted by set to the type of the info property.
        persist(new TrackingDecimalFpo(), "tagId", tagId, "partTrackingId", types[2], "info", "2.5");
        persist(new TrackingIntegerFpo(), "tagId", tagId, "partTrackingId", types[3], "info", 4);
        return types;
    }

    /** Compares decimals by value, so 12 and 12.000000000 are equal. */
    public static void assertQty(String expected, BigDecimal actual) {
        // compareTo ignores scale where equals does not, so 12 against 12.000000000 gives 0 here.
        assertEquals(0, new BigDecimal(expected).compareTo(actual), expected + " <> " + actual);
    }
}
