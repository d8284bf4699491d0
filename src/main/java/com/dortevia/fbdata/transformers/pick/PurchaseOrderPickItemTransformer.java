package com.dortevia.fbdata.transformers.pick;

/**
 * The purchase order behind a pick item: order and item ids, number and notes, the vendor and the
 * vendor's part number.
 */
public class PurchaseOrderPickItemTransformer {

    private final Integer orderId;
    private final String orderNum;
    private final String orderNote;
    private final Integer orderItemId;
    private final String orderItemNote;
    private final String vendorName;
    private final Integer vendorId;
    private final String vendorPartNum;

    public PurchaseOrderPickItemTransformer(Integer orderId, String orderNum, String orderNote, Integer orderItemId, String orderItemNote,
            String vendorName, Integer vendorId, String vendorPartNum) {
        this.orderId = orderId;
        this.orderNum = orderNum;
        this.orderNote = orderNote;
        this.orderItemId = orderItemId;
        this.orderItemNote = orderItemNote;
        this.vendorName = vendorName;
        this.vendorId = vendorId;
        this.vendorPartNum = vendorPartNum;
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

    public String getVendorName() {
        return vendorName;
    }

    public Integer getVendorId() {
        return vendorId;
    }

    public String getVendorPartNum() {
        return vendorPartNum;
    }
}
