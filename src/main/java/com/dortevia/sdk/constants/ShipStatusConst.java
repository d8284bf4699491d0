package com.dortevia.sdk.constants;

/**
 * Status of a shipment. The ids ascend with progress: below SHIPPED is still open. ALL (0) and
 * ALL_OPEN (-1) are search choices, never stored.
 */
public enum ShipStatusConst {
    /** Every status (search filter only). */
    ALL(0, "All"),
    /** Entered or packed (search filter only). */
    ALL_OPEN(-1, "All Open"),
    ENTERED(10, "Entered"),
    PACKED(20, "Packed"),
    SHIPPED(30, "Shipped");

    private final int id;
    private final String name;

    ShipStatusConst(int id, String name) {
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
     * Ids of every real status.
     */
    public static Integer[] getAllIds() {
        // Builds a new array on each call, so callers may change it freely. Any new stored status
        // must be added here too.
        return new Integer[] {ENTERED.id, PACKED.id, SHIPPED.id};
    }

    /**
     * Ids of the statuses of a shipment not yet shipped.
     */
    public static Integer[] getAllOpenIds() {
        // These must stay exactly the ids below SHIPPED (30), the set that ALL_OPEN stands for.
        return new Integer[] {ENTERED.id, PACKED.id};
    }
}
