/*
 * Holds one row in ten final fields that the constructor sets once and the getters return
 * unchanged. There are no setters and every field type is immutable, so an instance cannot change
 * after construction.
 */
package com.dortevia.fbdata.transformers.manufacturing;

import java.math.BigDecimal;

/**
 * One BOM item that uses a part, with its BOM, item group and UOM.
 */
public class PartBomTransformer {

    private final Integer bomItemId;
    private final Integer bomId;
    private final String bomNum;
    private final String bomDescription;
    private final String bomItemDescription;
    private final String bomItemGroupName;
    private final BigDecimal quantity;
    private final String uomName;
    private final Integer typeId;
    private final Boolean bomActiveFlag;

    /**
     * bomItemId, bomId and typeId are Integer and five parameters are String, so the selection
     * must list them in exactly this order. Putting bomItemDescription before bomDescription, in
     * particular, would swap the two without any error.
     */
    public PartBomTransformer(Integer bomItemId, Integer bomId, String bomNum, String bomDescription,
                              String bomItemDescription, String bomItemGroupName, BigDecimal quantity, String uomName,
                              Integer typeId, Boolean bomActiveFlag) {
        this.bomItemId = bomItemId;
        this.bomId = bomId;
        this.bomNum = bomNum;
        this.bomDescription = bomDescription;
        this.bomItemDescription = bomItemDescription;
        this.bomItemGroupName = bomItemGroupName;
        // quantity is stored as given, with uomName beside it; no unit conversion or rounding
        // happens here.
        this.quantity = quantity;
        this.uomName = uomName;
        this.typeId = typeId;
        this.bomActiveFlag = bomActiveFlag;
    }

    public Integer getBomItemId() {
        return bomItemId;
    }

    public Integer getBomId() {
        return bomId;
    }

    public String getBomNum() {
        return bomNum;
    }

    public String getBomDescription() {
        return bomDescription;
    }

    public String getBomItemDescription() {
        return bomItemDescription;
    }

    public String getBomItemGroupName() {
        return bomItemGroupName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getUomName() {
        return uomName;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public Boolean getBomActiveFlag() {
        return bomActiveFlag;
    }
}
