package com.dortevia.sdk.constants;

/**
 * Status of an RMA. ALL (0) is a search choice, never stored; searches skip ids of 1 or less.
 */
public enum RMAStatusConst {
    /** Every status (search filter only). */
    ALL(0, "All"),
    /**
     * Stored statuses start at 10. Searches skip ids of 1 or less, so choosing ALL (0) applies no
     * status filter.
     */
    ISSUED(10, "Issued"),
    IN_PROGRESS(20, "In Progress"),
    CLOSED(30, "Closed"),
    EXPIRED(40, "Expired");

    private final int id;
    private final String name;

    RMAStatusConst(int id, String name) {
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
