/*
 * Static helpers that build sales test rows. persist commits one entity in a fresh EntityManager
 * and transaction. The other builders use it to save a customer with its account, a unit of
 * measure, a product with its part, and order lines. so only fills in an order and leaves saving
 * to the caller, and ids sorts the ids of any rows so lists can be compared regardless of query
 * order.
 */
package com.dortevia.entity.sales;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.unique;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.accounts.AccountFpo;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.math.BigDecimal;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Rows the sales, customer and order history tests save through the start's EntityManagerFactory.
 */
public final class SalesRows {

    private SalesRows() {
    }

    /**
     * Each call opens its own EntityManager and commits one transaction, so the row is visible to
     * transactions the tests start later. The same instance is returned, now holding any generated
     * id. If the commit throws, the manager is still closed and the exception reaches the caller.
     */
    public static <T> T persist(T entity) {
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

    /** A number for ids that keep a test's rows apart. */
    public static int tag() {
        // Takes nanoTime modulo one billion and adds 1000. For example, 5,123,456,789,012 gives
        // 456,789,012 + 1000 = 456,790,012. Callers add small offsets to the result for related
        // ids.
        return (int) (System.nanoTime() % 1_000_000_000L) + 1_000;
    }

    /**
     * Builds a new template over the DataSource bean on each call.
     */
    public static JdbcTemplate jdbc() {
        return new JdbcTemplate(bean(DataSource.class));
    }

    /** An active top-level customer with an account of its own. */
    public static CustomerFpo customer(String name) {
        CustomerFpo customer = new CustomerFpo();
        customer.setName(name);
        customer.setNumber(unique("cn"));
        // The account is persisted first so that its generated id can be set on the customer.
        customer.setAccountId(persist(new AccountFpo()).getId());
        customer.setActiveFlag(true);
        customer.setJobDepth(1);
        return persist(customer);
    }

    public static UomFpo uom() {
        UomFpo uom = new UomFpo();
        uom.setName(unique("uom"));
        uom.setCode(unique("u").substring(0, 8));
        return persist(uom);
    }

    /** A product with a part of the given type, both in the given UOM. */
    public static ProductFpo product(int uomId, int partTypeId) {
        PartFpo part = new PartFpo();
        part.setNum(unique("part"));
        part.setTypeId(partTypeId);
        part.setUomId(uomId);
        // The part is persisted first so that the product can reference its id.
        persist(part);
        ProductFpo product = new ProductFpo();
        product.setNum(unique("prod"));
        product.setPartId(part.getId());
        product.setUomId(uomId);
        return persist(product);
    }

    public static SalesOrderFpo so(String num, int customerId, int statusId, int locationGroupId) {
        SalesOrderFpo so = new SalesOrderFpo();
        so.setNum(num);
        so.setCustomerId(customerId);
        so.setStatusId(statusId);
        // Every order gets type 10 and a total of 100; callers that need another total change it
        // before saving.
        so.setTypeId(10);
        so.setLocationGroupId(locationGroupId);
        so.setTotalPrice(new BigDecimal("100"));
        return so;
    }

    public static SalesOrderItemFpo soItem(int soId, int line, ProductFpo product, int typeId, int statusId,
                                           String qtyToFulfill, String qtyFulfilled) {
        SalesOrderItemFpo item = new SalesOrderItemFpo();
        item.setSoId(soId);
        item.setSoLineItem(line);
        item.setProductId(product.getId());
        item.setProductNum(product.getNum());
        item.setUomId(product.getUomId());
        item.setTypeId(typeId);
        item.setStatusId(statusId);
        item.setQtyToFulfill(new BigDecimal(qtyToFulfill));
        item.setQtyFulfilled(new BigDecimal(qtyFulfilled));
        // Persisted at once, so the returned line already has its id.
        return persist(item);
    }

    public static List<Integer> ids(List<? extends FBData<?>> rows) {
        // Sorting lets tests compare against lists in id order whatever order the query returned.
        return rows.stream().map(FBData::getId).sorted().toList();
    }
}
