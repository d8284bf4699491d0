package com.dortevia.sdk.constants;

/**
 * Type of a location. Some queries compare the ids (types above STOCK), so STOCK has the
 * lowest id.
 */
public enum LocationTypeConst {
    /**
     * Keep STOCK the lowest id. Queries pick types with ids above STOCK, so a new type with an id
     * below 10 would escape them.
     */
    STOCK(10, "Stock"),
    IN_TRANSIT(20, "In Transit"),
    CONSIGNMENT(30, "Consignment");

    private final int id;
    private final String name;

    LocationTypeConst(int id, String name) {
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
