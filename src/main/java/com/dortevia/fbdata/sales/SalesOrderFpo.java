/*
 * Maps one row of the So table to a JPA entity, and Hibernate Envers copies each change to its
 * audited columns into So_Aud. Foreign keys are held twice: a plain id field (statusId,
 * customerId, carrierId, currencyId), which is the only one written, and a lazy association over
 * the same column, marked insertable and updatable false, for reading the related row. Line items
 * and POS transactions are lazy one-to-many lists joined on their own soId column and are likewise
 * never written from here, so a row joins an order by setting its own soId. The associations are
 * excluded from the audit, and RelationTargetAuditMode.NOT_AUDITED lets audited relations point at
 * entities without audit tables.
 */
package com.dortevia.fbdata.sales;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.shipping.CarrierFpo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.hibernate.envers.RelationTargetAuditMode;

/**
 * A sales order. Audited: SalesOrderRepository.purgeData also blanks billToName, billToAddress,
 * shipToName, shipToAddress, customerContact, phone and email in the audit table So_Aud with native
 * SQL, so those fields keep exactly these names.
 */
@Entity
@Table(name = "So")
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
@AuditTable("So_Aud")
public class SalesOrderFpo extends CustomFieldEntityInt<SalesOrderFpo> {

    /**
     * Starts at -1 for an order not yet inserted; with IDENTITY generation the database assigns
     * the real id during the insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String num;

    /** Order type, see SOTypeConst. */
    private int typeId;

    /** See SOStatusConst. */
    private int statusId;

    /**
     * Read-only view of the status row for statusId: changing this object does not change the
     * column, and after setStatusId a status already loaded keeps the old row until the order is
     * loaded again. It is left out of So_Aud, while statusId itself is audited as a plain number.
     */
    @NotAudited
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "statusId", insertable = false, updatable = false)
    private SalesOrderStatusFpo status;

    private int customerId;

    /**
     * Same read-only pattern over customerId; since customerId is a primitive int it defaults to 0
     * and can never be null, unlike carrierId and currencyId.
     */
    @NotAudited
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "customerId", insertable = false, updatable = false)
    private CustomerFpo customer;

    private String customerContact;

    private String customerPO;

    private String vendorPO;

    private String phone;

    private String email;

    private String billToName;

    private String billToAddress;

    private String billToCity;

    private String billToZip;

    private String shipToName;

    private String shipToAddress;

    private String shipToCity;

    private String shipToZip;

    /**
     * Integer, so an order can be saved with no carrier; carrierServiceId is a separate nullable
     * id with no association here.
     */
    private Integer carrierId;

    @NotAudited
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "carrierId", insertable = false, updatable = false)
    private CarrierFpo carrier;

    private Integer carrierServiceId;

    /**
     * The currency association below reads this column; currencyRate is the order's own stored
     * rate, a column of So kept apart from the rate on the Currency row.
     */
    private Integer currencyId;

    @NotAudited
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "currencyId", insertable = false, updatable = false)
    private CurrencyFpo currency;

    /**
     * Precision 28 with scale 9 leaves 19 digits before the decimal point and 9 after it;
     * totalPrice uses the same shape.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal currencyRate;

    private Integer paymentTermsId;

    private Integer taxRateId;

    /**
     * A primitive int like typeId, statusId and customerId, so it defaults to 0 and cannot be
     * null, unlike the Integer ids such as carrierId.
     */
    private int locationGroupId;

    /** Calendar category; null when the order is not on the calendar. */
    private Integer calCategoryId;

    /**
     * TIMESTAMP keeps both date and time; the calendar start and end are plain nullable dates with
     * no check here that the end follows the start.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCalStart;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCalEnd;

    /** Salesman's name as shown on the order. */
    private String salesman;

    /**
     * Stored apart from the salesman name above; the two setters are independent, so nothing keeps
     * the name and the id in step.
     */
    private Integer salesmanId;

    /** Name of the user who last changed the order. */
    private String username;

    /**
     * Creator's user id, while username holds the name of the last user to change the order; the
     * two may refer to different users.
     */
    private Integer createdByUserId;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateIssued;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateFirstShip;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCompleted;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateExpired;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateLastModified;

    /**
     * toBeEmailed and toBePrinted are primitive flags, false by default on a new order.
     */
    private boolean toBeEmailed;

    private boolean toBePrinted;

    @Column(precision = 28, scale = 9)
    private BigDecimal totalPrice;

    /**
     * The TEXT column definition lets the note exceed the default string column length used for
     * the other String fields.
     */
    @Column(columnDefinition = "TEXT")
    private String note;

    /**
     * Unidirectional one-to-many keyed by SalesOrderItem.soId; insertable and updatable false mean
     * adding to or removing from this list writes nothing, so a line joins the order only through
     * its own soId. Not audited.
     */
    @NotAudited
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "soId", insertable = false, updatable = false)
    private List<SalesOrderItemFpo> soItemList;

    /**
     * Same read-only join on soId for POS transactions, loaded lazily and left out of the audit.
     */
    @NotAudited
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "soId", insertable = false, updatable = false)
    private List<PosTransactionFpo> posTransactionList;

    public SalesOrderFpo() {
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getStatusId() {
        return statusId;
    }

    /**
     * Writes the status column; see the status association for why a loaded status object can lag
     * behind.
     */
    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getCustomerId() {
        return customerId;
    }

    /**
     * Writes the customer column; the lazy customer association reads the same column and is not
     * refreshed by this call.
     */
    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomerContact() {
        return customerContact;
    }

    public void setCustomerContact(String customerContact) {
        this.customerContact = customerContact;
    }

    public String getCustomerPO() {
        return customerPO;
    }

    public void setCustomerPO(String customerPO) {
        this.customerPO = customerPO;
    }

    public String getVendorPO() {
        return vendorPO;
    }

    public void setVendorPO(String vendorPO) {
        this.vendorPO = vendorPO;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBillToName() {
        return billToName;
    }

    public void setBillToName(String billToName) {
        this.billToName = billToName;
    }

    public String getBillToAddress() {
        return billToAddress;
    }

    public void setBillToAddress(String billToAddress) {
        this.billToAddress = billToAddress;
    }

    public String getBillToCity() {
        return billToCity;
    }

    public void setBillToCity(String billToCity) {
        this.billToCity = billToCity;
    }

    public String getBillToZip() {
        return billToZip;
    }

    public void setBillToZip(String billToZip) {
        this.billToZip = billToZip;
    }

    public String getShipToName() {
        return shipToName;
    }

    public void setShipToName(String shipToName) {
        this.shipToName = shipToName;
    }

    public String getShipToAddress() {
        return shipToAddress;
    }

    public void setShipToAddress(String shipToAddress) {
        this.shipToAddress = shipToAddress;
    }

    public String getShipToCity() {
        return shipToCity;
    }

    public void setShipToCity(String shipToCity) {
        this.shipToCity = shipToCity;
    }

    public String getShipToZip() {
        return shipToZip;
    }

    public void setShipToZip(String shipToZip) {
        this.shipToZip = shipToZip;
    }

    public Integer getCarrierId() {
        return carrierId;
    }

    /**
     * Null clears the carrier; the carrier association over this column then has nothing to load.
     */
    public void setCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
    }

    public Integer getCarrierServiceId() {
        return carrierServiceId;
    }

    public void setCarrierServiceId(Integer carrierServiceId) {
        this.carrierServiceId = carrierServiceId;
    }

    public Integer getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Integer currencyId) {
        this.currencyId = currencyId;
    }

    public BigDecimal getCurrencyRate() {
        return currencyRate;
    }

    /**
     * Stored as given; nothing here compares it with the linked currency's own rate.
     */
    public void setCurrencyRate(BigDecimal currencyRate) {
        this.currencyRate = currencyRate;
    }

    public Integer getPaymentTermsId() {
        return paymentTermsId;
    }

    public void setPaymentTermsId(Integer paymentTermsId) {
        this.paymentTermsId = paymentTermsId;
    }

    public Integer getTaxRateId() {
        return taxRateId;
    }

    public void setTaxRateId(Integer taxRateId) {
        this.taxRateId = taxRateId;
    }

    public int getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(int locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    public Integer getCalCategoryId() {
        return calCategoryId;
    }

    public void setCalCategoryId(Integer calCategoryId) {
        this.calCategoryId = calCategoryId;
    }

    public Date getDateCalStart() {
        return dateCalStart;
    }

    public void setDateCalStart(Date dateCalStart) {
        this.dateCalStart = dateCalStart;
    }

    public Date getDateCalEnd() {
        return dateCalEnd;
    }

    public void setDateCalEnd(Date dateCalEnd) {
        this.dateCalEnd = dateCalEnd;
    }

    public String getSalesman() {
        return salesman;
    }

    public void setSalesman(String salesman) {
        this.salesman = salesman;
    }

    public Integer getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(Integer salesmanId) {
        this.salesmanId = salesmanId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getCreatedByUserId() {
        return createdByUserId;
    }

    public void setCreatedByUserId(Integer createdByUserId) {
        this.createdByUserId = createdByUserId;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateIssued() {
        return dateIssued;
    }

    public void setDateIssued(Date dateIssued) {
        this.dateIssued = dateIssued;
    }

    public Date getDateFirstShip() {
        return dateFirstShip;
    }

    public void setDateFirstShip(Date dateFirstShip) {
        this.dateFirstShip = dateFirstShip;
    }

    public Date getDateCompleted() {
        return dateCompleted;
    }

    public void setDateCompleted(Date dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    public Date getDateExpired() {
        return dateExpired;
    }

    public void setDateExpired(Date dateExpired) {
        this.dateExpired = dateExpired;
    }

    public Date getDateLastModified() {
        return dateLastModified;
    }

    public void setDateLastModified(Date dateLastModified) {
        this.dateLastModified = dateLastModified;
    }

    public boolean isToBeEmailed() {
        return toBeEmailed;
    }

    public void setToBeEmailed(boolean toBeEmailed) {
        this.toBeEmailed = toBeEmailed;
    }

    public boolean isToBePrinted() {
        return toBePrinted;
    }

    public void setToBePrinted(boolean toBePrinted) {
        this.toBePrinted = toBePrinted;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Implements the id accessor declared on the superclass, exposing the IDENTITY id above.
     */
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
