package com.dortevia.sdk.constants;

/**
 * Type of a sales order item. The types that ship goods (sale, misc. sale, drop ship) have ids
 * below CREDIT_RETURN; posting code relies on that order.
 */
public enum SOItemTypeConst {
    /**
     * The goods-shipping types must stay below CREDIT_RETURN (20). A new shipping type needs an id
     * below 20, and every other type needs 20 or above.
     */
    SALE(10, "Sale"),
    MISC_SALE(11, "Misc. Sale"),
    DROP_SHIP(12, "Drop Ship"),
    CREDIT_RETURN(20, "Credit Return"),
    MISC_CREDIT(21, "Misc. Credit"),
    SUBTOTAL(40, "Subtotal"),
    ASSOC_PRICE(50, "Assoc. Price"),
    SHIPPING(60, "Shipping"),
    TAX(70, "Tax"),
    NOTE(80, "Note");

    private final int id;
    private final String name;

    SOItemTypeConst(int id, String name) {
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
