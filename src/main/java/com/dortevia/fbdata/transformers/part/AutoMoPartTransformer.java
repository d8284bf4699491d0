/*
 * Holds one part row in eight final fields that the constructor sets once and the getters return
 * unchanged. No arithmetic on the quantities happens here.
 */
package com.dortevia.fbdata.transformers.part;

import java.math.BigDecimal;

/**
 * A part made by its default BOM: the quantity one build of the BOM gives in the part's UOM, and
 * the part's reorder point and order-up-to level.
 */
public class AutoMoPartTransformer {

    private final Integer partId;
    private final String num;
    private final String description;
    private final String abcCode;
    private final Integer bomId;
    private final BigDecimal qtyPerBom;
    private final BigDecimal reorderPoint;
    private final BigDecimal orderUpToLevel;

    /**
     * qtyPerBom, reorderPoint and orderUpToLevel are all BigDecimal, and partId and bomId are both
     * Integer, so only position keeps them apart. Swapping reorderPoint and orderUpToLevel in the
     * selection would compile and invert the two levels.
     */
    public AutoMoPartTransformer(Integer partId, String num, String description, String abcCode, Integer bomId,
                                 BigDecimal qtyPerBom, BigDecimal reorderPoint, BigDecimal orderUpToLevel) {
        this.partId = partId;
        this.num = num;
        this.description = description;
        this.abcCode = abcCode;
        this.bomId = bomId;
        this.qtyPerBom = qtyPerBom;
        this.reorderPoint = reorderPoint;
        this.orderUpToLevel = orderUpToLevel;
    }

    public Integer getPartId() {
        return partId;
    }

    public String getNum() {
        return num;
    }

    public String getDescription() {
        return description;
    }

    public String getAbcCode() {
        return abcCode;
    }

    public Integer getBomId() {
        return bomId;
    }

    /**
     * Returned as given, and a zero or null value is not guarded here, so a caller that divides by
     * it must check it first.
     */
    public BigDecimal getQtyPerBom() {
        return qtyPerBom;
    }

    public BigDecimal getReorderPoint() {
        return reorderPoint;
    }

    public BigDecimal getOrderUpToLevel() {
        return orderUpToLevel;
    }
}
