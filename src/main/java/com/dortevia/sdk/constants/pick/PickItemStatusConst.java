package com.dortevia.sdk.constants.pick;

/**
 * Status of a pick item. The ids ascend with progress: ENTERED_NEW is the lowest and every status
 * below FINISHED is not yet fulfilled.
 */
public enum PickItemStatusConst {
    /** Newly created, untouched. */
    ENTERED_NEW(5, "Entered New"),
    /**
     * ENTERED_NEW sits at 5 so it stays below ENTERED. New statuses must keep their ids ordered by
     * progress.
     */
    ENTERED(10, "Entered"),
    HOLD(20, "Hold"),
    SHORT(30, "Short"),
    STARTED(40, "Started"),
    COMMITTED(50, "Committed"),
    FINISHED(60, "Finished");

    private final int id;
    private final String name;

    PickItemStatusConst(int id, String name) {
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
