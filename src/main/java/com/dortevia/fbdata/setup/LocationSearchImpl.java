/*
 * Plain holder behind the LocationSearch interface: each getter returns whatever its setter last
 * stored, with no checks or conversions. Every field is a boxed type, so each one is null until
 * set.
 */
package com.dortevia.fbdata.setup;

/**
 * A LocationSearch filled through its setters.
 */
public class LocationSearchImpl implements LocationSearch {

    /**
     * A boxed Integer rather than an int, unlike the entity ids, so an unset id reads as null
     * instead of 0 or -1.
     */
    private Integer id;
    private String name;
    private Integer locationGroupId;
    /**
     * Name of the location group, held as text alongside its id.
     */
    private String group;
    /**
     * The tag fields are Long, although the entity ids in this package are int.
     */
    private Long tagID;
    private Long tagNum;
    private String description;
    /**
     * May be null. Unboxing isActive() into a primitive boolean when nothing was set throws
     * NullPointerException.
     */
    private Boolean active;
    private Integer typeID;
    /**
     * The same null caveat as for active applies when this is read into a primitive boolean.
     */
    private Boolean receivable;
    private Integer sortOrder;

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Integer getLocationGroupId() {
        return locationGroupId;
    }

    @Override
    public void setLocationGroupId(Integer locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public Long getTagID() {
        return tagID;
    }

    @Override
    public void setTagID(Long tagID) {
        this.tagID = tagID;
    }

    @Override
    public Long getTagNum() {
        return tagNum;
    }

    @Override
    public void setTagNum(Long tagNum) {
        this.tagNum = tagNum;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Boolean isActive() {
        return active;
    }

    @Override
    public void setActive(Boolean active) {
        this.active = active;
    }

    @Override
    public Integer getTypeID() {
        return typeID;
    }

    @Override
    public void setTypeID(Integer typeID) {
        this.typeID = typeID;
    }

    @Override
    public Boolean isReceivable() {
        return receivable;
    }

    @Override
    public void setReceivable(Boolean receivable) {
        this.receivable = receivable;
    }

    @Override
    public Integer getSortOrder() {
        return sortOrder;
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }
}
