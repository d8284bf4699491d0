package com.dortevia.sdk.constants;

/**
 * Type of a part.
 */
public enum PartTypeConst {
    /** Stocked part with quantities on hand. */
    INVENTORY(10, "Inventory"),
    /**
     * The ids 10, 20 and 30 are stored per part, so renumbering changes the type of existing
     * parts.
     */
    SERVICE(20, "Service"),
    NON_INVENTORY(30, "Non-Inventory");

    private final int id;
    private final String name;

    PartTypeConst(int id, String name) {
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
