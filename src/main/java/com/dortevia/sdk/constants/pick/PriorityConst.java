package com.dortevia.sdk.constants.pick;

/**
 * Priority of a pick or work order. ALL (0) is a search choice, never stored.
 */
public enum PriorityConst {
    /** Every priority (search filter only). */
    ALL(0, "All"),
    /**
     * A lower id means a higher priority, so ascending id order lists the most urgent first.
     */
    HIGHEST(10, "Highest"),
    HIGH(20, "High"),
    NORMAL(30, "Normal"),
    LOW(40, "Low"),
    LOWEST(50, "Lowest");

    private final int id;
    private final String name;

    PriorityConst(int id, String name) {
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
    public static PriorityConst getConstant(int id) {
        // getConstant(0) yields ALL, a filter, not a stored priority. An unknown id yields null.
        for (PriorityConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
