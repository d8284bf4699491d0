package com.dortevia.fbdata;

import org.hibernate.envers.RevisionType;

/**
 * One revision of an audited entity: the entity as it was, the revision and what it did.
 */
public class AuditRecord {

    /**
     * All parts are final, so a record never changes after it is built.
     */
    private final FBData<?> fpo;
    private final AuditEntity auditEntity;
    /**
     * One of ADD, MOD or DEL, as Envers reports it.
     */
    private final RevisionType revisionType;

    public AuditRecord(FBData<?> fpo, AuditEntity auditEntity, RevisionType revisionType) {
        this.fpo = fpo;
        this.auditEntity = auditEntity;
        this.revisionType = revisionType;
    }

    public FBData<?> getFpo() {
        return fpo;
    }

    public AuditEntity getAuditEntity() {
        return auditEntity;
    }

    public RevisionType getRevisionType() {
        return revisionType;
    }
}
