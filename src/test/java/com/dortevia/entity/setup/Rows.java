package com.dortevia.entity.setup;

import static com.dortevia.TestSupport.*;

import jakarta.persistence.EntityManagerFactory;

import org.springframework.orm.jpa.EntityManagerFactoryUtils;

/**
 * Saves rows of tables whose repositories other tests cover, as data for the repositories here.
 */
final class Rows {

    private Rows() {
    }

    static <T> T persist(T entity) {
        return inTransaction(() -> {
            // Uses the entity manager bound to the running transaction, so no repository is
            // needed; the same instance is returned.
            EntityManagerFactoryUtils.getTransactionalEntityManager(bean(EntityManagerFactory.class)).persist(entity);
            return entity;
        });
    }
}
