/*
 * Maps one PurchaseOrderItem row: a line of the purchase order given by poId, with its line
 * number, type, status, part or free-text part data, quantities, unit cost, tax and scheduled
 * date. Most foreign keys follow the pattern of an id field plus a read-only relation. The
 * customer differs: it has no id field, and its relation alone writes the customerId column.
 * Quantities and cost are BigDecimal with nine decimal places.
 */
package com.dortevia.fbdata.purchasing;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.part.PartFpo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A line of a purchase order.
 */
@Entity
@Table(name = "PurchaseOrderItem")
public class PurchaseOrderItemFpo extends CustomFieldEntityInt<PurchaseOrderItemFpo> {

    /**
     * Identity key from the database; -1 on a new line until inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Foreign key to the order; this is what links the line, and PurchaseOrderFpo.poItemList reads
     * lines by it.
     */
    private int poId;

    /**
     * Read-only lazy view of the order on the poId column.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "poId", insertable = false, updatable = false)
    private PurchaseOrderFpo po;

    /** Line number within the order. */
    private int poLineItem;

    /** See POItemTypeConst. */
    private int typeId;

    /** See POItemStatusConst. */
    private int statusId;

    /** Null for lines without a part. */
    private Integer partId;

    /**
     * Lazy view of partId; with a null partId it resolves to null.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private PartFpo part;

    /**
     * Part number and description are stored as text on the line itself, so they remain available
     * when partId is null.
     */
    private String partNum;

    private String vendorPartNum;

    private String description;

    /** The part sent out for an outsourced line; null otherwise. */
    private Integer outsourcedPartId;

    /**
     * Read-only lazy view of outsourcedPartId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "outsourcedPartId", insertable = false, updatable = false)
    private PartFpo outsourcedPart;

    /** The customer a drop-ship or customer-linked line is for. */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "customerId")
    private CustomerFpo customer;

    /**
     * Nullable unit of measure id with no mapped relation.
     */
    private Integer uomId;

    /**
     * Precision 28 and scale 9 allow up to 19 whole digits, so 2.5 units is kept as 2.500000000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyToFulfill;

    /**
     * Nullable like qtyToFulfill; a new line holds null in both, so arithmetic on them must check
     * for null first.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyFulfilled;

    /**
     * Cost per unit with the same 28/9 precision as the quantities.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal unitCost;

    private Integer taxId;

    /**
     * Date and time as TIMESTAMP; the getter returns the stored Date object, not a copy.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateScheduledFulfillment;

    @Column(columnDefinition = "TEXT")
    private String note;

    /**
     * No-argument constructor needed by JPA.
     */
    public PurchaseOrderItemFpo() {
    }

    public int getPoId() {
        return poId;
    }

    public void setPoId(int poId) {
        this.poId = poId;
    }

    public int getPoLineItem() {
        return poLineItem;
    }

    public void setPoLineItem(int poLineItem) {
        this.poLineItem = poLineItem;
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

    public Integer getPartId() {
        return partId;
    }

    public void setPartId(Integer partId) {
        this.partId = partId;
    }

    public String getPartNum() {
        return partNum;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    public String getVendorPartNum() {
        return vendorPartNum;
    }

    public void setVendorPartNum(String vendorPartNum) {
        this.vendorPartNum = vendorPartNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getOutsourcedPartId() {
        return outsourcedPartId;
    }

    public void setOutsourcedPartId(Integer outsourcedPartId) {
        this.outsourcedPartId = outsourcedPartId;
    }

    public CustomerFpo getCustomer() {
        return customer;
    }

    /**
     * Because this relation owns customerId, assigning a customer here is what changes the stored
     * column; passing null clears it.
     */
    public void setCustomer(CustomerFpo customer) {
        this.customer = customer;
    }

    public Integer getUomId() {
        return uomId;
    }

    public void setUomId(Integer uomId) {
        this.uomId = uomId;
    }

    public BigDecimal getQtyToFulfill() {
        return qtyToFulfill;
    }

    public void setQtyToFulfill(BigDecimal qtyToFulfill) {
        this.qtyToFulfill = qtyToFulfill;
    }

    public BigDecimal getQtyFulfilled() {
        return qtyFulfilled;
    }

    public void setQtyFulfilled(BigDecimal qtyFulfilled) {
        this.qtyFulfilled = qtyFulfilled;
    }

    public BigDecimal getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(BigDecimal unitCost) {
        this.unitCost = unitCost;
    }

    public Integer getTaxId() {
        return taxId;
    }

    public void setTaxId(Integer taxId) {
        this.taxId = taxId;
    }

    public Date getDateScheduledFulfillment() {
        return dateScheduledFulfillment;
    }

    public void setDateScheduledFulfillment(Date dateScheduledFulfillment) {
        this.dateScheduledFulfillment = dateScheduledFulfillment;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Overrides the base id accessors with the mapped identity field.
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
