/*
 * Carries the values of one part search row as eleven final fields. The constructor sets each
 * field once and a matching getter reads it back with no conversion, so an instance cannot change
 * after it is built.
 */
package com.dortevia.fbdata.transformers.part;

/**
 * One row of the part search.
 */
public class PartSearchTransformer {

    private final Integer id;
    private final String num;
    private final String description;
    private final Integer typeId;
    /**
     * The flags are boxed and may be null, so unboxing one to boolean without a check throws
     * NullPointerException.
     */
    private final Boolean activeFlag;
    private final Integer defaultBomId;
    private final Boolean trackingFlag;
    private final Boolean serializedFlag;
    private final Integer uomId;
    private final String upc;
    private final Integer defaultOutsourcedReturnItemId;

    /**
     * Assigns each argument to the field of the same name by position. There are five Integer,
     * three String and three Boolean parameters, so swapping any two of the same type compiles but
     * exchanges their values.
     */
    public PartSearchTransformer(Integer id, String num, String description, Integer typeId, Boolean activeFlag,
                                 Integer defaultBomId, Boolean trackingFlag, Boolean serializedFlag, Integer uomId,
                                 String upc, Integer defaultOutsourcedReturnItemId) {
        this.id = id;
        this.num = num;
        this.description = description;
        this.typeId = typeId;
        this.activeFlag = activeFlag;
        this.defaultBomId = defaultBomId;
        this.trackingFlag = trackingFlag;
        this.serializedFlag = serializedFlag;
        this.uomId = uomId;
        this.upc = upc;
        this.defaultOutsourcedReturnItemId = defaultOutsourcedReturnItemId;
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

    public Integer getTypeId() {
        return typeId;
    }

    public Boolean getActiveFlag() {
        return activeFlag;
    }

    public Integer getDefaultBomId() {
        return defaultBomId;
    }

    public Boolean getTrackingFlag() {
        return trackingFlag;
    }

    public Boolean getSerializedFlag() {
        return serializedFlag;
    }

    public Integer getUomId() {
        return uomId;
    }

    public String getUpc() {
        return upc;
    }

    public Integer getDefaultOutsourcedReturnItemId() {
        return defaultOutsourcedReturnItemId;
    }
}
