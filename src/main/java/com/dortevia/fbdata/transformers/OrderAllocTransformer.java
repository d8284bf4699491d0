/*
 * Holds one immutable result row of a query: the quantity to fulfil and the quantity fulfilled
 * with their UOM and the part's UOM, plus an optional part id, location group and part number. The
 * two shorter constructors delegate to the seven-argument one and pass null for the values they
 * omit.
 */
package com.dortevia.fbdata.transformers;

import java.math.BigDecimal;

/**
 * Quantities of order items on a part, in the item's UOM, with the part's UOM to convert them to;
 * built by multiselect in the order of its constructors' parameters.
 */
public class OrderAllocTransformer {

    private final BigDecimal qtyToFulfill;
    private final BigDecimal qtyFulfilled;
    private final Integer uomId;
    private final Integer partUomId;
    private final Integer partId;
    private final Integer locationGroupId;
    private final String partNum;

    /**
     * For a four-column selection; getPartId, getLocationGroupId and getPartNum then return null.
     */
    public OrderAllocTransformer(BigDecimal qtyToFulfill, BigDecimal qtyFulfilled, Integer uomId, Integer partUomId) {
        this(qtyToFulfill, qtyFulfilled, uomId, partUomId, null, null, null);
    }

    /**
     * The five-column form adds the part number but still leaves partId and locationGroupId null.
     */
    public OrderAllocTransformer(BigDecimal qtyToFulfill, BigDecimal qtyFulfilled, Integer uomId, Integer partUomId, String partNum) {
        this(qtyToFulfill, qtyFulfilled, uomId, partUomId, null, null, partNum);
    }

    /**
     * Parameter order is the selection order, so swapping two Integer columns in a query would
     * still compile and would fill the wrong fields.
     */
    public OrderAllocTransformer(BigDecimal qtyToFulfill, BigDecimal qtyFulfilled, Integer uomId, Integer partUomId,
                                 Integer partId, Integer locationGroupId, String partNum) {
        this.qtyToFulfill = qtyToFulfill;
        this.qtyFulfilled = qtyFulfilled;
        this.uomId = uomId;
        this.partUomId = partUomId;
        this.partId = partId;
        this.locationGroupId = locationGroupId;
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

    public Integer getLocationGroupId() {
        return locationGroupId;
    }

    public String getPartNum() {
        return partNum;
    }
}
