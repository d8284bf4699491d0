package com.dortevia.fbdata.transformers.sales;

import java.util.Date;

/**
 * A row of the RMA search: the RMA's id and number, its customer's name and id, its status name
 * and creation date; built by multiselect in this order.
 */
public class RMASearchTransformer {

    private final Integer id;
    private final String num;
    private final String customerName;
    private final Integer customerId;
    private final String statusName;
    /**
     * Kept as the given Date; a null column stays null.
     */
    private final Date dateCreated;

    /**
     * Parameters must follow the multiselect's column order; num, customerName and statusName are
     * all Strings, so a swap compiles but mislabels the row.
     */
    public RMASearchTransformer(Integer id, String num, String customerName, Integer customerId, String statusName,
                                Date dateCreated) {
        this.id = id;
        this.num = num;
        this.customerName = customerName;
        this.customerId = customerId;
        this.statusName = statusName;
        this.dateCreated = dateCreated;
    }

    public Integer getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public String getCustomerName() {
        return customerName;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public String getStatusName() {
        return statusName;
    }

    public Date getDateCreated() {
        return dateCreated;
    }
}
