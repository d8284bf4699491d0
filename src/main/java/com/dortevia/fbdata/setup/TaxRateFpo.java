/*
 * Maps one row of the TaxRate table: a named and coded rate with a type id, an optional order
 * type, a rate and a unit cost, default and active flags, and an optional vendor. The vendor is a
 * lazy, read-only association over vendorId, so the link is changed through setVendorId. Amounts
 * are BigDecimal, so stored values keep exact decimal digits.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.vendor.VendorFpo;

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
 * A tax rate, optionally paid to a vendor and limited to one order type.
 */
@Entity
@Table(name = "TaxRate")
public class TaxRateFpo extends FBData<TaxRateFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    @Column(length = 31)
    private String name;

    /**
     * Code column declared only 5 characters long.
     */
    @Column(length = 5)
    private String code;

    private String description;

    /**
     * Plain int type id that is 0 on a new instance. Unlike orderTypeId, it cannot be null.
     */
    private int typeId;

    /** The order type the rate applies to; null for any. */
    private Integer orderTypeId;

    /**
     * Precision 28 with scale 9 leaves 19 digits before the decimal point and 9 after. For
     * example, 0.0825 is held as 0.082500000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal rate;

    /**
     * Same precision and scale as rate.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal unitCost;

    /**
     * A plain flag per row; this class does not keep it unique across rates.
     */
    private boolean defaultFlag;

    private boolean activeFlag;

    /**
     * Boxed so a rate with no vendor stores null. The vendor association below only reads this
     * column.
     */
    private Integer vendorId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "vendorId", insertable = false, updatable = false)
    private VendorFpo vendor;

    public TaxRateFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public Integer getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(Integer orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public BigDecimal getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(BigDecimal unitCost) {
        this.unitCost = unitCost;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public Integer getVendorId() {
        return vendorId;
    }

    public void setVendorId(Integer vendorId) {
        this.vendorId = vendorId;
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
