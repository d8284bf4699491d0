/*
 * Maps a row of the Vendor table as a JPA entity that also carries custom fields through
 * CustomFieldEntityInt. Its account link is a real ManyToOne that owns the accountId column.
 * Currency, default carrier and default payment terms are stored only as nullable Integer ids,
 * with no mapped relation. Getters and setters read and write the fields directly, with no checks.
 */
package com.dortevia.fbdata.vendor;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.accounts.AccountFpo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.math.BigDecimal;

/**
 * A vendor.
 */
@Entity
@Table(name = "Vendor")
public class VendorFpo extends CustomFieldEntityInt<VendorFpo> {

    /**
     * Holds -1 until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    private String accountNum;

    /** The vendor's account, holding its addresses. */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "accountId")
    private AccountFpo accountFPO;

    /**
     * A primitive, so a new vendor starts inactive until setActiveFlag(true) is called.
     */
    private boolean activeFlag;

    /**
     * An Integer rather than an int, so null means no currency is set. The same holds for the two
     * default ids below.
     */
    private Integer currencyId;

    private Integer defaultCarrierId;

    private Integer defaultPaymentTermsId;

    /**
     * Fixed at precision 28 and scale 9, which allows up to 19 whole digits and 9 decimals. It is
     * null on a new vendor until set.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal minOrderAmount;

    /**
     * JPA needs this no-argument constructor to build the entity when it loads a row.
     */
    public VendorFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public AccountFpo getAccountFPO() {
        return accountFPO;
    }

    public void setAccountFPO(AccountFpo accountFPO) {
        this.accountFPO = accountFPO;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public Integer getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Integer currencyId) {
        this.currencyId = currencyId;
    }

    public Integer getDefaultCarrierId() {
        return defaultCarrierId;
    }

    public void setDefaultCarrierId(Integer defaultCarrierId) {
        this.defaultCarrierId = defaultCarrierId;
    }

    public Integer getDefaultPaymentTermsId() {
        return defaultPaymentTermsId;
    }

    public void setDefaultPaymentTermsId(Integer defaultPaymentTermsId) {
        this.defaultPaymentTermsId = defaultPaymentTermsId;
    }

    public BigDecimal getMinOrderAmount() {
        return minOrderAmount;
    }

    public void setMinOrderAmount(BigDecimal minOrderAmount) {
        this.minOrderAmount = minOrderAmount;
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
