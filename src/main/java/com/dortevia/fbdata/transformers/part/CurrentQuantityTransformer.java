package com.dortevia.fbdata.transformers.part;

import java.math.BigDecimal;

/**
 * The quantity on hand of a part, summed over its locations.
 */
public class CurrentQuantityTransformer {

    private final Integer partId;
    private final BigDecimal qty;

    /**
     * qty is the total over all locations: 3 and 7 give 10. The per-location split is not kept.
     */
    public CurrentQuantityTransformer(Integer partId, BigDecimal qty) {
        this.partId = partId;
        this.qty = qty;
    }

    public Integer getPartId() {
        return partId;
    }

    public BigDecimal getQty() {
        return qty;
    }
}
