package com.dortevia.sdk.constants;

/**
 * What the customer id of a pricing rule points at.
 */
public enum CustomerInclTypeConst {
    /** A single customer. */
    CUSTOMER(2, "Customer"),
    /** An account group of customers. */
    CUSTOMER_GROUP(3, "Customer Group");

    /**
     * The ids 2 and 3 are stored in pricing rules, and no constant covers any other id, so keep
     * them fixed.
     */
    private final int id;
    private final String name;

    CustomerInclTypeConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The id stored in the database for this constant.
     */
    public int getId() {
        return id;
    }

    /**
     * The readable name of this constant.
     */
    public String getName() {
        return name;
    }
}
