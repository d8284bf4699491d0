/*
 * JPA entity for the PricingRule table that stores a rule's flags, price adjustment type, customer
 * and product scope, and optional date and quantity windows. Each scope pairs a type number with a
 * nullable id that the type gives its meaning to. The id accessors override those declared by
 * FBData.
 */
package com.dortevia.fbdata.sales;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A pricing rule. Its customer scope (customerInclTypeId 1 all, 2 one customer, 3 a customer group)
 * and product scope (productInclTypeId 1 all, 2 one product, 3 a product tree node) name the
 * customers and products it applies to.
 */
@Entity
@Table(name = "PricingRule")
public class PricingRuleFpo extends FBData<PricingRuleFpo> {

    /**
     * The id is -1 until the identity column assigns it on insert. Field access is in force, so
     * the column names below come from the field names, such as isActive and isAutoApply.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    private String description;

    /**
     * The field keeps its is prefix, which names the column, while the accessors drop it (isActive
     * and setActive). Renaming the field changes the column it maps to.
     */
    private boolean isActive;

    private boolean isAutoApply;

    private boolean isTier2;

    /** Price adjustment type. */
    private int paTypeId;

    /**
     * A primitive int, so an unset rule has scope type 0, which is none of the values 1 to 3
     * listed for the class.
     */
    private int customerInclTypeId;

    /** Customer or customer group id, by customerInclTypeId; null for all customers. */
    private Integer customerInclId;

    /**
     * Like customerInclTypeId, this defaults to 0 when it is never set.
     */
    private int productInclTypeId;

    /** Product or product tree node id, by productInclTypeId; null for all products. */
    private Integer productInclId;

    /**
     * A flag stored next to dateBegin and dateEnd. The entity itself stores the dates whatever the
     * flag is, and does not check that the begin date precedes the end date.
     */
    private boolean dateApplies;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateBegin;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateEnd;

    /**
     * Guards qtyMin and qtyMax in the same way dateApplies guards the dates. The entity stores
     * both bounds as given, with no check that the minimum is below the maximum.
     */
    private boolean qtyApplies;

    /**
     * Precision 28 with scale 9 allows 19 whole digits and 9 decimals, so a minimum of 2.5 is held
     * as 2.500000000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyMin;

    @Column(precision = 28, scale = 9)
    private BigDecimal qtyMax;

    /** Whether the rounding settings apply. */
    private boolean rndApplies;

    public PricingRuleFpo() {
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

    public boolean isActive() {
        return isActive;
    }

    /**
     * Writes the isActive field through the bean property name active.
     */
    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isAutoApply() {
        return isAutoApply;
    }

    /**
     * Writes the isAutoApply field through the bean property name autoApply.
     */
    public void setAutoApply(boolean isAutoApply) {
        this.isAutoApply = isAutoApply;
    }

    public boolean isTier2() {
        return isTier2;
    }

    /**
     * Writes the isTier2 field through the bean property name tier2.
     */
    public void setTier2(boolean isTier2) {
        this.isTier2 = isTier2;
    }

    public int getPaTypeId() {
        return paTypeId;
    }

    public void setPaTypeId(int paTypeId) {
        this.paTypeId = paTypeId;
    }

    public int getCustomerInclTypeId() {
        return customerInclTypeId;
    }

    public void setCustomerInclTypeId(int customerInclTypeId) {
        this.customerInclTypeId = customerInclTypeId;
    }

    public Integer getCustomerInclId() {
        return customerInclId;
    }

    public void setCustomerInclId(Integer customerInclId) {
        this.customerInclId = customerInclId;
    }

    public int getProductInclTypeId() {
        return productInclTypeId;
    }

    public void setProductInclTypeId(int productInclTypeId) {
        this.productInclTypeId = productInclTypeId;
    }

    public Integer getProductInclId() {
        return productInclId;
    }

    public void setProductInclId(Integer productInclId) {
        this.productInclId = productInclId;
    }

    public boolean isDateApplies() {
        return dateApplies;
    }

    public void setDateApplies(boolean dateApplies) {
        this.dateApplies = dateApplies;
    }

    public Date getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(Date dateBegin) {
        this.dateBegin = dateBegin;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public boolean isQtyApplies() {
        return qtyApplies;
    }

    public void setQtyApplies(boolean qtyApplies) {
        this.qtyApplies = qtyApplies;
    }

    public BigDecimal getQtyMin() {
        return qtyMin;
    }

    public void setQtyMin(BigDecimal qtyMin) {
        this.qtyMin = qtyMin;
    }

    public BigDecimal getQtyMax() {
        return qtyMax;
    }

    public void setQtyMax(BigDecimal qtyMax) {
        this.qtyMax = qtyMax;
    }

    public boolean isRndApplies() {
        return rndApplies;
    }

    public void setRndApplies(boolean rndApplies) {
        this.rndApplies = rndApplies;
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
