package com.dortevia.sdk.constants.to;

/**
 * Status of a transfer order item. The ids ascend with progress: every status below FULFILLED is
 * still open.
 */
public enum TOItemStatusConst {
    ENTERED(10, "Entered"),
    PICKING(20, "Picking"),
    PARTIAL(30, "Partial"),
    PICKED(40, "Picked"),
    SHIPPED(50, "Shipped"),
    FULFILLED(60, "Fulfilled"),
    /**
     * CLOSED_SHORT and VOID sit above FULFILLED, so the below-FULFILLED rule also counts them as
     * not open.
     */
    CLOSED_SHORT(70, "Closed Short"),
    VOID(80, "Void");

    private final int id;
    private final String name;

    TOItemStatusConst(int id, String name) {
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
}
