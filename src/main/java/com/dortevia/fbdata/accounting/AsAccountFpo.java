/*
 * Maps the AsAccount table as a plain bean; Hibernate reads and writes its fields, and the
 * database assigns the key.
 */
package com.dortevia.fbdata.accounting;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * An account of the accounting system (chart of accounts) that parts and products point at.
 */
@Entity
@Table(name = "AsAccount")
public class AsAccountFpo extends FBData<AsAccountFpo> {

    /**
     * -1 marks an object not yet inserted; the identity column replaces it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Free text, kept apart from the numeric id.
     */
    private String accountingId;

    /**
     * Primitive, so a new account starts as false until it is set.
     */
    private boolean activeFlag;

    private String name;

    public String getAccountingId() {
        return accountingId;
    }

    public void setAccountingId(String accountingId) {
        this.accountingId = accountingId;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The int key accessors that FBData declares.
     */
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
