/*
 * Maps one XoItem row: a transfer order line with its line number, type, status, part, unit,
 * quantities and scheduled date. xoId ties the line to its order and is the column XoFpo's item
 * list joins on, so setting it is what places a line in an order. partNum and description are
 * stored in their own columns next to partId.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.FBData;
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
 * A line of a transfer order.
 */
@Entity
@Table(name = "XoItem")
public class XoItemFpo extends FBData<XoItemFpo> {

    /**
     * Stays -1 until the provider assigns the generated key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Writable owner of the xoId column. The xo relationship below only reads it.
     */
    private int xoId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "xoId", insertable = false, updatable = false)
    private XoFpo xo;

    /**
     * Stored as given; nothing here numbers or orders the lines.
     */
    private int lineItem;

    /** TOItemTypeConst id. */
    private int typeId;

    /** TOItemStatusConst id. */
    private int statusId;

    /**
     * Nullable, so a line can be saved with no part. getPart then returns null.
     */
    private Integer partId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private PartFpo part;

    private String partNum;

    private String description;

    @Column(columnDefinition = "TEXT")
    private String note;

    /**
     * Plain unit id with no relationship mapped. It is a primitive, so it is 0 when unset.
     */
    private int uomId;

    /**
     * precision 28 with scale 9 allows up to 19 digits before the point and 9 after. For example,
     * 2.5 is kept as 2.500000000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyToFulfill;

    /**
     * Shares the scale of qtyToFulfill. Compare the two with BigDecimal.compareTo, because equals
     * also compares scale and treats 2.5 and 2.500000000 as different.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyFulfilled;

    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateScheduledFulfillment;

    public XoItemFpo() {
    }

    public int getXoId() {
        return xoId;
    }

    public void setXoId(int xoId) {
        this.xoId = xoId;
    }

    public XoFpo getXo() {
        return xo;
    }

    public int getLineItem() {
        return lineItem;
    }

    public void setLineItem(int lineItem) {
        this.lineItem = lineItem;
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

    public PartFpo getPart() {
        return part;
    }

    public String getPartNum() {
        return partNum;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getUomId() {
        return uomId;
    }

    public void setUomId(int uomId) {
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

    public Date getDateScheduledFulfillment() {
        return dateScheduledFulfillment;
    }

    public void setDateScheduledFulfillment(Date dateScheduledFulfillment) {
        this.dateScheduledFulfillment = dateScheduledFulfillment;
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
