package com.dortevia.fbdata.transformers.accounting;

import java.math.BigDecimal;

/**
 * An active tax rate for a pick list, with its vendor when the vendor was asked for. Built by
 * multiselect in the order of its constructors' parameters.
 */
public class TaxRateTransformer {

    private final Integer id;
    private final String name;
    private final String description;
    private final BigDecimal rate;
    private final BigDecimal unitCost;
    /**
     * Boolean so that a null column value can be passed in; isDefaultFlag and isActiveFlag may
     * therefore return null.
     */
    private final Boolean defaultFlag;
    private final Boolean activeFlag;
    private final String vendorName;
    private final Integer vendorId;

    /**
     * Leaves vendorName and vendorId null, for queries that do not select vendors.
     */
    public TaxRateTransformer(Integer id, String name, String description, BigDecimal rate, BigDecimal unitCost,
                              Boolean defaultFlag, Boolean activeFlag) {
        this(id, name, description, rate, unitCost, defaultFlag, activeFlag, null, null);
    }

    /**
     * Argument order and types must match the multiselect, since the constructor is chosen by
     * them.
     */
    public TaxRateTransformer(Integer id, String name, String description, BigDecimal rate, BigDecimal unitCost,
                              Boolean defaultFlag, Boolean activeFlag, String vendorName, Integer vendorId) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.rate = rate;
        this.unitCost = unitCost;
        this.defaultFlag = defaultFlag;
        this.activeFlag = activeFlag;
        this.vendorName = vendorName;
        this.vendorId = vendorId;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public BigDecimal getUnitCost() {
        return unitCost;
    }

    public Boolean isDefaultFlag() {
        return defaultFlag;
    }

    public Boolean isActiveFlag() {
        return activeFlag;
    }

    /** Null when the list was built without vendors. */
    public String getVendorName() {
        return vendorName;
    }

    /** Null when the list was built without vendors. */
    public Integer getVendorId() {
        return vendorId;
    }
}
