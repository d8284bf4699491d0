package com.dortevia.sdk.constants.wo;

/**
 * Status of a work order. The ids ascend with progress: every status below FULFILLED is still open.
 * ALL (0) and ALL_OPEN (-1) are search choices, never stored.
 */
public enum WOStatusConst {
    /** Every status (search filter only). */
    ALL(0, "All"),
    /** Entered or started (search filter only). */
    ALL_OPEN(-1, "All Open"),
    /**
     * Real statuses start at 10, clear of the filter ids 0 and -1.
     */
    ENTERED(10, "Entered"),
    STARTED(20, "Started"),
    FULFILLED(30, "Fulfilled");

    private final int id;
    private final String name;

    WOStatusConst(int id, String name) {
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

    /**
     * The constant with this id, or null when no constant has it.
     */
    public static WOStatusConst getConst(int id) {
        // Returns the filter choices for 0 and -1. An unknown id returns null.
        for (WOStatusConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }

    /**
     * Ids of the open statuses, entered and started.
     */
    public static Integer[] getAllOpenIDs() {
        // Ids 10 and 20 are what ALL_OPEN means. A status added below FULFILLED must be added here
        // too.
        return new Integer[] {ENTERED.id, STARTED.id};
    }
}
