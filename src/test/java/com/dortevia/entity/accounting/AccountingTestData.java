/*
 * Builders and data helpers for the accounting tests. persist and sql work through one shared
 * EntityManager inside TestSupport.inTransaction, so every write commits before the caller goes
 * on. uniqueId and window pick keys and times that are unlikely to meet other tests' rows. The
 * remaining builders make post, sales order item and ship item rows, and soItem and shipItem also
 * save them.
 */
package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.*;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.accounting.PostSoItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.shipping.ShipItemFpo;
import com.dortevia.sdk.constants.PostOrderStatusConst;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Query;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.orm.jpa.SharedEntityManagerCreator;

/** Rows the accounting and payment tests save, with keys and dates no other test uses. */
public final class AccountingTestData {

    /**
     * The shared manager binds to whatever transaction is current, so each inTransaction call gets
     * its own. Loading this class calls bean, which starts the back end.
     */
    private static final EntityManager ENTITY_MANAGER =
            SharedEntityManagerCreator.createSharedEntityManager(bean(EntityManagerFactory.class));

    private AccountingTestData() {
    }

    public static <T> T persist(T entity) {
        return inTransaction(() -> {
            // The entity is returned as it is, so saved can read its generated id after the
            // transaction has committed.
            ENTITY_MANAGER.persist(entity);
            return entity;
        });
    }

    public static int saved(FBData<?> entity) {
        return persist(entity).getId();
    }

    /** An update, or a select giving its first value. */
    public static Object sql(String sql, Object... parameters) {
        return inTransaction(() -> {
            Query query = ENTITY_MANAGER.createNativeQuery(sql);
            for (int i = 0; i < parameters.length; i++) {
                // JPA positional parameters count from 1, so the i-th value binds to ?(i + 1).
                query.setParameter(i + 1, parameters[i]);
            }
            // Only text that starts exactly with "SELECT" is read as a query and gives the single
            // value; anything else runs as an update and gives the changed row count.
            return sql.startsWith("SELECT") ? query.getSingleResult() : query.executeUpdate();
        });
    }

    /** A key no saved row has. */
    public static int uniqueId() {
        // floorMod keeps the remainder in 0 to 999,999,999 even for a negative nanoTime, so keys
        // fall in 1,000,000,000 to 1,999,999,999, which is below the int limit of 2,147,483,647.
        return 1_000_000_000 + (int) Math.floorMod(System.nanoTime(), 1_000_000_000L);
    }

    /** An hour of the 23rd century that no other test uses. */
    public static long window() {
        // Picks one of 500,000 hour-spaced starts after the base, 3,600,000 ms apart, so two calls
        // rarely share an hour.
        return 7258118400000L + Math.floorMod(System.nanoTime(), 500_000L) * 3_600_000L;
    }

    public static Date at(long window, int minutes) {
        // The minutes are widened to long before multiplying; e.g. at(w, 90) is w + 5,400,000 ms.
        return new Date(window + minutes * 60_000L);
    }

    public static BigDecimal dec(String value) {
        return new BigDecimal(value);
    }

    public static List<Integer> ids(Collection<? extends FBData<?>> rows) {
        // Keeps stream order, so tests can compare with List.of in the order the repository
        // returned.
        return rows.stream().map(FBData::getId).toList();
    }

    public static PostSoFpo postSo(int soId, PostOrderStatusConst status, Date created, Date posted) {
        PostSoFpo postSo = new PostSoFpo();
        postSo.setSoId(soId);
        // The status is stored by its id.
        postSo.setStatusId(status.getId());
        postSo.setDateCreated(created);
        postSo.setDatePosted(posted);
        return postSo;
    }

    public static PostSoItemFpo postSoItem(int postSoId, int soItemId, Integer shipItemId, Integer receiptItemId) {
        PostSoItemFpo item = new PostSoItemFpo();
        item.setPostSOId(postSoId);
        item.setSoItemId(soItemId);
        item.setShipItemId(shipItemId);
        item.setReceiptItemId(receiptItemId);
        return item;
    }

    public static int soItem(int soId, int line, int typeId) {
        SalesOrderItemFpo soItem = new SalesOrderItemFpo();
        soItem.setSoId(soId);
        soItem.setSoLineItem(line);
        soItem.setTypeId(typeId);
        return saved(soItem);
    }

    public static int shipItem(int shipId, int orderTypeId, int soItemId, String totalCost, Date modified) {
        ShipItemFpo shipItem = new ShipItemFpo();
        shipItem.setShipId(shipId);
        shipItem.setOrderTypeId(orderTypeId);
        shipItem.setSoItemId(soItemId);
        shipItem.setTotalCost(dec(totalCost));
        shipItem.setDateLastModified(modified);
        return saved(shipItem);
    }
}
