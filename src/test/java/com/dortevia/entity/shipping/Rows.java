package com.dortevia.entity.shipping;

import static com.dortevia.TestSupport.*;

import com.dortevia.fbdata.FBData;

import com.evnt.util.Quantity;

import jakarta.persistence.*;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.orm.jpa.SharedEntityManagerCreator;

/**
 * Saves the rows that the picking and shipping tests build on, in committed transactions of the
 * start, also for entities whose repositories belong to other areas.
 */
public final class Rows {

    /**
     * A shared entity manager works inside whatever transaction is current, so every use here runs
     * within inTransaction.
     */
    private static final EntityManager ENTITY_MANAGER = SharedEntityManagerCreator.createSharedEntityManager(bean(EntityManagerFactory.class));

    private Rows() {
    }

    /** Sets the named properties of a bean: with(new PartFpo(), "num", "P1", "typeId", 10). */
    public static <T> T with(T bean, Object... namesAndValues) {
        // The arguments alternate property name and value; an odd count fails on the last name.
        BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            wrapper.setPropertyValue((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return bean;
    }

    /** Saves new entities, in order, in one transaction and returns the first. */
    @SafeVarargs
    public static <T> T save(T entity, T... more) {
        // All entities are persisted in argument order in a single transaction.
        inTransaction(() -> {
            ENTITY_MANAGER.persist(entity);
            for (T other : more) {
                ENTITY_MANAGER.persist(other);
            }
        });
        return entity;
    }

    /** Sets the named properties of a new entity and saves it. */
    public static <T> T row(T entity, Object... namesAndValues) {
        return save(with(entity, namesAndValues));
    }

    /** The id of a new entity saved with the named properties. */
    public static int id(FBData<?> entity, Object... namesAndValues) {
        return row(entity, namesAndValues).getId();
    }

    public static List<Integer> ids(FBData<?>... fpos) {
        return ids(List.of(fpos));
    }

    public static List<Integer> ids(List<? extends FBData<?>> fpoList) {
        return fpoList.stream().map(FBData::getId).toList();
    }

    public static Quantity qty(int value) {
        return new Quantity(BigDecimal.valueOf(value));
    }

    /**
     * Returns the number of rows the statement changed.
     */
    public static int sql(String statement) {
        return inTransaction(() -> ENTITY_MANAGER.createNativeQuery(statement).executeUpdate());
    }

    /**
     * The Java type of the single value depends on the database, so callers cast it to Number.
     */
    public static Object sqlValue(String query) {
        return inTransaction(() -> ENTITY_MANAGER.createNativeQuery(query).getSingleResult());
    }
}
