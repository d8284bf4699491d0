package com.dortevia.sdk.constants.tracking;

/**
 * Kind of value a part tracking holds.
 */
public enum PartTrackingTypeConst {
    TEXT(10, "Text"),
    DATE(20, "Date"),
    /**
     * Has its own id, 30, apart from DATE, so a test for DATE does not cover expiration dates.
     */
    DATE_EXPIRE(30, "Expiration Date"),
    SERIAL_NUM(40, "Serial Number"),
    MONEY(50, "Money"),
    QUANTITY(60, "Quantity"),
    COUNT(70, "Count"),
    CHECK_BOX(80, "Checkbox");

    private final int id;
    private final String name;

    PartTrackingTypeConst(int id, String name) {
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
    public static PartTrackingTypeConst getConst(int id) {
        // Linear scan. Returns null for an unknown id, 0 included.
        for (PartTrackingTypeConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
