package com.dortevia.sdk.constants.pick;

/**
 * How much of a pick can be finished with the stock on hand.
 */
public enum PickFinishConst {
    /** Nothing can be picked. */
    NONE(0, "None"),
    /** Part of the pick can be finished. */
    SOMETHING(10, "Something"),
    /** The whole pick can be finished. */
    ALL(20, "All"),
    /** The pick is already finished. */
    FINISHED(30, "Finished");

    /**
     * Ids rise from NONE to FINISHED, in step with how much of the pick can be done.
     */
    private final int id;
    private final String name;

    PickFinishConst(int id, String name) {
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
