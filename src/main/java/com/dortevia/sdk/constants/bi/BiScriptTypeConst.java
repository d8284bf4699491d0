package com.dortevia.sdk.constants.bi;

/**
 * Type of a BI script.
 */
public enum BiScriptTypeConst {
    REPORT(10, "Report"),
    DASHBOARD(20, "Dashboard"),
    SCRIPT(30, "Script");

    /**
     * Persisted id looked up by getConst. Keep each unique, since the first match wins.
     */
    private final int id;
    private final String name;

    BiScriptTypeConst(int id, String name) {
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
    public static BiScriptTypeConst getConst(int id) {
        // Returns null, not an exception, for an id such as 0 that no type has.
        for (BiScriptTypeConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
