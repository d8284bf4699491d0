package com.dortevia.sdk.constants;

/**
 * Status of a sales order. The ids ascend with progress: every status below FULFILLED is still
 * open. ALL (0), ALL_OPEN (-1) and FOR_CALENDAR (-2) are search choices, never stored.
 */
public enum SOStatusConst {
    /** Every status (search filter only). */
    ALL(0, "All"),
    /** Estimate, issued or in progress (search filter only). */
    ALL_OPEN(-1, "All Open"),
    /** Issued, in progress or fulfilled (search filter only). */
    FOR_CALENDAR(-2, "For Calendar"),
    /**
     * The open band is 10 to 30, and FULFILLED (40) begins the closed band. EXPIRED (70) is the
     * highest id even though it marks an estimate, so a below-FULFILLED check never treats it as
     * open.
     */
    ESTIMATE(10, "Estimate"),
    ISSUED(20, "Issued"),
    IN_PROGRESS(30, "In Progress"),
    FULFILLED(40, "Fulfilled"),
    CLOSED_SHORT(50, "Closed Short"),
    VOID(60, "Void"),
    /** Estimate past its expiry date. */
    EXPIRED(70, "Expired");

    private final int id;
    private final String name;

    SOStatusConst(int id, String name) {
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
    public static SOStatusConst getConstant(int id) {
        // Returns null for an unknown id; the search-only ids 0, -1 and -2 do resolve.
        for (SOStatusConst value : values()) {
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
    public static SOStatusConst getConstant(String name) {
        // A null name yields null, unlike OrderTypeConst, which returns NONE. " in progress "
        // matches by readable name after trimming, and "in_progress" matches the constant name.
        if (name == null) {
            return null;
        }
        String text = name.trim();
        for (SOStatusConst value : values()) {
            if (value.name.equalsIgnoreCase(text) || value.name().equalsIgnoreCase(text)) {
                return value;
            }
        }
        return null;
    }
}
