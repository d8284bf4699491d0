package com.dortevia.fbdata.transformers.user;

/**
 * A user's link to a location group: the link id, the group's id and name, and the link's
 * default and read-only flags; built by multiselect in this order.
 */
public class LocationGroupForUserTransformer {

    private final Integer id;
    private final Integer locationGroupId;
    private final String locationGroupName;
    private final Boolean defaultFlag;
    private final Boolean readOnly;

    /**
     * Parameter order matches the multiselect. The two Boolean flags sit side by side, so swapping
     * them in the query compiles and silently exchanges default and read-only.
     */
    public LocationGroupForUserTransformer(Integer id, Integer locationGroupId, String locationGroupName,
                                           Boolean defaultFlag, Boolean readOnly) {
        this.id = id;
        this.locationGroupId = locationGroupId;
        this.locationGroupName = locationGroupName;
        this.defaultFlag = defaultFlag;
        this.readOnly = readOnly;
    }

    public Integer getId() {
        return id;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }

    public String getLocationGroupName() {
        return locationGroupName;
    }

    /**
     * Returns a Boolean that can be null; unboxing it in a condition throws NullPointerException.
     */
    public Boolean isDefaultFlag() {
        return defaultFlag;
    }

    public Boolean isReadOnly() {
        return readOnly;
    }
}
