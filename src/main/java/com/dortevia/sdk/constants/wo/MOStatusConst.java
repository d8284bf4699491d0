package com.dortevia.sdk.constants.wo;

/**
 * Status of a manufacture order. The ids ascend with progress: every status below FULFILLED is
 * still open. ALL (0) and ALL_OPEN (-1) are search choices, never stored.
 */
public enum MOStatusConst {
    /** Every status (search filter only). */
    ALL(0, "All"),
    /** Entered, issued or partial (search filter only). */
    ALL_OPEN(-1, "All Open"),
    /**
     * Real statuses start at 10, clear of the filter ids 0 and -1.
     */
    ENTERED(10, "Entered"),
    ISSUED(20, "Issued"),
    PARTIAL(30, "Partial"),
    FULFILLED(40, "Fulfilled");

    private final int id;
    private final String name;

    MOStatusConst(int id, String name) {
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
    public static MOStatusConst getConst(int id) {
        // getConst(0) and getConst(-1) return the filter choices. An unknown id returns null.
        for (MOStatusConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }

    /**
     * The open statuses: entered, issued and partial.
     */
    public static MOStatusConst[] getAllOpen() {
        // Returns constants, not ids. It must match what ALL_OPEN stands for.
        return new MOStatusConst[] {ENTERED, ISSUED, PARTIAL};
    }
}
