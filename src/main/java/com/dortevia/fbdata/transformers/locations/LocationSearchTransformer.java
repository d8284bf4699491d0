/*
 * Wraps one search result in seven final fields that the constructor sets once. The getters return
 * them as given, so nulls from the query pass straight through.
 */
package com.dortevia.fbdata.transformers.locations;

/**
 * One row of the location search; built by multiselect in this order.
 */
public class LocationSearchTransformer {

    private final Integer id;
    private final String name;
    private final String description;
    private final Long tagNum;
    private final String locationGroupName;
    private final Integer locationGroupId;
    private final Integer sortOrder;

    /**
     * id, locationGroupId and sortOrder are all Integer, and name, description and
     * locationGroupName are all String, so only position keeps them apart. Reordering the
     * selection without changing this signature moves values silently.
     */
    public LocationSearchTransformer(Integer id, String name, String description, Long tagNum,
                                     String locationGroupName, Integer locationGroupId, Integer sortOrder) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.tagNum = tagNum;
        this.locationGroupName = locationGroupName;
        this.locationGroupId = locationGroupId;
        this.sortOrder = sortOrder;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Long getTagNum() {
        return tagNum;
    }

    public String getLocationGroupName() {
        return locationGroupName;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }
}
