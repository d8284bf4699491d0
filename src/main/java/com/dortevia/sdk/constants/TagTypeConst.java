package com.dortevia.sdk.constants;

/**
 * Type of a tag.
 */
public enum TagTypeConst {
    /** The tag of a location itself. */
    LOCATION(10, "Location"),
    /** Inventory held in a location. */
    CHILD(20, "Child"),
    VIRTUAL(30, "Virtual");

    /**
     * Persisted id. Stored rows hold the number, so keep each id fixed and unique.
     */
    private final int id;
    private final String name;

    TagTypeConst(int id, String name) {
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
