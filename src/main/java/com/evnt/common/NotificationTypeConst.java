package com.evnt.common;

/**
 * Kinds of user notification; the id is the Notification.typeId column value.
 */
public enum NotificationTypeConst {
    LOW_INVENTORY(10),
    ORDER_STATUS(20),
    SCHEDULED_TASK(30);

    /**
     * The column value. Keep each fixed, since stored notifications hold it.
     */
    private final int id;

    NotificationTypeConst(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
