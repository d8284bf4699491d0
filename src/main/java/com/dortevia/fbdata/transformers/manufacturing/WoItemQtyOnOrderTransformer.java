package com.dortevia.fbdata.transformers.manufacturing;

import java.math.BigDecimal;

/**
 * A work order item quantity on a part, in the item's UOM, with the part's UOM to convert it to;
 * the grouped queries add the part, the location group and the part number. Built by multiselect
 * in the order of its constructors' parameters.
 */
public class WoItemQtyOnOrderTransformer {

    private final BigDecimal qty;
    private final Integer uomId;
    private final Integer partUomId;
    private final Integer partId;
    private final Integer locationGroupId;
    private final String partNum;

    /**
     * This constructor is for the ungrouped query. partId, locationGroupId and partNum stay null,
     * so callers of that query must not read them.
     */
    public WoItemQtyOnOrderTransformer(BigDecimal qty, Integer uomId, Integer partUomId) {
        this(qty, uomId, partUomId, null, null, null);
    }

    /**
     * qty is in uomId's unit and must be converted to partUomId before rows with different UOMs
     * are added. For example, 2 of a 12-each unit is 24 each.
     */
    public WoItemQtyOnOrderTransformer(BigDecimal qty, Integer uomId, Integer partUomId, Integer partId,
                                       Integer locationGroupId, String partNum) {
        this.qty = qty;
        this.uomId = uomId;
        this.partUomId = partUomId;
        this.partId = partId;
        this.locationGroupId = locationGroupId;
        this.partNum = partNum;
    }

    public BigDecimal getQty() {
        return qty;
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
