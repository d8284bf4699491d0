package com.dortevia.entity.part;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;

import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.sdk.constants.PartTypeConst;
import com.evnt.util.Quantity;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.math.BigDecimal;

import org.springframework.orm.jpa.SharedEntityManagerCreator;

/**
 * Rows the part and product tests save: parts through their repository, the rows of other areas
 * straight through the entity manager.
 */
public final class PartTestData {

    private static final EntityManager ENTITY_MANAGER =
            SharedEntityManagerCreator.createSharedEntityManager(bean(EntityManagerFactory.class));

    private PartTestData() {
    }

    /** Saves the entity in a transaction of its own. */
    public static <T> T persist(T entity) {
        return inTransaction(() -> {
            ENTITY_MANAGER.persist(entity);
            return entity;
        });
    }

    public static int uom() {
        UomFpo uom = new UomFpo();
        uom.setName(unique("u"));
        uom.setCode(unique("").substring(0, 8));
        uom.setActiveFlag(true);
        return persist(uom).getId();
    }

    /** An unsaved active inventory part. */
    public static PartFpo newPart(String num, int uomId) {
        PartFpo part = new PartFpo();
        part.setNum(num);
        part.setDescription("desc " + num);
        part.setUomId(uomId);
        part.setTypeId(PartTypeConst.INVENTORY.getId());
        part.setActiveFlag(true);
        return part;
    }

    public static PartFpo savePart(PartFpo part) {
        return inTransaction(() -> bean(PartRepository.class).save(part));
    }

    public static PartFpo part(String num, int uomId) {
        return savePart(newPart(num, uomId));
    }

    public static int locationGroup() {
        LocationGroupFpo group = new LocationGroupFpo();
        group.setName(unique("lg"));
        group.setActiveFlag(true);
        return persist(group).getId();
    }

    public static int location(int locationGroupId) {
        LocationFpo location = new LocationFpo();
        location.setName(unique("loc"));
        location.setLocationGroupId(locationGroupId);
        location.setActiveFlag(true);
        return persist(location).getId();
    }

    /** A child tag holding the quantity of the part in the location. */
    public static long tag(int partId, int locationId, String qty) {
        TagFpo tag = new TagFpo();
        tag.setTypeId(20);
        tag.setPartId(partId);
        tag.setLocationId(locationId);
        tag.setQty(new Quantity(new BigDecimal(qty)));
        tag.setQtyCommitted(Quantity.ZERO);
        return persist(tag).getLongId();
    }
}
