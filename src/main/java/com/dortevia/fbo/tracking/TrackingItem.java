package com.dortevia.fbo.tracking;

import com.dortevia.sdk.constants.tracking.PartTrackingTypeConst;

import java.util.List;

/**
 * One tracking value searched for: its tracking type and the value (a Date or DateRange, Money,
 * Quantity, Integer, Boolean or String as the type gives), or the serial numbers for serial
 * tracking.
 */
public class TrackingItem {

    private final int partTrackingID;
    private final PartTrackingTypeConst partTrackingType;
    /**
     * This value is untyped: its runtime class follows partTrackingType, so readers cast according
     * to that type.
     */
    private final Object tracking;
    /**
     * Holds the serial numbers for serial tracking, with one SerialBox per unit.
     */
    private final List<SerialBox> serialList;

    public TrackingItem(int partTrackingID, PartTrackingTypeConst partTrackingType, Object tracking, List<SerialBox> serialList) {
        this.partTrackingID = partTrackingID;
        this.partTrackingType = partTrackingType;
        this.tracking = tracking;
        this.serialList = serialList;
    }

    public int getPartTrackingID() {
        return partTrackingID;
    }

    public PartTrackingTypeConst getPartTrackingType() {
        return partTrackingType;
    }

    public Object getTracking() {
        return tracking;
    }

    /** The value as text; null when there is none. */
    public String getTrackingString() {
        // The text comes from the value's own toString, so its format is whatever that class
        // gives.
        return tracking == null ? null : tracking.toString();
    }

    public List<SerialBox> getSerialList() {
        return serialList;
    }
}
