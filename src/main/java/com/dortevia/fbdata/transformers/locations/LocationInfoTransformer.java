/*
 * Holds one query row in six final fields that the constructor sets once and the getters return
 * unchanged. Nothing is validated, converted or defaulted, so any null the query yields reaches
 * callers as is.
 */
package com.dortevia.fbdata.transformers.locations;

/**
 * A location holding a part, for picking: the location, its group and the tag; built by
 * multiselect in this order.
 */
public class LocationInfoTransformer {

    private final Integer locationId;
    private final String locationName;
    private final Integer sortOrder;
    private final Integer locationGroupId;
    private final String locationGroupName;
    private final Long tagId;

    /**
     * locationId, sortOrder and locationGroupId are all Integer and sit in selection order, so a
     * swap between any two of them still compiles and matches this constructor, silently moving
     * values between fields.
     */
    public LocationInfoTransformer(Integer locationId, String locationName, Integer sortOrder, Integer locationGroupId,
                                   String locationGroupName, Long tagId) {
        this.locationId = locationId;
        this.locationName = locationName;
        this.sortOrder = sortOrder;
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

    public Integer getSortOrder() {
        return sortOrder;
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
