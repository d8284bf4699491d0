package com.dortevia.sdk.constants.to;

/**
 * Type of a transfer order. ALL (0) is a search choice, never stored.
 */
public enum TOTypeConst {
    /** Every type (search filter only). */
    ALL(0, "All"),
    /** Goods shipped between location groups. */
    SHIP(10, "Ship"),
    /** Goods moved without shipping. */
    MOVE(20, "Move");

    /**
     * Persisted id. 0 belongs to the ALL filter and is never stored.
     */
    private final int id;
    private final String name;

    TOTypeConst(int id, String name) {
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
     * Ids of every real type.
     */
    public static Integer[] getAll() {
        // What the ALL filter expands to. A new real type must be added here as well.
        return new Integer[] {SHIP.id, MOVE.id};
    }
}
