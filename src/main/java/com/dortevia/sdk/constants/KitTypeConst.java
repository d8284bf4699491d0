package com.dortevia.sdk.constants;

/**
 * Type of a kit item.
 */
public enum KitTypeConst {
    /** A component item of a kit. */
    KIT_ITEM(10, "Kit Item");

    /**
     * This is the only type; its id 10 is what stored kit items carry.
     */
    private final int id;
    private final String name;

    KitTypeConst(int id, String name) {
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
