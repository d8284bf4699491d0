package com.dortevia.fbdata.transformers;

/**
 * An order record that another record links to: the kind of record (a RecordTypeConst id) and
 * its id; built by multiselect in this order.
 */
public class OrderIdTransformer {

    private final Integer orderTypeId;
    private final Integer orderId;

    /**
     * Arguments must come in the order of the multiselect: the type first, then the id.
     */
    public OrderIdTransformer(Integer orderTypeId, Integer orderId) {
        this.orderTypeId = orderTypeId;
        this.orderId = orderId;
    }

    public Integer getOrderTypeId() {
        return orderTypeId;
    }

    public Integer getOrderId() {
        return orderId;
    }
}
