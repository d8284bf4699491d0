package com.dortevia.fbdata.transformers.pick;

/**
 * The orders behind one pick: orderCount is 0 when the pick has no items, 1 when every item
 * belongs to one order of one type (then named by orderId and orderTypeId), and 2 otherwise.
 */
public class NewPickIdForOrderTransformer {

    private final Integer pickId;
    /**
     * A category, not a tally: three orders still give 2, so test for == 1 before reading orderId
     * and orderTypeId.
     */
    private final Long orderCount;
    /**
     * Meaningful only when orderCount is 1.
     */
    private final Integer orderId;
    private final Integer orderTypeId;

    public NewPickIdForOrderTransformer(Integer pickId, Long orderCount, Integer orderId, Integer orderTypeId) {
        this.pickId = pickId;
        this.orderCount = orderCount;
        this.orderId = orderId;
        this.orderTypeId = orderTypeId;
    }

    public Integer getPickId() {
        return pickId;
    }

    public Long getOrderCount() {
        return orderCount;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public Integer getOrderTypeId() {
        return orderTypeId;
    }
}
