package com.dortevia.sdk.constants;

/**
 * Status of a purchase order. The ids ascend with progress: every status below ISSUED is not yet
 * issued, every status below FULFILLED is still open. COMBO_ALL (0) and COMBO_ALL_OPEN (-1) are
 * search choices, never stored.
 */
public enum POStatusConst {
    /** Every status (search filter only). */
    COMBO_ALL(0, "All"),
    /** Bid request through shipped (search filter only). */
    COMBO_ALL_OPEN(-1, "All Open"),
    /**
     * The open band is 10 through 60 (SHIPPED), and the not-issued band is 10 and 15. A new status
     * must fall in the right band; for example, an unissued step needs an id below 20.
     */
    BID_REQUEST(10, "Bid Request"),
    PENDING_APPROVAL(15, "Pending Approval"),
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

    POStatusConst(int id, String name) {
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
    public static POStatusConst getConstant(int id) {
        // Returns null for any id without a constant. The search-only ids 0 and -1 do resolve, so
        // a caller that expects a stored status must reject them itself.
        for (POStatusConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
