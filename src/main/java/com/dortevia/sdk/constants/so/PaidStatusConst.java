package com.dortevia.sdk.constants.so;

/**
 * How much of a sales order has been paid.
 */
public enum PaidStatusConst {
    /**
     * Ids rise with how much is paid, so a higher id always means further along.
     */
    NO_PAYMENT(10, "No Payment"),
    /** Paid in part. */
    HAS_PAYMENT(20, "Has Payment"),
    FULLY_PAID(30, "Fully Paid");

    private final int id;
    private final String name;

    PaidStatusConst(int id, String name) {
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
    public static PaidStatusConst getConst(int id) {
        // An unknown id, including 0, gives null.
        for (PaidStatusConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }
}
