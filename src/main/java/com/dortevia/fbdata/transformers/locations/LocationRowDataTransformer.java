/*
 * Carries one query row in five final fields that are fixed at construction and exposed unchanged
 * by getters, with no validation or null handling.
 */
package com.dortevia.fbdata.transformers.locations;

/**
 * One location tag row: the location, its group and the location's tag; built by multiselect in
 * this order.
 */
public class LocationRowDataTransformer {

    private final Integer locationId;
    private final String locationName;
    private final Integer locationGroupId;
    private final String locationGroupName;
    private final Long tagId;

    /**
     * Parameter order must follow the selection order. locationId and locationGroupId are both
     * Integer and the two names are both String, so a swap still binds and quietly exchanges the
     * values.
     */
    public LocationRowDataTransformer(Integer locationId, String locationName, Integer locationGroupId,
                                      String locationGroupName, Long tagId) {
        this.locationId = locationId;
        this.locationName = locationName;
        this.locationGroupId = locationGroupId;
        this.locationGroupName = locationGroupName;
        this.tagId = tagId;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }

    public String getLocationGroupName() {
        return locationGroupName;
    }

    public Long getTagId() {
        return tagId;
    }
}
