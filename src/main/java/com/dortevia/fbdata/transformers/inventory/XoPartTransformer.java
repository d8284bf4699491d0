package com.dortevia.fbdata.transformers.inventory;

import java.math.BigDecimal;

/**
 * Transfer order quantities of a part, in the item's UOM, with the part's UOM to convert them to;
 * the longer form also names the part, the order's two location groups and the item type. Built
 * by multiselect in the order of the constructors' parameters.
 */
public class XoPartTransformer {

    private final BigDecimal qtyToFulfill;
    private final BigDecimal qtyFulfilled;
    private final Integer uomId;
    private final Integer partUomId;
    private final Integer partId;
    private final Integer fromLGId;
    private final Integer shipToLGId;
    private final Integer typeId;
    private final String partNum;

    /**
     * Leaves partId, both location group ids, typeId and partNum null.
     */
    public XoPartTransformer(BigDecimal qtyToFulfill, BigDecimal qtyFulfilled, Integer uomId, Integer partUomId) {
        this(qtyToFulfill, qtyFulfilled, uomId, partUomId, null, null, null, null, null);
    }

    /**
     * Order and types must match the multiselect. fromLGId comes before shipToLGId, and both are
     * Integer, so swapping them in the query still compiles but swaps the groups.
     */
    public XoPartTransformer(BigDecimal qtyToFulfill, BigDecimal qtyFulfilled, Integer uomId, Integer partUomId,
                             Integer partId, Integer fromLGId, Integer shipToLGId, Integer typeId, String partNum) {
        this.qtyToFulfill = qtyToFulfill;
        this.qtyFulfilled = qtyFulfilled;
        this.uomId = uomId;
        this.partUomId = partUomId;
        this.partId = partId;
        this.fromLGId = fromLGId;
        this.shipToLGId = shipToLGId;
        this.typeId = typeId;
        this.partNum = partNum;
    }

    public BigDecimal getQtyToFulfill() {
        return qtyToFulfill;
    }

    public BigDecimal getQtyFulfilled() {
        return qtyFulfilled;
    }

    public Integer getUomId() {
        return uomId;
    }

    public Integer getPartUomId() {
        return partUomId;
    }

    public Integer getPartId() {
        return partId;
    }

    public Integer getFromLGId() {
        return fromLGId;
    }

    public Integer getShipToLGId() {
        return shipToLGId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public String getPartNum() {
        return partNum;
    }
}
