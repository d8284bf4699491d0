package com.dortevia.sdk.constants;

/**
 * Type of a custom field; the name is the type text kept in each record's JSON custom field entry.
 */
public enum CustomFieldTypeConst {
    TEXT(10, "Text"),
    LONG_TEXT(20, "Long Text"),
    URL(30, "URL"),
    CHECKBOX(40, "Checkbox"),
    DATE(50, "Date"),
    COUNT(60, "Count"),
    DECIMAL(70, "Decimal"),
    MONEY(80, "Money"),
    LIST(90, "List"),
    USER(100, "User");

    private final int id;
    /**
     * The name is matched against the type text kept in stored JSON, so changing a name strands
     * existing entries.
     */
    private final String name;

    CustomFieldTypeConst(int id, String name) {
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
    public static CustomFieldTypeConst getConstant(int id) {
        // Returns null for an unknown id, so callers must check the result before switching on it;
        // a switch on null throws.
        for (CustomFieldTypeConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
