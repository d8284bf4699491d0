package com.dortevia.fbdata.transformers.pick;

/**
 * The work order behind a pick item: order and item ids, the BOM of its manufacture order item,
 * the work order's number and note, and the manufacture order item's description.
 */
public class WorkOrderPickItemTransformer {

    private final Integer orderId;
    private final Integer orderItemId;
    private final Integer bomId;
    private final String orderNum;
    private final String orderNote;
    private final String description;

    public WorkOrderPickItemTransformer(Integer orderId, Integer orderItemId, Integer bomId, String orderNum, String orderNote, String description) {
        this.orderId = orderId;
        this.orderItemId = orderItemId;
        this.bomId = bomId;
        this.orderNum = orderNum;
        this.orderNote = orderNote;
        this.description = description;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public Integer getOrderItemId() {
        return orderItemId;
    }

    public Integer getBomId() {
        return bomId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public String getDescription() {
        return description;
    }
}
