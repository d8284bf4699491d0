/*
 * Holds one part's two summed levels in final fields that the constructor sets once and the
 * getters return unchanged.
 */
package com.dortevia.fbdata.transformers.part;

import java.math.BigDecimal;

/**
 * A part's order-up-to level and reorder point, summed over the reorder rows that count.
 */
public class PartReorderPointTransformer {

    private final Integer partId;
    private final BigDecimal orderUpToLevel;
    private final BigDecimal reorderPoint;

    /**
     * orderUpToLevel comes before reorderPoint here, the reverse of the BOM-made part row, and
     * both are BigDecimal, so a selection in the other order would swap them silently.
     */
    public PartReorderPointTransformer(Integer partId, BigDecimal orderUpToLevel, BigDecimal reorderPoint) {
        this.partId = partId;
        this.orderUpToLevel = orderUpToLevel;
        this.reorderPoint = reorderPoint;
    }

    public Integer getPartId() {
        return partId;
    }

    public BigDecimal getOrderUpToLevel() {
        return orderUpToLevel;
    }

    public BigDecimal getReorderPoint() {
        return reorderPoint;
    }
}
