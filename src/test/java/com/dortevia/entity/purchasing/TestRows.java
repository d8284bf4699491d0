package com.dortevia.entity.purchasing;

import static com.dortevia.TestSupport.bean;

import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Saves the rows that the purchasing, receiving and vendor tests read but whose repositories are
 * not theirs: entities through the start's EntityManagerFactory, list rows with fixed ids by SQL.
 */
public final class TestRows {

    private TestRows() {
    }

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

    /** A row of a list table (statuses, types) with the id and name of its constant, if not there yet. */
    public static void listRow(String table, int id, String name) {
        new JdbcTemplate(bean(DataSource.class)).update("INSERT IGNORE INTO " + table + " (id, name) VALUES (?, ?)", id, name);
    }

    public static UomFpo uom(String code) {
        UomFpo uom = new UomFpo();
        uom.setCode(code);
        uom.setName(code);
        return persist(uom);
    }

    public static PartFpo part(String num, int uomId) {
        PartFpo part = new PartFpo();
        part.setNum(num);
        part.setDescription(num + " description");
        part.setDetails(num + " details");
        part.setUomId(uomId);
        return persist(part);
    }
}
