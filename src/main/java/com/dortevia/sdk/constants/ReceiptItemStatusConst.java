package com.dortevia.sdk.constants;

/**
 * Status of a receipt item. The ids ascend with progress: below RECEIVED is not yet received.
 */
public enum ReceiptItemStatusConst {
    /**
     * ENTERED and RECONCILED have ids below RECEIVED (30) and count as not yet received; a new
     * pre-receipt status needs an id below 30.
     */
    ENTERED(10, "Entered"),
    RECONCILED(20, "Reconciled"),
    RECEIVED(30, "Received"),
    FULFILLED(40, "Fulfilled");

    private final int id;
    private final String name;

    ReceiptItemStatusConst(int id, String name) {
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
