/*
 * Maps one row of the PaymentTerms table: a named term with active and default flags.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A payment term.
 */
@Entity
@Table(name = "PaymentTerms")
public class PaymentTermsFpo extends FBData<PaymentTermsFpo> {

    /**
     * -1 until an identity key is generated on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Name column declared 31 characters long.
     */
    @Column(length = 31)
    private String name;

    private boolean activeFlag;

    /**
     * A plain per-row flag. Nothing in this class stops several rows from having it set, so any
     * single-default rule must be kept by whoever saves them.
     */
    private boolean defaultTerm;

    public PaymentTermsFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public boolean isDefaultTerm() {
        return defaultTerm;
    }

    public void setDefaultTerm(boolean defaultTerm) {
        this.defaultTerm = defaultTerm;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
