package com.dortevia.sdk.constants;

/**
 * Active-state filter for searches: both states, active only or inactive only.
 */
public enum ActiveConst {
    /** Active and inactive records alike. */
    ALL(0, "All"),
    /** Active records only. */
    ACTIVE(1, "Active"),
    /** Inactive records only. */
    INACTIVE(2, "Inactive");

    /**
     * The ids 0, 1 and 2 are stored in the database, so changing one makes stored values map to
     * another constant or to none.
     */
    private final int id;
    private final String name;

    ActiveConst(int id, String name) {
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
