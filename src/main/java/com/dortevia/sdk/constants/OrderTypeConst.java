package com.dortevia.sdk.constants;

/**
 * Kind of order a record belongs to. ALL (0) and NONE (1) are not real order types: searches treat
 * ids of 1 or less as no order type filter. The real types have ids of 10 and above.
 */
public enum OrderTypeConst {
    /** Every order type (search filter only). */
    ALL(0, "All"),
    /** No order, e.g. a posting not tied to one. */
    NONE(1, "None"),
    /** Purchase order. */
    PO(10, "PO"),
    /** Sales order. */
    SO(20, "SO"),
    /** Transfer order. */
    TO(30, "TO"),
    /** Work order. */
    WO(40, "WO");

    private final int id;
    private final String name;

    OrderTypeConst(int id, String name) {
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
     * The constant with this id; NONE when no constant has it, so switches over the result fall
     * through to their default branch instead of failing.
     */
    public static OrderTypeConst getConstant(int id) {
        // An unknown id maps to NONE, never null, so callers cannot tell a stored NONE (1) from an
        // unknown id.
        for (OrderTypeConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return NONE;
    }

    /**
     * The constant whose name or constant name matches the text, ignoring case and surrounding
     * blanks; NONE when none does.
     */
    public static OrderTypeConst getConstant(String name) {
        // A null name yields NONE rather than an exception.
        if (name == null) {
            return NONE;
        }
        String text = name.trim();
        for (OrderTypeConst value : values()) {
            // For every constant here the readable name equals the constant name ignoring case, so
            // either test alone matches today. The second test matters only if a readable name
            // ever differs, as "Credit Return" would from CREDIT_RETURN.
            if (value.name.equalsIgnoreCase(text) || value.name().equalsIgnoreCase(text)) {
                return value;
            }
        }
        return NONE;
    }
}
