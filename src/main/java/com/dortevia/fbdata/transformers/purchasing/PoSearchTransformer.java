package com.dortevia.fbdata.transformers.purchasing;

import java.util.Date;

/**
 * A row of the purchase order search and calendar: the order's number and id, its status name,
 * the vendor's name and id, the issue and first ship dates and the location group; built by
 * multiselect in this order.
 */
public class PoSearchTransformer {

    private final String num;
    private final Integer id;
    private final String statusName;
    private final String vendorName;
    private final Integer vendorId;
    private final Date dateIssued;
    private final Date dateFirstShip;
    /**
     * Integer wrappers let a null id or location group column bind without a default.
     */
    private final Integer locationGroupId;

    /**
     * Parameters must follow the multiselect's column order; num, statusName and vendorName are
     * all Strings, so swapping two of them still compiles but fills the wrong fields.
     */
    public PoSearchTransformer(String num, Integer id, String statusName, String vendorName, Integer vendorId,
                               Date dateIssued, Date dateFirstShip, Integer locationGroupId) {
        this.num = num;
        this.id = id;
        this.statusName = statusName;
        this.vendorName = vendorName;
        this.vendorId = vendorId;
        this.dateIssued = dateIssued;
        this.dateFirstShip = dateFirstShip;
        this.locationGroupId = locationGroupId;
    }

    public String getNum() {
        return num;
    }

    public Integer getId() {
        return id;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public Integer getVendorId() {
        return vendorId;
    }

    public Date getDateIssued() {
        return dateIssued;
    }

    public Date getDateFirstShip() {
        return dateFirstShip;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }
}
