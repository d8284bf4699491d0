package com.dortevia.fbdata.transformers.pick;

/**
 * An open pick whose items all point to one order line, with that line's order id and type.
 */
public class SingleItemPickTransformer {

    private final Integer pickId;
    private final Integer orderId;
    private final Integer orderTypeId;

    /**
     * Unlike NewPickIdForOrderTransformer, there is no count to check; every row already meets the
     * single-line rule.
     */
    public SingleItemPickTransformer(Integer pickId, Integer orderId, Integer orderTypeId) {
        this.pickId = pickId;
        this.orderId = orderId;
        this.orderTypeId = orderTypeId;
    }

    public Integer getPickId() {
        return pickId;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public Integer getOrderTypeId() {
        return orderTypeId;
    }
}
