package com.dortevia.sdk.constants;

/**
 * Type of a sales order.
 */
public enum SOTypeConst {
    /** Every type (search filter only). */
    ALL(0, "All"),
    STANDARD(10, "Standard");

    private final int id;
    private final String name;

    SOTypeConst(int id, String name) {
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
    public static SOTypeConst getConstant(int id) {
        // Returns null for an unknown id, unlike OrderTypeConst, which falls back to NONE.
        for (SOTypeConst value : values()) {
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
    public static SOTypeConst getConstant(String name) {
        // A null or unmatched name yields null. "standard", " STANDARD " and "Standard" all give
        // STANDARD, while "all" gives ALL, the search-only choice.
        if (name == null) {
            return null;
        }
        String text = name.trim();
        for (SOTypeConst value : values()) {
            if (value.name.equalsIgnoreCase(text) || value.name().equalsIgnoreCase(text)) {
                return value;
            }
        }
        return null;
    }
}
