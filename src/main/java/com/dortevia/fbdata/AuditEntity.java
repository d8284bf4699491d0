/*
 * Maps the Envers revision table; Envers fills both fields when it writes a revision, and the
 * getters only read them back.
 */
package com.dortevia.fbdata;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.io.Serializable;

import org.hibernate.envers.RevisionEntity;
import org.hibernate.envers.RevisionNumber;
import org.hibernate.envers.RevisionTimestamp;

/**
 * The Envers revision entity: one row for each transaction that changed audited entities.
 */
@Entity
@RevisionEntity
@Table(name = "AuditEntity")
public class AuditEntity implements Serializable {

    /**
     * The identity key is the revision number that each audit row's rev column refers to.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @RevisionNumber
    private int id;

    /**
     * Epoch milliseconds of the revision.
     */
    @RevisionTimestamp
    private long timestamp;

    public int getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
