package com.dortevia.fbdata.transformers.pick;

/**
 * The locations a work order pick item may be picked from: the BOM's pick-from location, the
 * work order's location and the BOM item's location for the pick's location group (each null
 * when not set).
 */
public class PickAvailableLocationTransformer {

    private final Integer bomPickFromLocationId;
    private final Integer woLocationId;
    private final Integer bomItemLocationId;

    /**
     * Three Integer location ids in a row; swapping two still compiles and points a pick at the
     * wrong location. Any of them may be null, so check before use.
     */
    public PickAvailableLocationTransformer(Integer bomPickFromLocationId, Integer woLocationId, Integer bomItemLocationId) {
        this.bomPickFromLocationId = bomPickFromLocationId;
        this.woLocationId = woLocationId;
        this.bomItemLocationId = bomItemLocationId;
    }

    public Integer getBomPickFromLocationId() {
        return bomPickFromLocationId;
    }

    public Integer getWoLocationId() {
        return woLocationId;
    }

    public Integer getBomItemLocationId() {
        return bomItemLocationId;
    }
}
