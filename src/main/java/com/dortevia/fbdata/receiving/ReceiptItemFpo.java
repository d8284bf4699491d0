/*
 * Maps one ReceiptItem row: a received line that belongs to the receipt in receiptId and points at
 * the part, unit and order item it covers. Foreign keys are held as id fields that are written,
 * each paired, where mapped, with a lazy, read-only relation on the same column. Quantity is held
 * as a Quantity rather than a BigDecimal, while the billed and landed totals are BigDecimal at
 * 28/9 precision. The two dates are TIMESTAMP columns.
 */
package com.dortevia.fbdata.receiving;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.evnt.util.Quantity;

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
 * A line of a receipt, tied to the order item it receives (poItemId, soItemId or xoItemId by the
 * receipt's order type).
 */
@Entity
@Table(name = "ReceiptItem")
public class ReceiptItemFpo extends FBData<ReceiptItemFpo> {

    /**
     * Identity key from the database; -1 until inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Links the line to its receipt; ReceiptFpo.receiptItemList loads items by this column.
     */
    private int receiptId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "receiptId", insertable = false, updatable = false)
    private ReceiptFpo receipt;

    /**
     * Primitive int type code with no mapped relation; 0 on a new line until set.
     */
    private int typeId;

    /** See ReceiptItemStatusConst. */
    private int statusId;

    /**
     * All three order item ids are nullable Integers, so the ones that do not apply can hold null.
     */
    private Integer poItemId;

    /**
     * Read-only lazy view of poItemId; null when poItemId is null.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "poItemId", insertable = false, updatable = false)
    private PurchaseOrderItemFpo poItem;

    private Integer soItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "soItemId", insertable = false, updatable = false)
    private SalesOrderItemFpo soItem;

    private Integer xoItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "xoItemId", insertable = false, updatable = false)
    private XoItemFpo xoItem;

    /** The ship item this line was received from; null when none. */
    private Integer shipItemId;

    /**
     * Primitive int, so unlike the order item ids it cannot hold null; a new line has 0 until set.
     */
    private int partId;

    /**
     * Read-only lazy view of partId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private PartFpo part;

    /**
     * Also a non-null int; no unit relation is mapped.
     */
    private int uomId;

    /** Summed into Quantity by ReceiptItemRepository, so typed Quantity. */
    @Column(precision = 28, scale = 9)
    private Quantity qty;

    /** Customer of a drop-ship line; null otherwise. */
    private Integer customerId;

    /**
     * Nullable ids stored as plain numbers with no mapped relation.
     */
    private Integer carrierId;

    private Integer taxId;

    /**
     * TIMESTAMP columns keeping date and time; each getter returns the stored Date, so changing
     * that object changes the entity.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateReceived;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateReconciled;

    /**
     * Precision 28 and scale 9 allow up to 19 whole digits; for example, a total of 150.25 is
     * stored as 150.250000000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal billedTotalCost;

    /**
     * Nullable like billedTotalCost; a new line holds null in both.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal landedTotalCost;

    /**
     * No-argument constructor that JPA needs to create loaded instances.
     */
    public ReceiptItemFpo() {
    }

    public int getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(int receiptId) {
        this.receiptId = receiptId;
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

    public Integer getPoItemId() {
        return poItemId;
    }

    public void setPoItemId(Integer poItemId) {
        this.poItemId = poItemId;
    }

    public Integer getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Integer soItemId) {
        this.soItemId = soItemId;
    }

    public Integer getXoItemId() {
        return xoItemId;
    }

    public void setXoItemId(Integer xoItemId) {
        this.xoItemId = xoItemId;
    }

    public Integer getShipItemId() {
        return shipItemId;
    }

    public void setShipItemId(Integer shipItemId) {
        this.shipItemId = shipItemId;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public int getUomId() {
        return uomId;
    }

    public void setUomId(int uomId) {
        this.uomId = uomId;
    }

    public Quantity getQty() {
        return qty;
    }

    public void setQty(Quantity qty) {
        this.qty = qty;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public Integer getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
    }

    public Integer getTaxId() {
        return taxId;
    }

    public void setTaxId(Integer taxId) {
        this.taxId = taxId;
    }

    public Date getDateReceived() {
        return dateReceived;
    }

    public void setDateReceived(Date dateReceived) {
        this.dateReceived = dateReceived;
    }

    public Date getDateReconciled() {
        return dateReconciled;
    }

    public void setDateReconciled(Date dateReconciled) {
        this.dateReconciled = dateReconciled;
    }

    public BigDecimal getBilledTotalCost() {
        return billedTotalCost;
    }

    public void setBilledTotalCost(BigDecimal billedTotalCost) {
        this.billedTotalCost = billedTotalCost;
    }

    public BigDecimal getLandedTotalCost() {
        return landedTotalCost;
    }

    public void setLandedTotalCost(BigDecimal landedTotalCost) {
        this.landedTotalCost = landedTotalCost;
    }

    /**
     * Overrides the base class id accessors with this class's identity field.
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
