package com.dortevia.fbo.tracking;

import java.util.List;

/**
 * The tracking values of a record, searched for together.
 */
public class Tracking {

    private final List<TrackingItem> trackingItemList;

    /**
     * The list is stored as given, and a null or empty list is not rejected.
     */
    public Tracking(List<TrackingItem> trackingItemList) {
        this.trackingItemList = trackingItemList;
    }

    public List<TrackingItem> getTrackingItemList() {
        return trackingItemList;
    }
}
