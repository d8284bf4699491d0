package com.dortevia.sdk.constants.pick;

/**
 * Type of a pick.
 */
public enum PickTypeConst {
    /** Every type (search filter only). */
    ALL(0, "All"),
    PICK(10, "Pick");

    /**
     * Persisted id. Stored picks hold 10 for PICK, so keep the number fixed.
     */
    private final int id;
    private final String name;

    PickTypeConst(int id, String name) {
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
