/*
 * Holds the filters and paging of a sales order search as a mutable bean that a caller fills
 * through setters and reads back through getters. No method here checks, trims or converts a
 * value: each setter stores the given primitive or reference as is, so a list passed to
 * setCustomFields or setItemCustomFields stays shared with the caller. Untouched fields keep the
 * Java defaults: null for texts, dates, lists and paidStatus, false for the flags, and 0 for
 * start, count and carrierId. The exceptions are type, which starts as an empty string, and
 * startMoney and endMoney, which start at Money.ZERO.
 */
package com.dortevia.fbdata.sales;

import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.so.PaidStatusConst;
import com.evnt.util.Money;

import java.util.Date;
import java.util.List;

/**
 * The filters and the page of the sales order search. Empty texts, null dates and ids of 0 add
 * no filter.
 */
public class SOSearchParams {

    /** Order-level custom field filters. */
    private List<CustomField> customFields;

    /** Custom field filters that one line of the order must match. */
    private List<CustomField> itemCustomFields;

    /** First row of the page. */
    private int start;

    /** Rows per page; 0 or less returns every row. */
    private int count;

    /**
     * Sales order number text; like every text filter here except type, it is null until set.
     */
    private String soNum;

    private String customerPONum;

    /** Only the orders whose salesman is the searching user. */
    private boolean limitToUser;

    /**
     * printYes and printNo are two separate flags, both false by default, and nothing in this
     * class stops both from being true at once.
     */
    private boolean printYes;

    private boolean printNo;

    /**
     * emailYes and emailNo pair the same way as the two print flags.
     */
    private boolean emailYes;

    private boolean emailNo;

    private String customerName;

    /** Matched against the customer's number. */
    private String accountNumber;

    /** 0 or less: any carrier. */
    private int carrierId;

    /** Matched against the bill-to name, address, city and zip. */
    private String billTo;

    /** Matched against the ship-to name, address, city and zip. */
    private String shipTo;

    /** A salesman id, or a salesman name (LIKE pattern). */
    private String salesman;

    /** Comma-separated location group ids that replace the caller's list. */
    private String locGrp;

    /**
     * Five date ranges follow as From/To pairs (issued, created, last modified, first ship,
     * completed); since each null date adds no filter on its own, either end of a pair can be set
     * alone to leave that side open.
     */
    private Date dateIssuedFrom;

    private Date dateIssuedTo;

    private Date dateCreatedFrom;

    private Date dateCreatedTo;

    private Date dateLastModifiedFrom;

    private Date dateLastModifiedTo;

    private Date dateFirstShipFrom;

    private Date dateFirstShipTo;

    private Date dateCompletedFrom;

    private Date dateCompletedTo;

    /**
     * Product number, description and details, then customer part number and vendor PO number, are
     * plain texts that this class stores without any pattern or case handling.
     */
    private String productNum;

    private String productDesc;

    private String productDetails;

    private String customerPartNum;

    private String vendorPONum;

    /** An SOStatusConst id or name. */
    private String status;

    /** An SOTypeConst id or name; empty for any type. */
    private String type = "";

    /** Total price range; both zero: any total. */
    private Money startMoney = Money.ZERO;

    /**
     * Also starts at Money.ZERO, so an untouched object has both bounds at zero and matches any
     * total.
     */
    private Money endMoney = Money.ZERO;

    /** Null: any paid status. */
    private PaidStatusConst paidStatus;

    /**
     * Returns the stored list itself rather than a copy, so changes made to it later are seen by
     * anything that reads these params afterwards.
     */
    public List<CustomField> getCustomFields() {
        return customFields;
    }

    /**
     * Keeps the caller's list reference; null is accepted and is also the starting value.
     */
    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields;
    }

    public List<CustomField> getItemCustomFields() {
        return itemCustomFields;
    }

    public void setItemCustomFields(List<CustomField> itemCustomFields) {
        this.itemCustomFields = itemCustomFields;
    }

    public int getStart() {
        return start;
    }

    /**
     * No bound check: a negative start is stored as given.
     */
    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    /**
     * Any int is stored; with start and count both left at 0, the page begins at the first row
     * and, since a count of 0 or less returns every row, holds all of them.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getSoNum() {
        return soNum;
    }

    public void setSoNum(String soNum) {
        this.soNum = soNum;
    }

    public String getCustomerPONum() {
        return customerPONum;
    }

    public void setCustomerPONum(String customerPONum) {
        this.customerPONum = customerPONum;
    }

    /**
     * Uses the get prefix, unlike the is prefix of the other boolean getters in this class.
     */
    public boolean getLimitToUser() {
        return limitToUser;
    }

    public void setLimitToUser(boolean limitToUser) {
        this.limitToUser = limitToUser;
    }

    public boolean isPrintYes() {
        return printYes;
    }

    public void setPrintYes(boolean printYes) {
        this.printYes = printYes;
    }

    public boolean isPrintNo() {
        return printNo;
    }

    public void setPrintNo(boolean printNo) {
        this.printNo = printNo;
    }

    public boolean isEmailYes() {
        return emailYes;
    }

    public void setEmailYes(boolean emailYes) {
        this.emailYes = emailYes;
    }

    public boolean isEmailNo() {
        return emailNo;
    }

    public void setEmailNo(boolean emailNo) {
        this.emailNo = emailNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public int getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(int carrierId) {
        this.carrierId = carrierId;
    }

    public String getBillTo() {
        return billTo;
    }

    public void setBillTo(String billTo) {
        this.billTo = billTo;
    }

    public String getShipTo() {
        return shipTo;
    }

    public void setShipTo(String shipTo) {
        this.shipTo = shipTo;
    }

    public String getSalesman() {
        return salesman;
    }

    public void setSalesman(String salesman) {
        this.salesman = salesman;
    }

    public String getLocGrp() {
        return locGrp;
    }

    /**
     * Stores the comma-separated text without splitting it or checking that each part is a number.
     */
    public void setLocGrp(String locGrp) {
        this.locGrp = locGrp;
    }

    public Date getDateIssuedFrom() {
        return dateIssuedFrom;
    }

    public void setDateIssuedFrom(Date dateIssuedFrom) {
        this.dateIssuedFrom = dateIssuedFrom;
    }

    public Date getDateIssuedTo() {
        return dateIssuedTo;
    }

    public void setDateIssuedTo(Date dateIssuedTo) {
        this.dateIssuedTo = dateIssuedTo;
    }

    public Date getDateCreatedFrom() {
        return dateCreatedFrom;
    }

    public void setDateCreatedFrom(Date dateCreatedFrom) {
        this.dateCreatedFrom = dateCreatedFrom;
    }

    public Date getDateCreatedTo() {
        return dateCreatedTo;
    }

    public void setDateCreatedTo(Date dateCreatedTo) {
        this.dateCreatedTo = dateCreatedTo;
    }

    public Date getDateLastModifiedFrom() {
        return dateLastModifiedFrom;
    }

    public void setDateLastModifiedFrom(Date dateLastModifiedFrom) {
        this.dateLastModifiedFrom = dateLastModifiedFrom;
    }

    public Date getDateLastModifiedTo() {
        return dateLastModifiedTo;
    }

    public void setDateLastModifiedTo(Date dateLastModifiedTo) {
        this.dateLastModifiedTo = dateLastModifiedTo;
    }

    public Date getDateFirstShipFrom() {
        return dateFirstShipFrom;
    }

    public void setDateFirstShipFrom(Date dateFirstShipFrom) {
        this.dateFirstShipFrom = dateFirstShipFrom;
    }

    public Date getDateFirstShipTo() {
        return dateFirstShipTo;
    }

    public void setDateFirstShipTo(Date dateFirstShipTo) {
        this.dateFirstShipTo = dateFirstShipTo;
    }

    public Date getDateCompletedFrom() {
        return dateCompletedFrom;
    }

    public void setDateCompletedFrom(Date dateCompletedFrom) {
        this.dateCompletedFrom = dateCompletedFrom;
    }

    public Date getDateCompletedTo() {
        return dateCompletedTo;
    }

    public void setDateCompletedTo(Date dateCompletedTo) {
        this.dateCompletedTo = dateCompletedTo;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(String productDetails) {
        this.productDetails = productDetails;
    }

    public String getCustomerPartNum() {
        return customerPartNum;
    }

    public void setCustomerPartNum(String customerPartNum) {
        this.customerPartNum = customerPartNum;
    }

    public String getVendorPONum() {
        return vendorPONum;
    }

    public void setVendorPONum(String vendorPONum) {
        this.vendorPONum = vendorPONum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    /**
     * Stores the text as given, null included, so a null replaces the empty-string default;
     * nothing here checks it against SOTypeConst.
     */
    public void setType(String type) {
        this.type = type;
    }

    public Money getStartMoney() {
        return startMoney;
    }

    /**
     * Start and end are stored by separate setters, and nothing here checks that startMoney is at
     * most endMoney.
     */
    public void setStartMoney(Money startMoney) {
        this.startMoney = startMoney;
    }

    public Money getEndMoney() {
        return endMoney;
    }

    public void setEndMoney(Money endMoney) {
        this.endMoney = endMoney;
    }

    public PaidStatusConst getPaidStatus() {
        return paidStatus;
    }

    /**
     * Takes a PaidStatusConst value directly, unlike status and type, which arrive as id-or-name
     * text.
     */
    public void setPaidStatus(PaidStatusConst paidStatus) {
        this.paidStatus = paidStatus;
    }
}
