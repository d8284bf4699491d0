/*
 * Maps a row of the ShipItem table: one line of a shipment, giving the item, the quantity shipped
 * in a UOM, its total cost and optionally the carton and tag it came from. Each foreign key is a
 * plain id field written by its setter, paired with a lazy association on the same column that is
 * only read. soItemId, poItemId and xoItemId point at a sales, purchase or transfer order line.
 */
package com.dortevia.fbdata.shipping;

import com.evnt.util.Quantity;
import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;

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
 * One line of a shipment.
 */
@Entity
@Table(name = "ShipItem")
public class ShipItemFpo extends FBData<ShipItemFpo> {

    /**
     * Starts at -1 until the database assigns the identity value when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * The column that ShipFpo's shipItemList joins on, so this value decides which shipment lists
     * the line.
     */
    private int shipId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "shipId", insertable = false, updatable = false)
    private ShipFpo ship;

    /**
     * Integer, so a line can be saved with no carton; the shipCarton association is then null.
     */
    private Integer shipCartonId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "shipCartonId", insertable = false, updatable = false)
    private ShipCartonFpo shipCarton;

    /**
     * Stored next to the three nullable order-line ids; this class does not check it against them.
     */
    private int orderTypeId;

    private int itemId;

    private Integer soItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "soItemId", insertable = false, updatable = false)
    private SalesOrderItemFpo soItem;

    private Integer poItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "poItemId", insertable = false, updatable = false)
    private PurchaseOrderItemFpo poItem;

    private Integer xoItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "xoItemId", insertable = false, updatable = false)
    private XoItemFpo xoItem;

    /** The tag the shipped stock came from, if any. */
    private Long tagId;

    /**
     * Declares 28 digits with 9 after the decimal point, leaving 19 before it; totalCost uses the
     * same bounds.
     */
    @Column(precision = 28, scale = 9)
    private Quantity qtyShipped;

    /**
     * Stored as a bare id with no mapped association.
     */
    private int uomId;

    /**
     * Stored as given; nothing here computes it from qtyShipped.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal totalCost;

    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateLastModified;

    public int getShipId() {
        return shipId;
    }

    public void setShipId(int shipId) {
        this.shipId = shipId;
    }

    public Integer getShipCartonId() {
        return shipCartonId;
    }

    public void setShipCartonId(Integer shipCartonId) {
        this.shipCartonId = shipCartonId;
    }

    public int getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(int orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public Integer getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Integer soItemId) {
        this.soItemId = soItemId;
    }

    public Integer getPoItemId() {
        return poItemId;
    }

    public void setPoItemId(Integer poItemId) {
        this.poItemId = poItemId;
    }

    public Integer getXoItemId() {
        return xoItemId;
    }

    public void setXoItemId(Integer xoItemId) {
        this.xoItemId = xoItemId;
    }

    public Long getTagId() {
        return tagId;
    }

    /**
     * Long rather than Integer, so tag ids beyond the int range fit; null leaves the line without
     * a tag.
     */
    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    /**
     * Returns the stored object, not a copy.
     */
    public Quantity getQtyShipped() {
        return qtyShipped;
    }

    public void setQtyShipped(Quantity qtyShipped) {
        this.qtyShipped = qtyShipped;
    }

    public int getUomId() {
        return uomId;
    }

    public void setUomId(int uomId) {
        this.uomId = uomId;
    }

    public BigDecimal getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(BigDecimal totalCost) {
        this.totalCost = totalCost;
    }

    public Date getDateLastModified() {
        return dateLastModified;
    }

    public void setDateLastModified(Date dateLastModified) {
        this.dateLastModified = dateLastModified;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
