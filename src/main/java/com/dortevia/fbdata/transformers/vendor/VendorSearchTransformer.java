package com.dortevia.fbdata.transformers.vendor;

import java.math.BigDecimal;

/**
 * A row of the vendor search: the vendor's id, name, minimum order amount, account number and
 * active flag; built by multiselect in this order.
 */
public class VendorSearchTransformer {

    private final Integer id;
    private final String name;
    private final BigDecimal minOrderAmount;
    private final String accountNum;
    private final Boolean activeFlag;

    /**
     * Parameter order matches the multiselect. activeFlag is a Boolean here, unlike the entity's
     * boolean, so it may be null and must be unboxed with care.
     */
    public VendorSearchTransformer(Integer id, String name, BigDecimal minOrderAmount, String accountNum, Boolean activeFlag) {
        this.id = id;
        this.name = name;
        this.minOrderAmount = minOrderAmount;
        this.accountNum = accountNum;
        this.activeFlag = activeFlag;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getMinOrderAmount() {
        return minOrderAmount;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public Boolean getActiveFlag() {
        return activeFlag;
    }
}
