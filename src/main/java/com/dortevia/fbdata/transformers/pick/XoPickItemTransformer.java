package com.dortevia.fbdata.transformers.pick;

/**
 * The transfer order behind a pick item: order and item ids, number and notes, the item type and
 * the from and ship-to location group names.
 */
public class XoPickItemTransformer {

    private final Integer orderId;
    private final String orderNum;
    private final String orderNote;
    private final Integer orderItemId;
    private final String orderItemNote;
    private final Integer orderItemTypeId;
    private final String fromLocationGroupName;
    private final String toLocationGroupName;

    public XoPickItemTransformer(Integer orderId, String orderNum, String orderNote, Integer orderItemId, String orderItemNote,
            Integer orderItemTypeId, String fromLocationGroupName, String toLocationGroupName) {
        this.orderId = orderId;
        this.orderNum = orderNum;
        this.orderNote = orderNote;
        this.orderItemId = orderItemId;
        this.orderItemNote = orderItemNote;
        this.orderItemTypeId = orderItemTypeId;
        this.fromLocationGroupName = fromLocationGroupName;
        this.toLocationGroupName = toLocationGroupName;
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

    public Integer getOrderItemTypeId() {
        return orderItemTypeId;
    }

    public String getFromLocationGroupName() {
        return fromLocationGroupName;
    }

    public String getToLocationGroupName() {
        return toLocationGroupName;
    }
}
