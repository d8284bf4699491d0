package com.dortevia.fbdata.transformers.pick;

/**
 * The sales order behind a pick item: order and item ids, number and notes, the customer and the
 * customer's part number.
 */
public class SalesOrderPickItemTransformer {

    private final Integer orderId;
    private final String orderNum;
    private final String orderNote;
    private final Integer orderItemId;
    private final String orderItemNote;
    private final String customerName;
    private final Integer customerId;
    private final String customerPartNum;

    public SalesOrderPickItemTransformer(Integer orderId, String orderNum, String orderNote, Integer orderItemId, String orderItemNote,
            String customerName, Integer customerId, String customerPartNum) {
        this.orderId = orderId;
        this.orderNum = orderNum;
        this.orderNote = orderNote;
        this.orderItemId = orderItemId;
        this.orderItemNote = orderItemNote;
        this.customerName = customerName;
        this.customerId = customerId;
        this.customerPartNum = customerPartNum;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public Integer getOrderItemId() {
        return orderItemId;
    }

    public String getOrderItemNote() {
        return orderItemNote;
    }

    public String getCustomerName() {
        return customerName;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public String getCustomerPartNum() {
        return customerPartNum;
    }
}
