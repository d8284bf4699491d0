/*
 * Holds ten final values for one tracking type row. The constructor assigns them once and the
 * getters return them as they are; with no setters, each instance stays fixed after it is built.
 */
package com.dortevia.fbdata.transformers.part;

/**
 * A tracking type used by a part, with the part's own primary flag and next value; built by
 * multiselect in the order of the constructor's parameters.
 */
public class PartTrackingPrimaryTransformer {

    private final Integer id;
    private final Integer typeId;
    private final String name;
    private final String abbr;
    private final String description;
    private final Integer sortOrder;
    private final Boolean activeFlag;
    /**
     * This flag is a boxed Boolean and may be null, so check it before unboxing; the same holds
     * for activeFlag.
     */
    private final Boolean primaryFlag;
    private final String nextValue;
    private final String gs1Code;

    /**
     * Parameters map to the fields one to one, in order. There are three Integer, five String and
     * two Boolean parameters, so swapping id with sortOrder, or nextValue with gs1Code, compiles
     * and stores each value in the wrong field.
     */
    public PartTrackingPrimaryTransformer(Integer id, Integer typeId, String name, String abbr, String description,
                                          Integer sortOrder, Boolean activeFlag, Boolean primaryFlag, String nextValue,
                                          String gs1Code) {
        this.id = id;
        this.typeId = typeId;
        this.name = name;
        this.abbr = abbr;
        this.description = description;
        this.sortOrder = sortOrder;
        this.activeFlag = activeFlag;
        this.primaryFlag = primaryFlag;
        this.nextValue = nextValue;
        this.gs1Code = gs1Code;
    }

    public Integer getId() {
        return id;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getDescription() {
        return description;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public Boolean getActiveFlag() {
        return activeFlag;
    }

    public Boolean getPrimaryFlag() {
        return primaryFlag;
    }

    public String getNextValue() {
        return nextValue;
    }

    public String getGs1Code() {
        return gs1Code;
    }
}
