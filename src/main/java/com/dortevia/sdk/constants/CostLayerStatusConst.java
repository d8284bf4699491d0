package com.dortevia.sdk.constants;

/**
 * Status of a cost layer.
 */
public enum CostLayerStatusConst {
    /** Open layer that still holds quantity and cost. */
    ENTERED(10, "Entered"),
    /** Layer used up. */
    CLOSED(20, "Closed");

    /**
     * The ids are stored in the database, so renumbering ENTERED or CLOSED would misread existing
     * layers.
     */
    private final int id;
    private final String name;

    CostLayerStatusConst(int id, String name) {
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
