package com.dortevia.entity;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.AuditRecord;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.shipping.ShipFpo;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.util.List;

import org.hibernate.envers.RevisionType;
import org.junit.jupiter.api.Test;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;

class AuditRepositoryTest {

    private final AuditRepository audits = bean(AuditRepository.class);

    private static EntityManager entityManager() {
        return EntityManagerFactoryUtils.getTransactionalEntityManager(bean(EntityManagerFactory.class));
    }

    /** Envers reads through the transaction's EntityManager, so the calls run in one. */
    @Test
    void readsTheRevisionsOfARecordAndTheOneThatCreatedIt() {
        String num = unique("S");
        ShipFpo ship = new ShipFpo();
        ship.setNum(num);
        inTransaction(() -> entityManager().persist(ship));
        inTransaction(() -> entityManager().find(ShipFpo.class, ship.getId()).setNum(num + "-2"));

        List<AuditRecord> revisions = inTransaction(() -> audits.findAllById(ShipFpo.class, ship.getId()));
        assertEquals(List.of(RevisionType.ADD, RevisionType.MOD), revisions.stream().map(AuditRecord::getRevisionType).toList());
        assertEquals(List.of(num, num + "-2"), revisions.stream().map(record -> ((ShipFpo) record.getFpo()).getNum()).toList());
        assertTrue(revisions.get(0).getAuditEntity().getId() < revisions.get(1).getAuditEntity().getId());
        assertTrue(revisions.get(0).getAuditEntity().getTimestamp() > 0);

        AuditRecord created = inTransaction(() -> audits.findCreatedAuditRecord(ShipFpo.class, ship.getId()));
        assertEquals(num, ((ShipFpo) created.getFpo()).getNum());
        assertEquals(revisions.get(0).getAuditEntity().getId(), created.getAuditEntity().getId());
        assertEquals(com.dortevia.fbdata.AuditEntity.class, created.getAuditEntity().getClass());
    }

    @Test
    void findsTheRevisionThatCreatedASalesOrderAndNoneForUnknownIds() {
        SalesOrderFpo order = new SalesOrderFpo();
        order.setNum(unique("SO"));
        inTransaction(() -> entityManager().persist(order));

        assertEquals(RevisionType.ADD, inTransaction(() -> audits.findCreatedAuditRecord(SalesOrderFpo.class, order.getId())).getRevisionType());
        assertNull(inTransaction(() -> audits.findCreatedAuditRecord(SalesOrderFpo.class, order.getId() + 1000000)));
        assertEquals(List.of(), inTransaction(() -> audits.findAllById(ShipFpo.class, -1)));
    }
}
