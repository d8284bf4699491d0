/*
 * Smoke tests for the started back end. The first checks that the context from TestSupport holds a
 * known repository bean and some bean definitions, and that Priority has the five rows loaded at
 * start. The second runs a one-row criteria query for every mapped entity. It collects each
 * failure instead of stopping at the first, so one run reports every mapping that does not fit the
 * database.
 */
package com.dortevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.entity.UpsAccountRepository;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.metamodel.EntityType;

import java.util.ArrayList;
import java.util.List;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class BackEndTest {

    @Test
    void startsOnMariaDbWithTheRepositoriesRegisteredAndTheListRowsLoaded() {
        assertNotNull(TestSupport.bean(UpsAccountRepository.class));
        assertTrue(TestSupport.context().getBeanDefinitionCount() > 5);
        // No test inserts priorities, so these five come from data.sql.
        assertEquals(5, new JdbcTemplate(TestSupport.bean(DataSource.class)).queryForObject("SELECT COUNT(*) FROM Priority", Integer.class));
    }

    /**
     * Reads every entity and view once: a table, column or view that does not fit its mapping
     * fails here.
     */
    @Test
    void everyMappingAndViewIsAcceptedByTheDatabase() {
        // The manager is created straight from the factory, not shared with a transaction, so it
        // has to be closed in the finally block below.
        EntityManager entityManager = TestSupport.bean(EntityManagerFactory.class).createEntityManager();
        List<String> failures = new ArrayList<>();
        try {
            CriteriaBuilder builder = entityManager.getCriteriaBuilder();
            for (EntityType<?> entity : entityManager.getMetamodel().getEntities()) {
                CriteriaQuery<?> query = builder.createQuery(entity.getJavaType());
                query.from(entity.getJavaType());
                // Each entity gets its own try, so one bad mapping does not hide the ones after
                // it; the entity name is kept with the message.
                try {
                    // One row is enough: the check is that the generated SQL runs against the
                    // table or view, not what data it holds.
                    entityManager.createQuery(query).setMaxResults(1).getResultList();
                } catch (RuntimeException e) {
                    failures.add(entity.getName() + ": " + e.getMessage());
                }
            }
            // Guards against a vacuous pass: with an empty metamodel the loop would find no
            // failures.
            assertTrue(entityManager.getMetamodel().getEntities().size() > 170);
        } finally {
            entityManager.close();
        }
        // Comparing with an empty list makes the assertion message print every collected failure.
        assertEquals(List.of(), failures);
    }
}
