package com.dortevia.fbdata.transformers.receiving;

import java.util.Date;

/**
 * A row of the receiving search: the receipt's id and order type name; the sales order's number,
 * issue date and customer name; the purchase order's number, issue date and vendor name; the
 * transfer order's number and issue date; and the receipt's status name. Only the order of the
 * receipt's type is set. Built by multiselect in this order.
 */
public class ReceiptSearchTransformer {

    /**
     * This is the receipt's own id, not the id of any of its orders.
     */
    private final Integer id;
    private final String orderTypeName;
    private final String soNum;
    private final Date soDateIssued;
    private final String customerName;
    private final String poNum;
    private final Date poDateIssued;
    private final String vendorName;
    private final String xoNum;
    private final Date xoDateIssued;
    private final String statusName;

    /**
     * Parameters must follow the multiselect's column order. The sales, purchase and transfer
     * number, date and name slots share types, so a shifted column still compiles but lands in
     * another order's fields.
     */
    public ReceiptSearchTransformer(Integer id, String orderTypeName, String soNum, Date soDateIssued, String customerName,
                                    String poNum, Date poDateIssued, String vendorName, String xoNum, Date xoDateIssued,
                                    String statusName) {
        this.id = id;
        this.orderTypeName = orderTypeName;
        this.soNum = soNum;
        this.soDateIssued = soDateIssued;
        this.customerName = customerName;
        this.poNum = poNum;
        this.poDateIssued = poDateIssued;
        this.vendorName = vendorName;
        this.xoNum = xoNum;
        this.xoDateIssued = xoDateIssued;
        this.statusName = statusName;
    }

    public Integer getId() {
        return id;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public String getSoNum() {
        return soNum;
    }

    public Date getSoDateIssued() {
        return soDateIssued;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getPoNum() {
        return poNum;
    }

    public Date getPoDateIssued() {
        return poDateIssued;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getXoNum() {
        return xoNum;
    }

    public Date getXoDateIssued() {
        return xoDateIssued;
    }

    public String getStatusName() {
        return statusName;
    }
}
