/*
 * Maps one PurchaseOrder row with its header data: number, type, status, vendor, buyer, remit-to
 * and ship-to addresses, carrier, currency, terms, tax, class, location group, key dates and a
 * note. Type, status, vendor and carrier are each kept as an id field that is written plus a lazy,
 * read-only relation on the same column for reading the linked row. The order's lines are the
 * PurchaseOrderItem rows whose poId equals this id; poItemList loads them but does not save them,
 * so each line is attached by setting its own poId.
 */
package com.dortevia.fbdata.purchasing;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.shipping.CarrierFpo;
import com.dortevia.fbdata.vendor.VendorFpo;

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

import java.util.Date;
import java.util.List;

/**
 * A purchase order.
 */
@Entity
@Table(name = "PurchaseOrder")
public class PurchaseOrderFpo extends CustomFieldEntityInt<PurchaseOrderFpo> {

    /**
     * Identity key assigned by the database on insert; a new order holds -1 until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Order number as a string; no length or uniqueness is declared in this mapping.
     */
    private String num;

    /** See POTypeConst. */
    private int typeId;

    /**
     * Read-only view of the typeId column; change the type through setTypeId, since JPA does not
     * write this relation.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "typeId", insertable = false, updatable = false)
    private PurchaseOrderTypeFpo type;

    /** See POStatusConst. */
    private int statusId;

    /**
     * Same pattern for statusId: lazy, read-only, and loaded on first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "statusId", insertable = false, updatable = false)
    private PurchaseOrderStatusFpo status;

    /**
     * Primitive int, so a new order has vendorId 0 until set; the vendor relation below reads from
     * this column once it is stored.
     */
    private int vendorId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "vendorId", insertable = false, updatable = false)
    private VendorFpo vendor;

    private String vendorContact;

    private String vendorSO;

    private String customerSO;

    private String email;

    /**
     * Nullable id of the buyer; no relation is mapped for it.
     */
    private Integer buyerId;

    /**
     * Remit-to and ship-to names and address parts are plain text columns on the order itself,
     * with no mapped address relation.
     */
    private String remitToName;

    private String remitAddress;

    private String remitCity;

    private String remitZip;

    private String shipToName;

    private String shipToAddress;

    private String shipToCity;

    private String shipToZip;

    /**
     * Nullable carrier key; the carrier relation below reads this column.
     */
    private Integer carrierId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "carrierId", insertable = false, updatable = false)
    private CarrierFpo carrier;

    /**
     * Nullable ids with no mapped relation; each is stored and read only as a number.
     */
    private Integer carrierServiceId;

    private Integer currencyId;

    private Integer paymentTermsId;

    private Integer taxRateId;

    private Integer qbClassId;

    /**
     * Required as a primitive int; a new order starts at 0 until set.
     */
    private int locationGroupId;

    /**
     * TIMESTAMP keeps the date and the time of day; java.util.Date is mutable, and the getter
     * hands out the stored instance itself.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateIssued;

    /**
     * Also TIMESTAMP; these dates stay null on a new order, as nothing here sets them.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateFirstShip;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCompleted;

    /**
     * TEXT column, so the note is not limited to the default string length.
     */
    @Column(columnDefinition = "TEXT")
    private String note;

    /**
     * Loads the lines whose poId matches this order's id; read-only from this side, so adding to
     * this list saves nothing.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "poId", insertable = false, updatable = false)
    private List<PurchaseOrderItemFpo> poItemList;

    /**
     * No-argument constructor, which JPA needs to create instances when loading rows.
     */
    public PurchaseOrderFpo() {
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

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorContact() {
        return vendorContact;
    }

    public void setVendorContact(String vendorContact) {
        this.vendorContact = vendorContact;
    }

    public String getVendorSO() {
        return vendorSO;
    }

    public void setVendorSO(String vendorSO) {
        this.vendorSO = vendorSO;
    }

    public String getCustomerSO() {
        return customerSO;
    }

    public void setCustomerSO(String customerSO) {
        this.customerSO = customerSO;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(Integer buyerId) {
        this.buyerId = buyerId;
    }

    public String getRemitToName() {
        return remitToName;
    }

    public void setRemitToName(String remitToName) {
        this.remitToName = remitToName;
    }

    public String getRemitAddress() {
        return remitAddress;
    }

    public void setRemitAddress(String remitAddress) {
        this.remitAddress = remitAddress;
    }

    public String getRemitCity() {
        return remitCity;
    }

    public void setRemitCity(String remitCity) {
        this.remitCity = remitCity;
    }

    public String getRemitZip() {
        return remitZip;
    }

    public void setRemitZip(String remitZip) {
        this.remitZip = remitZip;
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

    public Integer getQbClassId() {
        return qbClassId;
    }

    public void setQbClassId(Integer qbClassId) {
        this.qbClassId = qbClassId;
    }

    public int getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(int locationGroupId) {
        this.locationGroupId = locationGroupId;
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Overrides the base class id accessors with this class's mapped identity field.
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
