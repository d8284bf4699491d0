/*
 * Maps the PaymentMethod table as a plain bean with a database-assigned key.
 */
package com.dortevia.fbdata.accounting;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A payment method; depositAccountId is the accounting account payments of this method go to.
 */
@Entity
@Table(name = "PaymentMethod")
public class PaymentMethodFpo extends FBData<PaymentMethodFpo> {

    /**
     * -1 until the insert assigns the identity key.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    /**
     * Primitive, so a new method starts inactive until it is set.
     */
    private boolean active;

    /**
     * An Integer, so it can be null, unlike a primitive id; it is a bare column with no mapped
     * relationship to AsAccountFpo.
     */
    private Integer depositAccountId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Integer getDepositAccountId() {
        return depositAccountId;
    }

    public void setDepositAccountId(Integer depositAccountId) {
        this.depositAccountId = depositAccountId;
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
