/*
 * Reads Hibernate Envers revision history for an entity class and id, turning each revision row
 * into an AuditRecord that holds the entity snapshot, an unproxied revision entity and the
 * revision type. Both queries return Object arrays that createAuditRecord unpacks by position.
 * Failures are logged and reported as null or an empty list instead of being thrown.
 */
package com.dortevia.entity;

import com.dortevia.fbdata.AuditRecord;
import com.dortevia.fbdata.FBData;
import com.dortevia.util.exception.CodeObjectConst;
import com.dortevia.util.logging.FBLogger;

import jakarta.persistence.NoResultException;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.envers.RevisionType;
import org.hibernate.envers.query.AuditEntity;
import org.hibernate.envers.query.AuditQuery;
import org.hibernate.proxy.HibernateProxy;
import org.springframework.stereotype.Repository;

@Repository
public class AuditRepository extends BaseRepository {

    /**
     * No data class is given here; the audit queries name their entity class on each call instead.
     */
    @Override
    protected Class getDataClass() {
        return null;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.UNKNOWN;
    }

    public AuditRecord findCreatedAuditRecord(Class clazz, int fpoId) {
        // Passing false asks for full rows of entity, revision entity and revision type, and true
        // keeps revisions where the entity was deleted; the ADD filter then keeps only the
        // creation revision.
        AuditQuery auditQuery = getAuditReader().createQuery()
                .forRevisionsOfEntity(clazz, false, true)
                .add(AuditEntity.id().eq(fpoId))
                .add(AuditEntity.revisionType().eq(RevisionType.ADD));
        try {
            Object result = auditQuery.getSingleResult();
            if (result == null) {
                return null;
            }
            return createAuditRecord((Object[]) result);
        } catch (NoResultException ignore) {
        } catch (Exception e) {
            FBLogger.error(e.getMessage(), e);
        }
        return null;
    }

    public List<AuditRecord> findAllById(Class clazz, int fpoId) {
        AuditQuery auditQuery = getAuditReader().createQuery()
                .forRevisionsOfEntity(clazz, false, true)
                .add(AuditEntity.id().eq(fpoId));
        try {
            List<AuditRecord> auditList = new ArrayList<>();
            for (Object auditRecordObjects : auditQuery.getResultList()) {
                auditList.add(createAuditRecord((Object[]) auditRecordObjects));
            }
            return auditList;
        } catch (Exception e) {
            FBLogger.error(e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private <T extends FBData<T>> AuditRecord createAuditRecord(Object[] result) {
        // Positions 0, 1 and 2 follow the row layout that both queries request by passing false
        // for entities-only.
        T fpo = (T) result[0];
        com.dortevia.fbdata.AuditEntity auditEntity = initilize((com.dortevia.fbdata.AuditEntity) result[1]);
        RevisionType revisionType = (RevisionType) result[2];
        return new AuditRecord(fpo, auditEntity, revisionType);
    }

    private com.dortevia.fbdata.AuditEntity initilize(com.dortevia.fbdata.AuditEntity object) {
        // Unwrapping loads the revision entity, so AuditRecord holds the real object rather than a
        // lazy proxy.
        if (object instanceof HibernateProxy proxy) {
            object = (com.dortevia.fbdata.AuditEntity) proxy
                    .getHibernateLazyInitializer()
                    .getImplementation();
        }
        return object;
    }
}
