/*
 * Immutable result row for the sales order search, built by the query in one of two constructor
 * shapes. The 15-argument constructor delegates to the 17-argument one, passing null for currency
 * code and home total. Because multiselect finds a constructor by the types and order of the
 * selected values, the parameter lists must match the query's select lists exactly. Beyond
 * construction, the class only offers getters.
 */
package com.dortevia.fbdata.sales;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A row of the sales order search, built by multiselect in the order of a constructor's
 * parameters. In multi-currency mode the search adds the currency code and the total in home
 * currency before the paid status; otherwise those two stay null.
 */
public class SOSearch {

    private final String num;
    /**
     * Boxed like the other numeric fields, so a column that comes back as NULL from the query
     * stays null instead of failing conversion.
     */
    private final Integer id;
    private final Date dateIssued;
    private final Date dateFirstShip;
    private final String customerName;
    private final Integer customerId;
    private final String statusName;
    private final String customerPO;
    private final Integer calCategoryId;
    private final Date dateCalStart;
    private final Date dateCalEnd;
    private final Integer locationGroupId;
    private final String note;
    /**
     * The total as selected by the query. In multi-currency mode, homeTotalPrice carries the
     * second figure beside it.
     */
    private final BigDecimal totalPrice;
    private final String currencyCode;
    private final BigDecimal homeTotalPrice;
    /** See PaidStatusConst. */
    private final Integer paidStatusId;

    /**
     * Matches a select of 15 values ending in totalPrice and then paidStatusId. Reordering or
     * retyping any parameter breaks the query that constructs this row.
     */
    public SOSearch(String num, Integer id, Date dateIssued, Date dateFirstShip, String customerName, Integer customerId,
                    String statusName, String customerPO, Integer calCategoryId, Date dateCalStart, Date dateCalEnd,
                    Integer locationGroupId, String note, BigDecimal totalPrice, Integer paidStatusId) {
        // Passing the two nulls in positions 15 and 16 keeps one field-setting path. On this
        // route, getCurrencyCode and getHomeTotalPrice always return null.
        this(num, id, dateIssued, dateFirstShip, customerName, customerId, statusName, customerPO, calCategoryId,
                dateCalStart, dateCalEnd, locationGroupId, note, totalPrice, null, null, paidStatusId);
    }

    /**
     * Matches a select of 17 values in which currencyCode and homeTotalPrice sit between
     * totalPrice and paidStatusId. A query that appends them at the end instead would not find
     * this constructor.
     */
    public SOSearch(String num, Integer id, Date dateIssued, Date dateFirstShip, String customerName, Integer customerId,
                    String statusName, String customerPO, Integer calCategoryId, Date dateCalStart, Date dateCalEnd,
                    Integer locationGroupId, String note, BigDecimal totalPrice, String currencyCode,
                    BigDecimal homeTotalPrice, Integer paidStatusId) {
        this.num = num;
        this.id = id;
        this.dateIssued = dateIssued;
        this.dateFirstShip = dateFirstShip;
        this.customerName = customerName;
        this.customerId = customerId;
        this.statusName = statusName;
        this.customerPO = customerPO;
        this.calCategoryId = calCategoryId;
        this.dateCalStart = dateCalStart;
        this.dateCalEnd = dateCalEnd;
        this.locationGroupId = locationGroupId;
        this.note = note;
        this.totalPrice = totalPrice;
        this.currencyCode = currencyCode;
        this.homeTotalPrice = homeTotalPrice;
        this.paidStatusId = paidStatusId;
    }

    public String getNum() {
        return num;
    }

    public Integer getId() {
        return id;
    }

    public Date getDateIssued() {
        return dateIssued;
    }

    public Date getDateFirstShip() {
        return dateFirstShip;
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

    public String getCustomerPO() {
        return customerPO;
    }

    public Integer getCalCategoryId() {
        return calCategoryId;
    }

    public Date getDateCalStart() {
        return dateCalStart;
    }

    public Date getDateCalEnd() {
        return dateCalEnd;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }

    public String getNote() {
        return note;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    /**
     * Null whenever the row was built through the 15-argument constructor.
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Null whenever the row was built through the 15-argument constructor, so callers that show it
     * need a null check.
     */
    public BigDecimal getHomeTotalPrice() {
        return homeTotalPrice;
    }

    public Integer getPaidStatusId() {
        return paidStatusId;
    }
}
