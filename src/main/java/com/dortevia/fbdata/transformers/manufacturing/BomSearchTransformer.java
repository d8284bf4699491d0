/*
 * Carries one BOM search row in seven final fields that the constructor assigns once and the
 * getters return as given.
 */
package com.dortevia.fbdata.transformers.manufacturing;

/**
 * One row of the BOM search; built by multiselect in this order.
 */
public class BomSearchTransformer {

    private final Integer id;
    private final String num;
    private final String description;
    private final Boolean activeFlag;
    private final Boolean configurable;
    private final Integer autoCreateTypeId;
    private final String autoCreateTypeName;

    /**
     * The two Booleans, activeFlag then configurable, and the two Integers, id and
     * autoCreateTypeId, are told apart only by position. Here the auto-create type comes last,
     * unlike in the BOM list row, so the two selections are not interchangeable.
     */
    public BomSearchTransformer(Integer id, String num, String description, Boolean activeFlag,
                                Boolean configurable, Integer autoCreateTypeId, String autoCreateTypeName) {
        this.id = id;
        this.num = num;
        this.description = description;
        this.activeFlag = activeFlag;
        this.configurable = configurable;
        this.autoCreateTypeId = autoCreateTypeId;
        this.autoCreateTypeName = autoCreateTypeName;
    }

    public Integer getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getActiveFlag() {
        return activeFlag;
    }

    /**
     * Boxed Boolean that may be null; unboxing it in a condition throws when it is.
     */
    public Boolean getConfigurable() {
        return configurable;
    }

    public Integer getAutoCreateTypeId() {
        return autoCreateTypeId;
    }

    public String getAutoCreateTypeName() {
        return autoCreateTypeName;
    }
}
