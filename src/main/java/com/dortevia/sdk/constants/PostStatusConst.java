package com.dortevia.sdk.constants;

/**
 * Status of a Post row.
 */
public enum PostStatusConst {
    /** Waiting to be posted. */
    ENTERED(10, "Entered"),
    /**
     * The ids are stored in Post rows, so renumbering ENTERED or POSTED would misread existing
     * rows.
     */
    POSTED(20, "Posted");

    private final int id;
    private final String name;

    PostStatusConst(int id, String name) {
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
