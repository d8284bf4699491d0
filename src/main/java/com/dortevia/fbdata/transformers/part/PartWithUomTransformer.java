/*
 * Holds seventeen final values for one part row together with unit-of-measure columns. The
 * constructor sets each value once and the getters return it unchanged; with no setters, an
 * instance is fixed once built. Every field is a boxed or reference type, so any of them may be
 * null.
 */
package com.dortevia.fbdata.transformers.part;

import java.math.BigDecimal;

/**
 * A part with its UOM's id, code and integral flag.
 */
public class PartWithUomTransformer {

    private final Integer id;
    private final String num;
    private final String description;
    private final String upc;
    private final Integer uomId;
    private final String uomCode;
    /**
     * uomIntegral is a boxed Boolean, so code that unboxes it must check for null first or it
     * throws NullPointerException.
     */
    private final Boolean uomIntegral;
    private final Integer taxId;
    private final Integer typeId;
    private final Boolean activeFlag;
    private final Boolean configurable;
    private final Integer defaultBomId;
    private final Boolean trackingFlag;
    private final Boolean serializedFlag;
    private final String abcCode;
    /**
     * stdCost is a BigDecimal. Compare it with compareTo rather than equals, because equals also
     * compares scale: 1.0 and 1.00 are not equal under equals but compare as 0.
     */
    private final BigDecimal stdCost;
    private final Integer defaultOutsourcedReturnItemId;

    /**
     * Arguments go to fields strictly by position. There are six Integer, five String and five
     * Boolean parameters plus one BigDecimal, so exchanging two of the same type, such as taxId
     * and typeId or trackingFlag and serializedFlag, compiles and silently stores each value in
     * the other's field.
     */
    public PartWithUomTransformer(Integer id, String num, String description, String upc, Integer uomId, String uomCode,
                                  Boolean uomIntegral, Integer taxId, Integer typeId, Boolean activeFlag,
                                  Boolean configurable, Integer defaultBomId, Boolean trackingFlag,
                                  Boolean serializedFlag, String abcCode, BigDecimal stdCost,
                                  Integer defaultOutsourcedReturnItemId) {
        this.id = id;
        this.num = num;
        this.description = description;
        this.upc = upc;
        this.uomId = uomId;
        this.uomCode = uomCode;
        this.uomIntegral = uomIntegral;
        this.taxId = taxId;
        this.typeId = typeId;
        this.activeFlag = activeFlag;
        this.configurable = configurable;
        this.defaultBomId = defaultBomId;
        this.trackingFlag = trackingFlag;
        this.serializedFlag = serializedFlag;
        this.abcCode = abcCode;
        this.stdCost = stdCost;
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

    public String getUpc() {
        return upc;
    }

    public Integer getUomId() {
        return uomId;
    }

    public String getUomCode() {
        return uomCode;
    }

    public Boolean getUomIntegral() {
        return uomIntegral;
    }

    public Integer getTaxId() {
        return taxId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public Boolean getActiveFlag() {
        return activeFlag;
    }

    public Boolean getConfigurable() {
        return configurable;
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

    public String getAbcCode() {
        return abcCode;
    }

    public BigDecimal getStdCost() {
        return stdCost;
    }

    public Integer getDefaultOutsourcedReturnItemId() {
        return defaultOutsourcedReturnItemId;
    }
}
