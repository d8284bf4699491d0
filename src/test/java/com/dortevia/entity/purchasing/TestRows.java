/*
 * Builds and saves the small rows that purchasing, receiving and vendor tests need, giving each a
 * fresh unique number, code or name so tests do not collide. Plain entities go through persist,
 * which commits each one in its own EntityManager and transaction. Vendors, purchase orders and
 * order items are saved through their repository beans inside inTransaction. Each method returns
 * the saved entity, so its generated id can feed the next row, as a uom id feeds part.
 */
package com.dortevia.entity.purchasing;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;

import com.dortevia.entity.vendor.VendorRepository;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.vendor.VendorFpo;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;



/**
 * Rows of the purchasing, receiving and vendor tests: orders and vendors saved through their
 * repositories, other entities through the start's EntityManagerFactory.
 */
public final class TestRows {

    private TestRows() {
    }

    /** An id no other test uses. */
    public static int someId() {
        // Picks from 1,000,000 up to but not including 2,000,000,000; nothing checks for a repeat,
        // so distinctness rests on the size of the range.
        return ThreadLocalRandom.current().nextInt(1_000_000, 2_000_000_000);
    }

    public static <T> T persist(T entity) {
        // A new EntityManager per call commits the entity before this returns, so other
        // transactions can read it; the finally closes the manager even when begin, persist or
        // commit throws.
        EntityManager entityManager = bean(EntityManagerFactory.class).createEntityManager();
        try {
            entityManager.getTransaction().begin();
            entityManager.persist(entity);
            entityManager.getTransaction().commit();
        } finally {
            entityManager.close();
        }
        return entity;
    }

    public static UomFpo uom() {
        UomFpo uom = new UomFpo();
        uom.setCode(unique("u"));
        return persist(uom);
    }

    /** A part whose details are "num details". */
    public static PartFpo part(int uomId) {
        PartFpo part = new PartFpo();
        part.setNum(unique("P"));
        part.setDetails(part.getNum() + " details");
        part.setUomId(uomId);
        return persist(part);
    }

    public static VendorFpo vendor(boolean active) {
        VendorFpo vendor = new VendorFpo();
        vendor.setName(unique("Vendor"));
        vendor.setActiveFlag(active);
        // The vendor is saved through the repository rather than persist, so any repository logic
        // on save runs as it would for real data.
        return inTransaction(() -> bean(VendorRepository.class).save(vendor));
    }

    public static PurchaseOrderFpo po(Consumer<PurchaseOrderFpo> setup) {
        PurchaseOrderFpo po = new PurchaseOrderFpo();
        po.setNum(unique("po"));
        // Type id 10 and the unique number are set before setup runs, so a caller can override
        // either one, as ReceiptRepositoryTest does with the number.
        po.setTypeId(10);
        setup.accept(po);
        return inTransaction(() -> bean(PurchaseOrderRepository.class).save(po));
    }

    public static PurchaseOrderItemFpo poItem(Consumer<PurchaseOrderItemFpo> setup) {
        PurchaseOrderItemFpo item = new PurchaseOrderItemFpo();
        // No field is preset here; the setup alone fills the item before it is saved.
        setup.accept(item);
        return inTransaction(() -> bean(PurchaseOrderItemRepository.class).save(item));
    }
}
