package com.dortevia.fbdata.setup;

/**
 * A location as the location screens show it: the location, its group and its tag.
 */
public interface LocationSearch {

    /**
     * Wrapper types throughout, so any value may be null and must be checked before unboxing.
     */
    Integer getId();

    void setId(Integer id);

    String getName();

    void setName(String name);

    Integer getLocationGroupId();

    void setLocationGroupId(Integer locationGroupId);

    /** The location group's name. */
    String getGroup();

    void setGroup(String group);

    /** The id of the location's tag. */
    Long getTagID();

    void setTagID(Long tagID);

    /** The number of the location's tag. */
    Long getTagNum();

    void setTagNum(Long tagNum);

    String getDescription();

    void setDescription(String description);

    /**
     * Returns Boolean, so using the result directly as a condition throws NullPointerException
     * when it is null.
     */
    Boolean isActive();

    void setActive(Boolean active);

    /** The LocationTypeConst id. */
    Integer getTypeID();

    void setTypeID(Integer typeID);

    Boolean isReceivable();

    void setReceivable(Boolean receivable);

    Integer getSortOrder();

    void setSortOrder(Integer sortOrder);
}
