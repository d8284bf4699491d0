package com.dortevia.sdk.constants.bi;

/**
 * Access level a user group has on a BI report.
 */
public enum AccessLevelConst {
    /**
     * getConst(0) returns NONE, so a zero id reads as no access rather than as null.
     */
    NONE(0, "None"),
    VIEW(10, "View"),
    EDIT(20, "Edit");

    private final int id;
    private final String name;

    AccessLevelConst(int id, String name) {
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
    public static AccessLevelConst getConst(int id) {
        // Linear scan over three values. An unknown id yields null.
        for (AccessLevelConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
