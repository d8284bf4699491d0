package com.dortevia.sdk.constants.to;

/**
 * Status of a transfer order. The ids ascend with progress: every status below FULFILLED is still
 * open. ALL (0) and ALL_OPEN (-1) are search choices, never stored.
 */
public enum TOStatusConst {
    /** Every status (search filter only). */
    ALL(0, "All"),
    /** Entered through shipped (search filter only). */
    ALL_OPEN(-1, "All Open"),
    /**
     * Real statuses start at 10, clear of the filter ids 0 and -1.
     */
    ENTERED(10, "Entered"),
    ISSUED(20, "Issued"),
    PICKING(30, "Picking"),
    PARTIAL(40, "Partial"),
    PICKED(50, "Picked"),
    SHIPPED(60, "Shipped"),
    FULFILLED(70, "Fulfilled"),
    CLOSED_SHORT(80, "Closed Short"),
    VOID(90, "Void");

    private final int id;
    private final String name;

    TOStatusConst(int id, String name) {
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
    public static TOStatusConst getConstant(int id) {
        // Includes the filter choices: getConstant(-1) returns ALL_OPEN.
        for (TOStatusConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }

    /**
     * The constant whose name or constant name matches the text, ignoring case and surrounding
     * blanks; null when none does.
     */
    public static TOStatusConst getConstant(String name) {
        if (name == null) {
            return null;
        }
        // Both "closed short" and "CLOSED_SHORT" give CLOSED_SHORT. Unknown text gives null.
        String text = name.trim();
        for (TOStatusConst value : values()) {
            if (value.name.equalsIgnoreCase(text) || value.name().equalsIgnoreCase(text)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Ids of every real status.
     */
    public static Integer[] getAll() {
        // What ALL stands for as a filter. A new real status must be added here too.
        return new Integer[] {
                ENTERED.id, ISSUED.id, PICKING.id, PARTIAL.id, PICKED.id, SHIPPED.id,
                FULFILLED.id, CLOSED_SHORT.id, VOID.id
        };
    }

    /**
     * Ids of the open statuses, entered through shipped.
     */
    public static Integer[] getAllOpen() {
        // What ALL_OPEN stands for: the six ids 10 to 60. Keep this list in step with the
        // below-FULFILLED rule.
        return new Integer[] {ENTERED.id, ISSUED.id, PICKING.id, PARTIAL.id, PICKED.id, SHIPPED.id};
    }
}
