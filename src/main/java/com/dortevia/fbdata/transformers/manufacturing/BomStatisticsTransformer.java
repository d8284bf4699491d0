package com.dortevia.fbdata.transformers.manufacturing;

import java.math.BigDecimal;

/**
 * Statistics of the work orders of a BOM finished in a date range: the quantity fulfilled and the
 * shortest, longest and average work order duration in minutes; built by multiselect in this order.
 */
public class BomStatisticsTransformer {

    private final BigDecimal qtyFulfilled;
    private final Integer minMinutes;
    private final Integer maxMinutes;
    private final Integer avgMinutes;

    /**
     * When no work order finished in the range, each aggregate comes back null, not zero. Minutes
     * are Integer, so fractions are lost: durations of 10 and 15 can't be held as 12.5.
     */
    public BomStatisticsTransformer(BigDecimal qtyFulfilled, Integer minMinutes, Integer maxMinutes,
                                    Integer avgMinutes) {
        this.qtyFulfilled = qtyFulfilled;
        this.minMinutes = minMinutes;
        this.maxMinutes = maxMinutes;
        this.avgMinutes = avgMinutes;
    }

    public BigDecimal getQtyFulfilled() {
        return qtyFulfilled;
    }

    public Integer getMinMinutes() {
        return minMinutes;
    }

    public Integer getMaxMinutes() {
        return maxMinutes;
    }

    public Integer getAvgMinutes() {
        return avgMinutes;
    }
}
