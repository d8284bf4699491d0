package com.dortevia.sdk.constants.wo;

/**
 * Status of a manufacture order item. The ids ascend with progress.
 */
public enum MOItemStatusConst {
    /**
     * Ids rise by 10 in progress order. Add new statuses in that order so comparisons by id still
     * hold.
     */
    ENTERED(10, "Entered"),
    PICKING(20, "Picking"),
    WORKING(30, "Working"),
    PARTIAL(40, "Partial"),
    FULFILLED(50, "Fulfilled");

    private final int id;
    private final String name;

    MOItemStatusConst(int id, String name) {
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
