package com.dortevia.sdk.constants;

/**
 * Status of a sales order item. The ids ascend with progress: every status below FULFILLED is still
 * open.
 */
public enum SOItemStatusConst {
    /**
     * A status is open when its id is below FULFILLED (50). The build steps 11 to 13 fall between
     * ENTERED and PICKING, so they count as open too.
     */
    ENTERED(10, "Entered"),
    AWAITING_BUILD(11, "Awaiting Build"),
    BUILDING(12, "Building"),
    BUILT(13, "Built"),
    PICKING(20, "Picking"),
    PARTIAL(30, "Partial"),
    PICKED(40, "Picked"),
    FULFILLED(50, "Fulfilled"),
    CLOSED_SHORT(60, "Closed Short"),
    VOID(70, "Void");

    private final int id;
    private final String name;

    SOItemStatusConst(int id, String name) {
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
