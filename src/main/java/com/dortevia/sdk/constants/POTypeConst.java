package com.dortevia.sdk.constants;

/**
 * Type of a purchase order.
 */
public enum POTypeConst {
    /** Every type (search filter only). */
    ALL(0, "All"),
    /**
     * STANDARD is the one stored type; ALL (0) only filters searches.
     */
    STANDARD(10, "Standard");

    private final int id;
    private final String name;

    POTypeConst(int id, String name) {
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
