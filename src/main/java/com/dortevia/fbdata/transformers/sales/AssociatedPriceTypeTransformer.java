/*
 * Holds one associated price type row as read-only values: each column is copied into a final
 * field and returned by its getter as given, nulls included.
 */
package com.dortevia.fbdata.transformers.sales;

/**
 * An associated price type: id, name, description, account and taxable flag; built by
 * multiselect in this order.
 */
public class AssociatedPriceTypeTransformer {

    private final Integer id;
    private final String name;
    private final String description;
    private final Integer accountId;
    private final Boolean taxableFlag;

    /**
     * Arguments bind by position, and id and accountId are both Integer, so swapping them causes
     * no type error. Keep this order in step with the selected columns.
     */
    public AssociatedPriceTypeTransformer(Integer id, String name, String description, Integer accountId,
                                          Boolean taxableFlag) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.accountId = accountId;
        this.taxableFlag = taxableFlag;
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

    public Integer getAccountId() {
        return accountId;
    }

    public Boolean getTaxableFlag() {
        return taxableFlag;
    }
}
