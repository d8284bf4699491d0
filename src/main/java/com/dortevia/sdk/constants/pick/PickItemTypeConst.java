package com.dortevia.sdk.constants.pick;

/**
 * Type of a pick item.
 */
public enum PickItemTypeConst {
    PICK(10, "Pick"),
    /** Item picked for a build-to-order work order. */
    BTO(20, "Build To Order");

    /**
     * Persisted id. Keep it fixed, since stored pick items hold the number, not the constant.
     */
    private final int id;
    private final String name;

    PickItemTypeConst(int id, String name) {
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
