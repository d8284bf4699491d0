package com.dortevia.sdk.constants.pick;

/**
 * Status of a pick. ALL (0), ALL_OPEN (-1) and IN_PROGRESS (-2) are search choices, never stored.
 */
public enum PickStatusConst {
    /** Every status (search filter only). */
    ALL(0, "All"),
    /** Anything but finished (search filter only). */
    ALL_OPEN(-1, "All Open"),
    /** Started or committed (search filter only). */
    IN_PROGRESS(-2, "In Progress"),
    /**
     * Real statuses start at 10, so the zero and negative filter ids above never collide with a
     * stored value.
     */
    ENTERED(10, "Entered"),
    STARTED(20, "Started"),
    COMMITTED(30, "Committed"),
    FINISHED(40, "Finished");

    private final int id;
    private final String name;

    PickStatusConst(int id, String name) {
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
     * The constant with this id, or null when no constant has it.
     */
    public static PickStatusConst getConstant(int id) {
        // Also returns the search-only choices: 0 gives ALL and -1 gives ALL_OPEN. Only 10 to 40
        // are stored statuses.
        for (PickStatusConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }

    /**
     * The constant whose name or constant name matches the text, ignoring case and surrounding
     * blanks; null when none does.
     */
    public static PickStatusConst getConstant(String name) {
        if (name == null) {
            return null;
        }
        // Trimmed once. Both " in progress " and "IN_PROGRESS" yield IN_PROGRESS.
        String text = name.trim();
        for (PickStatusConst value : values()) {
            if (value.name.equalsIgnoreCase(text) || value.name().equalsIgnoreCase(text)) {
                return value;
            }
        }
        return null;
    }
}
