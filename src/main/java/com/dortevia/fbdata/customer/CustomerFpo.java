/*
 * JPA entity for the Customer table carrying a customer's name, account number, accounting id,
 * place in the job hierarchy, currency, defaults for carrier, payment terms and salesman, tax rate
 * and delivery flags. Its account row is reachable both as the raw accountId and as a lazily
 * fetched AccountFpo over the same column, where only the raw id is written. It extends
 * CustomFieldEntityInt and adds a shallow clone.
 */
package com.dortevia.fbdata.customer;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.accounts.AccountFpo;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * A customer. A job is a customer under another one: parentId names the customer above it and
 * jobDepth is its level, 1 for a top-level customer.
 */
@Entity
@Table(name = "Customer")
public class CustomerFpo extends CustomFieldEntityInt<CustomerFpo> implements Cloneable {

    /**
     * -1 until the database assigns the identity key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    /** Account number. */
    private String number;

    /**
     * Written to the accountId column; this is the only field here that changes the account, since
     * the relationship below is read-only.
     */
    private int accountId;

    /**
     * Fetched lazily and marked insertable=false, updatable=false, so this mapping never writes
     * the column; after setAccountId a loaded account object can still show the old account until
     * the entity is reloaded.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "accountId", insertable = false, updatable = false)
    private AccountFpo account;

    /** Id of the customer in the accounting system. */
    private String accountingId;

    private boolean activeFlag;

    /** The customer above this job; null for a top-level customer. */
    private Integer parentId;

    /**
     * Not checked against parentId by the setter; by the class's scheme a job directly under a
     * top-level customer would be at depth 2.
     */
    private int jobDepth;

    /** Null or not above zero for a home-currency customer. */
    private Integer currencyId;

    /**
     * The default ids and taxRateId are boxed, so null means none is set, unlike the int accountId
     * which reads 0 when unset.
     */
    private Integer defaultCarrierId;

    private Integer defaultPaymentTermsId;

    private Integer defaultSalesmanId;

    private Integer taxRateId;

    /**
     * Primitive flags that start false on a new customer, as does activeFlag.
     */
    private boolean toBeEmailed;

    private boolean toBePrinted;

    public CustomerFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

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

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public int getJobDepth() {
        return jobDepth;
    }

    public void setJobDepth(int jobDepth) {
        this.jobDepth = jobDepth;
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

    public Integer getDefaultSalesmanId() {
        return defaultSalesmanId;
    }

    public void setDefaultSalesmanId(Integer defaultSalesmanId) {
        this.defaultSalesmanId = defaultSalesmanId;
    }

    public Integer getTaxRateId() {
        return taxRateId;
    }

    public void setTaxRateId(Integer taxRateId) {
        this.taxRateId = taxRateId;
    }

    public boolean isToBeEmailed() {
        return toBeEmailed;
    }

    public void setToBeEmailed(boolean toBeEmailed) {
        this.toBeEmailed = toBeEmailed;
    }

    public boolean isToBePrinted() {
        return toBePrinted;
    }

    public void setToBePrinted(boolean toBePrinted) {
        this.toBePrinted = toBePrinted;
    }

    /**
     * A shallow copy: the relationship and the custom field values are shared with the original.
     */
    @Override
    public CustomerFpo clone() {
        // The copy carries the same id as the original.
        try {
            return (CustomerFpo) super.clone();
        } catch (CloneNotSupportedException e) {
            // A cloning failure is rethrown unchecked with the original as cause, so clone()
            // declares no checked exception.
            throw new IllegalStateException(e);
        }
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
