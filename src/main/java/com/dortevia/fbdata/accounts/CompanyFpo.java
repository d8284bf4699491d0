/*
 * Maps one Company row to a JPA entity holding an id and a default flag, built on
 * CustomFieldEntityInt rather than on FBData like the other entities shown here.
 */
package com.dortevia.fbdata.accounts;

import com.dortevia.fbdata.CustomFieldEntityInt;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A company; the one with defaultFlag set is the company running the system.
 */
@Entity
@Table(name = "Company")
public class CompanyFpo extends CustomFieldEntityInt<CompanyFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Primitive boolean, so it reads false until set.
     */
    private boolean defaultFlag;

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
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
