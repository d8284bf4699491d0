package com.dortevia.sdk.constants;

/**
 * What the product id of a pricing rule points at.
 */
public enum ProductInclTypeConst {
    /** A single product. */
    PRODUCT(2, "Product"),
    /** Every product under a product tree node. */
    PRODUCT_TREE(3, "Product Tree");

    /**
     * The ids 2 and 3 are stored in pricing rules, and no constant covers any other id, so keep
     * them fixed.
     */
    private final int id;
    private final String name;

    ProductInclTypeConst(int id, String name) {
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
