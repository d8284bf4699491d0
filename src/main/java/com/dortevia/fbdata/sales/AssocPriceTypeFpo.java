package com.dortevia.fbdata.sales;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A kind of associated price (for example a deposit or a fee) that can be attached to products.
 */
@Entity
@Table(name = "AssocPriceType")
public class AssocPriceTypeFpo extends FBData<AssocPriceTypeFpo> {

    /**
     * The database assigns the id on insert; -1 marks a type that has not been saved yet.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    private String description;

    /** Account the price is posted to; null when none is set. */
    private Integer accountId;

    /**
     * Primitive, so a new type starts non-taxable (false) until it is set.
     */
    private boolean taxableFlag;

    public AssocPriceTypeFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public boolean isTaxableFlag() {
        return taxableFlag;
    }

    public void setTaxableFlag(boolean taxableFlag) {
        this.taxableFlag = taxableFlag;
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
