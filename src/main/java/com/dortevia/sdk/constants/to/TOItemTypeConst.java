package com.dortevia.sdk.constants.to;

/**
 * Direction of a transfer order item.
 */
public enum TOItemTypeConst {
    /** Sent from the location group. */
    DATA_SEND(10, "Send"),
    /** Received into the location group. */
    DATA_RECEIVE(20, "Receive");

    /**
     * Persisted id: 10 to send, 20 to receive. The constant names differ from the display names.
     */
    private final int id;
    private final String name;

    TOItemTypeConst(int id, String name) {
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
