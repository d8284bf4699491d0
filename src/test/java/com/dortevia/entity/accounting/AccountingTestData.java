package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;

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
import java.util.stream.Collectors;

import org.springframework.orm.jpa.SharedEntityManagerCreator;

/**
 * Rows the accounting and payment tests save, straight through the entity manager, and the
 * unique keys and dates that keep them apart from the rows of other tests.
 */
public final class AccountingTestData {

    private static final EntityManager ENTITY_MANAGER =
            SharedEntityManagerCreator.createSharedEntityManager(bean(EntityManagerFactory.class));

    private AccountingTestData() {
    }

    /** Saves the entity in a transaction of its own. */
    public static <T> T persist(T entity) {
        return inTransaction(() -> {
            ENTITY_MANAGER.persist(entity);
            return entity;
        });
    }

    /** Runs native SQL with positional parameters: an update, or a select giving its first value. */
    public static Object sql(String sql, Object... parameters) {
        return inTransaction(() -> {
            Query query = ENTITY_MANAGER.createNativeQuery(sql);
            for (int i = 0; i < parameters.length; i++) {
                query.setParameter(i + 1, parameters[i]);
            }
            return sql.startsWith("SELECT") ? query.getSingleResult() : query.executeUpdate();
        });
    }

    /** A key no saved row has, for the columns the queries only compare. */
    public static int uniqueId() {
        return 1_000_000_000 + (int) Math.floorMod(System.nanoTime(), 1_000_000_000L);
    }

    /** The start of an hour of the 23rd century that no other test run uses. */
    public static long window() {
        return 7258118400000L + Math.floorMod(System.nanoTime(), 500_000L) * 3_600_000L;
    }

    public static Date at(long window, int minutes) {
        return new Date(window + minutes * 60_000L);
    }

    public static BigDecimal dec(String value) {
        return new BigDecimal(value);
    }

    public static List<Integer> ids(Collection<? extends FBData<?>> rows) {
        return rows.stream().map(FBData::getId).collect(Collectors.toList());
    }

    public static PostSoFpo postSo(int soId, PostOrderStatusConst status, Date created, Date posted) {
        PostSoFpo postSo = new PostSoFpo();
        postSo.setSoId(soId);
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

    public static SalesOrderItemFpo soItem(int soId, int line, int typeId) {
        SalesOrderItemFpo soItem = new SalesOrderItemFpo();
        soItem.setSoId(soId);
        soItem.setSoLineItem(line);
        soItem.setTypeId(typeId);
        return persist(soItem);
    }

    public static ShipItemFpo shipItem(int shipId, int orderTypeId, int soItemId, String totalCost, Date modified) {
        ShipItemFpo shipItem = new ShipItemFpo();
        shipItem.setShipId(shipId);
        shipItem.setOrderTypeId(orderTypeId);
        shipItem.setSoItemId(soItemId);
        shipItem.setTotalCost(dec(totalCost));
        shipItem.setDateLastModified(modified);
        return persist(shipItem);
    }
}
