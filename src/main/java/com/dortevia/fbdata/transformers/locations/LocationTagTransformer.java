/*
 * Holds one location-and-tag row in eleven final fields that the constructor sets once and the
 * getters return unchanged. The object cannot be changed after construction and performs no
 * checks, so callers see exactly what the query produced, nulls included.
 */
package com.dortevia.fbdata.transformers.locations;

/**
 * A location with its group and one of its tags; built by multiselect in this order.
 */
public class LocationTagTransformer {

    private final Integer locationId;
    private final String locationName;
    private final String locationGroupName;
    private final Long tagNum;
    private final Long tagId;
    private final String locationDescription;
    private final Boolean active;
    private final Integer locationTypeId;
    private final Integer locationGroupId;
    private final Boolean receivable;
    private final Integer sortOrder;

    /**
     * The eleven parameters are four Integer, three String, two Long and two Boolean. Several
     * pairs, such as tagNum and tagId or active and receivable, share a type, so a selection
     * listed in a different order binds without error and swaps those values.
     */
    public LocationTagTransformer(Integer locationId, String locationName, String locationGroupName, Long tagNum,
                                  Long tagId, String locationDescription, Boolean active, Integer locationTypeId,
                                  Integer locationGroupId, Boolean receivable, Integer sortOrder) {
        this.locationId = locationId;
        this.locationName = locationName;
        this.locationGroupName = locationGroupName;
        this.tagNum = tagNum;
        this.tagId = tagId;
        this.locationDescription = locationDescription;
        this.active = active;
        this.locationTypeId = locationTypeId;
        this.locationGroupId = locationGroupId;
        this.receivable = receivable;
        this.sortOrder = sortOrder;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationGroupName() {
        return locationGroupName;
    }

    public Long getTagNum() {
        return tagNum;
    }

    public Long getTagId() {
        return tagId;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    /**
     * Boxed Boolean, so it can be null as well as true or false. Unboxing it in a condition throws
     * NullPointerException when it is null.
     */
    public Boolean isActive() {
        return active;
    }

    public Integer getLocationTypeId() {
        return locationTypeId;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }

    public Boolean isReceivable() {
        return receivable;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }
}
