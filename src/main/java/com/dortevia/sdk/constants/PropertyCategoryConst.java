package com.dortevia.sdk.constants;

/**
 * Category of a user property.
 */
public enum PropertyCategoryConst {
    /**
     * This is the only category; its id 10 is stored with each property, so keep it fixed.
     */
    GENERAL(10, "General");

    private final int id;
    private final String name;

    PropertyCategoryConst(int id, String name) {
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
