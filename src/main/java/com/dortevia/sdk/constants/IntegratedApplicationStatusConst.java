package com.dortevia.sdk.constants;

/**
 * Status of an integrated application.
 */
public enum IntegratedApplicationStatusConst {
    ACTIVE(10, "Active"),
    INACTIVE(20, "Inactive");

    /**
     * The ids 10 and 20 are stored, so renumbering would read existing applications with the wrong
     * status.
     */
    private final int id;
    private final String name;

    IntegratedApplicationStatusConst(int id, String name) {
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
