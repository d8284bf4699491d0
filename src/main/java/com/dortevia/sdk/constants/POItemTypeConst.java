package com.dortevia.sdk.constants;

/**
 * Type of a purchase order item.
 */
public enum POItemTypeConst {
    /**
     * The ids are stored per item, so reusing or renumbering one changes the type of existing
     * items.
     */
    PURCHASE(10, "Purchase"),
    MISC_PURCHASE(20, "Misc. Purchase"),
    OUT_SOURCED(30, "Out Sourced"),
    SHIPPING(40, "Shipping");

    private final int id;
    private final String name;

    POItemTypeConst(int id, String name) {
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
