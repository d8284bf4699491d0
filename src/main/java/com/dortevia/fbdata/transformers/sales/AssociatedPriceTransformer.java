/*
 * Holds one associated price row joined with its price type's columns as fixed values. The
 * constructor stores each argument unchanged in a final field and the getters return it, with no
 * checks, defaults or conversions, so a null column stays null.
 */
package com.dortevia.fbdata.transformers.sales;

import java.math.BigDecimal;

/**
 * An associated price of a product with the name, description, account and taxable flag of its
 * price type; built by multiselect in this order.
 */
public class AssociatedPriceTransformer {

    private final Integer id;
    private final Integer assocPriceTypeId;
    private final BigDecimal price;
    private final Integer productId;
    private final String name;
    private final String description;
    private final Integer accountId;
    private final Boolean taxableFlag;

    /**
     * Arguments bind by position and type, so the price-type columns (name through taxableFlag)
     * must stay after productId. Swapping two same-typed neighbours, such as id and
     * assocPriceTypeId, compiles but fills the wrong field.
     */
    public AssociatedPriceTransformer(Integer id, Integer assocPriceTypeId, BigDecimal price, Integer productId,
                                      String name, String description, Integer accountId, Boolean taxableFlag) {
        this.id = id;
        this.assocPriceTypeId = assocPriceTypeId;
        this.price = price;
        this.productId = productId;
        this.name = name;
        this.description = description;
        this.accountId = accountId;
        this.taxableFlag = taxableFlag;
    }

    public Integer getId() {
        return id;
    }

    public Integer getAssocPriceTypeId() {
        return assocPriceTypeId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public Boolean getTaxableFlag() {
        return taxableFlag;
    }
}
