package com.dortevia.sdk.constants.wo;

/**
 * Type of a bill of materials item (also used for manufacture and work order items).
 */
public enum BOMItemTypeConst {
    FINISHED_GOOD(10, "Finished Good"),
    RAW_GOOD(20, "Raw Good"),
    REPAIR(30, "Repair"),
    /**
     * REPAIR_FG takes 31, the only id off the step of 10, so it sits between REPAIR and BOM.
     */
    REPAIR_FG(31, "Repair Finished Good"),
    /** A bill of materials placed as an item. */
    BOM(40, "Bill of Materials");

    private final int id;
    private final String name;

    BOMItemTypeConst(int id, String name) {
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
     * The constant whose name or constant name matches the text, ignoring case and surrounding
     * blanks; null when none does.
     */
    public static BOMItemTypeConst getConst(String name) {
        if (name == null) {
            return null;
        }
        // Matches on the display or the constant name: "raw good" and "RAW_GOOD" both give
        // RAW_GOOD. "Repair" gives REPAIR, never REPAIR_FG.
        String text = name.trim();
        for (BOMItemTypeConst value : values()) {
            if (value.name.equalsIgnoreCase(text) || value.name().equalsIgnoreCase(text)) {
                return value;
            }
        }
        return null;
    }
}
