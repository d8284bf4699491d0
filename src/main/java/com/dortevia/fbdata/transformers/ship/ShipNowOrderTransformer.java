/*
 * Flattens an unshipped shipment of one of three order kinds into a single shape. Each public
 * constructor forwards to one private sixteen-argument constructor and fills the fields its kind
 * lacks with null. Sales and purchase rows leave ownerIsFrom and both location group names null;
 * transfer rows leave shipToName, accountId, email and contact null. The customer or vendor id
 * lands in accountId, and the sales, purchase or transfer order id lands in orderId.
 */
package com.dortevia.fbdata.transformers.ship;

/**
 * An unshipped shipment of a sales, purchase or transfer order, with the count of its order's open
 * lines that need no picking (service parts, misc lines). One constructor per order kind.
 */
public class ShipNowOrderTransformer {

    private final String orderTypeName;
    private final String orderNum;
    /** Sales order ship-to name or purchase order remit-to name; null for transfers. */
    private final String shipToName;
    private final Integer cartonCount;
    private final String carrierName;
    private final Integer shipId;
    /** The customer (sales) or vendor (purchase); null for transfers. */
    private final Integer accountId;
    private final String shipNum;
    /**
     * Holds soId, poId or xoId, depending on which public constructor built the row.
     */
    private final Integer orderId;
    private final Integer statusId;
    private final String email;
    private final String contact;
    /**
     * Set only by the transfer constructor; it is null for sales and purchase shipments.
     */
    private final Boolean ownerIsFrom;
    private final String fromLocationGroupName;
    private final String shipToLocationGroupName;
    /**
     * A Long rather than an Integer; every constructor takes it last and passes it through
     * unchanged.
     */
    private final Long serviceItemCount;

    /** A sales order shipment. */
    public ShipNowOrderTransformer(String orderTypeName, String orderNum, String shipToName, Integer cartonCount, String carrierName,
            Integer shipId, Integer customerId, String shipNum, Integer soId, Integer statusId, String email, String customerContact,
            Long serviceItemCount) {
        // For sales rows, customerId becomes accountId and customerContact becomes contact; the
        // three transfer-only fields are null.
        this(orderTypeName, orderNum, shipToName, cartonCount, carrierName, shipId, customerId, shipNum, soId, statusId, email,
                customerContact, null, null, null, serviceItemCount);
    }

    /** A purchase order shipment. */
    public ShipNowOrderTransformer(String orderTypeName, String orderNum, String remitToName, Integer cartonCount, String carrierName,
            Integer shipId, Integer vendorId, String shipNum, Integer statusId, String email, String vendorContact, Integer poId,
            Long serviceItemCount) {
        // Both thirteen-argument constructors share their first nine parameter types and differ
        // only at positions ten to twelve: Integer, String, String for sales, and String, String,
        // Integer here. That difference is what lets the two overloads coexist. This call moves
        // poId into the orderId slot.
        this(orderTypeName, orderNum, remitToName, cartonCount, carrierName, shipId, vendorId, shipNum, poId, statusId, email,
                vendorContact, null, null, null, serviceItemCount);
    }

    /** A transfer order shipment. */
    public ShipNowOrderTransformer(String orderTypeName, String orderNum, Integer cartonCount, String carrierName, Integer shipId,
            Boolean ownerIsFrom, String shipNum, Integer xoId, Integer statusId, String fromLocationGroupName,
            String shipToLocationGroupName, Long serviceItemCount) {
        // Transfer rows have no ship-to name, account, email or contact, so those go in as null.
        // The twelve-argument signature keeps this constructor apart from the other two.
        this(orderTypeName, orderNum, null, cartonCount, carrierName, shipId, null, shipNum, xoId, statusId, null, null, ownerIsFrom,
                fromLocationGroupName, shipToLocationGroupName, serviceItemCount);
    }

    /**
     * This is the only place fields are assigned. A new field needs a parameter here and a value,
     * possibly null, in each of the three public constructors.
     */
    private ShipNowOrderTransformer(String orderTypeName, String orderNum, String shipToName, Integer cartonCount, String carrierName,
            Integer shipId, Integer accountId, String shipNum, Integer orderId, Integer statusId, String email, String contact,
            Boolean ownerIsFrom, String fromLocationGroupName, String shipToLocationGroupName, Long serviceItemCount) {
        this.orderTypeName = orderTypeName;
        this.orderNum = orderNum;
        this.shipToName = shipToName;
        this.cartonCount = cartonCount;
        this.carrierName = carrierName;
        this.shipId = shipId;
        this.accountId = accountId;
        this.shipNum = shipNum;
        this.orderId = orderId;
        this.statusId = statusId;
        this.email = email;
        this.contact = contact;
        this.ownerIsFrom = ownerIsFrom;
        this.fromLocationGroupName = fromLocationGroupName;
        this.shipToLocationGroupName = shipToLocationGroupName;
        this.serviceItemCount = serviceItemCount;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getShipToName() {
        return shipToName;
    }

    public Integer getCartonCount() {
        return cartonCount;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public Integer getShipId() {
        return shipId;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public String getShipNum() {
        return shipNum;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }

    public Boolean getOwnerIsFrom() {
        return ownerIsFrom;
    }

    public String getFromLocationGroupName() {
        return fromLocationGroupName;
    }

    public String getShipToLocationGroupName() {
        return shipToLocationGroupName;
    }

    public Long getServiceItemCount() {
        return serviceItemCount;
    }
}
