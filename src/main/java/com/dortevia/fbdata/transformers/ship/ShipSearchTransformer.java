/*
 * Holds one result row of the ship search as an immutable value. The constructor takes the 22
 * selected columns, keeps the shared shipment columns as they are, and merges each group of
 * per-order-kind columns into one field with ObjectUtils.firstNonNull. Every field is final and
 * set only there, and the getters just read the fields back. Callers therefore see one order
 * number, one name and one scheduled date, whatever kind of order the shipment came from.
 */
package com.dortevia.fbdata.transformers.ship;

import java.util.Date;

import org.apache.commons.lang3.ObjectUtils;

/**
 * One row of the ship search. The query selects the columns of all three order kinds; a shipment
 * has only one, so the order number, ship-to name, customer or vendor order number and scheduled
 * date are kept from whichever order it belongs to.
 */
public class ShipSearchTransformer {

    private final String orderTypeName;
    private final String orderNum;
    private final String shipToName;
    /** The vendor's sales order number (PO) or the customer's PO number (SO). */
    private final String shipToOrderNum;
    private final String xoShipToLocationGroupName;
    private final String xoFromLocationGroupName;
    private final Boolean ownerIsFrom;
    private final String shipNum;
    private final Integer shipId;
    private final String carrierName;
    private final String carrierServiceName;
    private final Date dateScheduled;
    private final Date dateShipped;
    private final String shipStatusName;
    /** See PaidStatusConst. */
    private final Integer paidStatusId;

    /**
     * Parameter order has to follow the order in which the query selects its columns. A change
     * made on one side alone puts values into the wrong fields.
     */
    public ShipSearchTransformer(String orderTypeName, String poNum, String soNum, String xoNum, String poRemitToName,
            String soShipToName, String xoShipToName, String vendorSO, String customerPO, String xoShipToLocationGroupName,
            String xoFromLocationGroupName, Boolean ownerIsFrom, String shipNum, Integer shipId, String carrierName,
            String carrierServiceName, Date poDateFirstShip, Date soDateFirstShip, Date xoDateScheduled, Date dateShipped,
            String shipStatusName, Integer paidStatusId) {
        this.orderTypeName = orderTypeName;
        // firstNonNull tries PO, then SO, then XO, and gives null if all three are null. For
        // example, poNum null, soNum "S100" and xoNum null yield "S100". If two of them were set,
        // the PO value would win.
        this.orderNum = ObjectUtils.firstNonNull(poNum, soNum, xoNum);
        // For a PO, the remit-to name fills the ship-to name. The same PO, SO, XO order of
        // preference applies.
        this.shipToName = ObjectUtils.firstNonNull(poRemitToName, soShipToName, xoShipToName);
        // The vendor's SO number is tried before the customer's PO number. With both null, the
        // field stays null.
        this.shipToOrderNum = ObjectUtils.firstNonNull(vendorSO, customerPO);
        this.xoShipToLocationGroupName = xoShipToLocationGroupName;
        this.xoFromLocationGroupName = xoFromLocationGroupName;
        this.ownerIsFrom = ownerIsFrom;
        this.shipNum = shipNum;
        this.shipId = shipId;
        this.carrierName = carrierName;
        this.carrierServiceName = carrierServiceName;
        // Takes the first-ship date of a PO or SO, or the scheduled date of an XO, whichever is
        // non-null first in that order.
        this.dateScheduled = ObjectUtils.firstNonNull(poDateFirstShip, soDateFirstShip, xoDateScheduled);
        this.dateShipped = dateShipped;
        this.shipStatusName = shipStatusName;
        this.paidStatusId = paidStatusId;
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

    public String getShipToOrderNum() {
        return shipToOrderNum;
    }

    public String getXoShipToLocationGroupName() {
        return xoShipToLocationGroupName;
    }

    public String getXoFromLocationGroupName() {
        return xoFromLocationGroupName;
    }

    public Boolean getOwnerIsFrom() {
        return ownerIsFrom;
    }

    public String getShipNum() {
        return shipNum;
    }

    public Integer getShipId() {
        return shipId;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getCarrierServiceName() {
        return carrierServiceName;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public Date getDateShipped() {
        return dateShipped;
    }

    public String getShipStatusName() {
        return shipStatusName;
    }

    public Integer getPaidStatusId() {
        return paidStatusId;
    }
}
