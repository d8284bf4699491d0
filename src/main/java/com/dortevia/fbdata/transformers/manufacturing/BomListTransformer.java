/*
 * Holds one BOM list row in eight final fields that the constructor sets once. The getters return
 * the values unchanged, with no validation.
 */
package com.dortevia.fbdata.transformers.manufacturing;

/**
 * A BOM whose finished good or repair item is the part: one row per such item; built by multiselect
 * in this order.
 */
public class BomListTransformer {

    private final Integer id;
    private final String num;
    private final Integer autoCreateTypeId;
    private final String autoCreateTypeName;
    private final String description;
    private final Boolean activeFlag;
    private final Boolean configurable;
    private final Integer partId;

    /**
     * id, autoCreateTypeId and partId are all Integer, and activeFlag and configurable are both
     * Boolean, so only position distinguishes them. A reordered selection would still bind and
     * swap the values.
     */
    public BomListTransformer(Integer id, String num, Integer autoCreateTypeId, String autoCreateTypeName,
                              String description, Boolean activeFlag, Boolean configurable, Integer partId) {
        this.id = id;
        this.num = num;
        this.autoCreateTypeId = autoCreateTypeId;
        this.autoCreateTypeName = autoCreateTypeName;
        this.description = description;
        this.activeFlag = activeFlag;
        this.configurable = configurable;
        this.partId = partId;
    }

    public Integer getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public Integer getAutoCreateTypeId() {
        return autoCreateTypeId;
    }

    public String getAutoCreateTypeName() {
        return autoCreateTypeName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * getActiveFlag and getConfigurable return boxed Booleans that may be null. Testing them
     * directly in an if statement unboxes them and throws on null.
     */
    public Boolean getActiveFlag() {
        return activeFlag;
    }

    public Boolean getConfigurable() {
        return configurable;
    }

    public Integer getPartId() {
        return partId;
    }
}
