/*
 * Maps one row of SalesOrderItem to a JPA entity; unlike the order, it carries no @Audited
 * annotation of its own. It follows the order's foreign-key pattern: plain id fields (soId,
 * productId, uomId, taxId) are the only ones written, and lazy associations over the same columns
 * give read-only access to the order, product, unit of measure and tax rate. Ship items and
 * manufacture order items attach to the line through their own soItemId column and are loaded
 * lazily, never written from here.
 */
package com.dortevia.fbdata.sales;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.setup.TaxRateFpo;
import com.dortevia.fbdata.shipping.ShipItemFpo;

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

/**
 * A line of a sales order.
 */
@Entity
@Table(name = "SalesOrderItem")
public class SalesOrderItemFpo extends CustomFieldEntityInt<SalesOrderItemFpo> {

    /**
     * -1 until the database assigns an IDENTITY id on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Setting this is what ties the line to an order: SalesOrderFpo.soItemList and the so
     * association below both read this column but never write it.
     */
    private int soId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "soId", insertable = false, updatable = false)
    private SalesOrderFpo so;

    /** Line number within the order. */
    private int soLineItem;

    /** See SOItemTypeConst. */
    private int typeId;

    /** See SOItemStatusConst. */
    private int statusId;

    /** Null for lines without a product, such as notes or subtotals. */
    private Integer productId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "productId", insertable = false, updatable = false)
    private ProductFpo product;

    /**
     * Product number and description are kept on the line itself, separate from the columns of the
     * linked product row.
     */
    private String productNum;

    private String description;

    private String customerPartNum;

    private Integer uomId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "uomId", insertable = false, updatable = false)
    private UomFpo uom;

    /**
     * Both quantities use precision 28 and scale 9, so up to 19 digits before the decimal point
     * and 9 after; they are set independently, and nothing here keeps qtyFulfilled at or below
     * qtyToFulfill.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyToFulfill;

    @Column(precision = 28, scale = 9)
    private BigDecimal qtyFulfilled;

    private Integer taxId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "taxId", insertable = false, updatable = false)
    private TaxRateFpo tax;

    private Integer qbClassId;

    /** Discount applied to the line; null when none. */
    private Integer itemAdjustId;

    private boolean priceLocked;

    /**
     * Both fulfillment dates are TIMESTAMP columns holding date and time, null until set.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateScheduledFulfillment;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateLastFulfillment;

    @Column(columnDefinition = "TEXT")
    private String note;

    /**
     * Read-only join on the soItemId column of the ship item rows; adding to this list writes
     * nothing, and moItemList below works the same way for manufacture order lines.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "soItemId", insertable = false, updatable = false)
    private List<ShipItemFpo> shipItemList;

    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "soItemId", insertable = false, updatable = false)
    private List<ManufactureOrderItemFpo> moItemList;

    public SalesOrderItemFpo() {
    }

    public int getSoId() {
        return soId;
    }

    /**
     * Writes the order column; a loaded so association keeps pointing at the old order until the
     * line is loaded again.
     */
    public void setSoId(int soId) {
        this.soId = soId;
    }

    public int getSoLineItem() {
        return soLineItem;
    }

    public void setSoLineItem(int soLineItem) {
        this.soLineItem = soLineItem;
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

    public Integer getProductId() {
        return productId;
    }

    /**
     * Null leaves the line without a product, and the product association over this column then
     * has no row to load.
     */
    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCustomerPartNum() {
        return customerPartNum;
    }

    public void setCustomerPartNum(String customerPartNum) {
        this.customerPartNum = customerPartNum;
    }

    public Integer getUomId() {
        return uomId;
    }

    /**
     * Sets the unit column; the lazy uom association reads it and is not updated by this call.
     */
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

    public Integer getTaxId() {
        return taxId;
    }

    public void setTaxId(Integer taxId) {
        this.taxId = taxId;
    }

    public Integer getQbClassId() {
        return qbClassId;
    }

    public void setQbClassId(Integer qbClassId) {
        this.qbClassId = qbClassId;
    }

    public Integer getItemAdjustId() {
        return itemAdjustId;
    }

    public void setItemAdjustId(Integer itemAdjustId) {
        this.itemAdjustId = itemAdjustId;
    }

    public boolean isPriceLocked() {
        return priceLocked;
    }

    public void setPriceLocked(boolean priceLocked) {
        this.priceLocked = priceLocked;
    }

    public Date getDateScheduledFulfillment() {
        return dateScheduledFulfillment;
    }

    public void setDateScheduledFulfillment(Date dateScheduledFulfillment) {
        this.dateScheduledFulfillment = dateScheduledFulfillment;
    }

    public Date getDateLastFulfillment() {
        return dateLastFulfillment;
    }

    public void setDateLastFulfillment(Date dateLastFulfillment) {
        this.dateLastFulfillment = dateLastFulfillment;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Implements the superclass id accessor with the IDENTITY id above.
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
