/*
 * Maps the Post table, one pending accounting change per row. The status is written only through
 * statusId, while the lazy status association reads the same column as a PostStatusFpo. The order
 * and item references are nullable Integers, whereas typeId, orderTypeId and refId are primitives
 * that default to 0.
 */
package com.dortevia.fbdata.accounting;

import com.dortevia.fbdata.FBData;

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
 * A change waiting to be exported to the accounting system: typeId tells what changed, refId
 * (and refItemId) the record, orderTypeId/orderId the order it belongs to.
 */
@Entity
@Table(name = "Post")
public class PostFpo extends FBData<PostFpo> {

    /**
     * -1 until the identity column assigns the key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int typeId;

    /**
     * The only writable copy of the status column.
     */
    private int statusId;

    /**
     * A read-only view of statusId, loaded on first access; setStatusId does not change an already
     * loaded status object until the entity is read again.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "statusId", insertable = false, updatable = false)
    private PostStatusFpo status;

    private int orderTypeId;

    /**
     * May be null, unlike the primitive orderTypeId, which defaults to 0.
     */
    private Integer orderId;

    /**
     * Primitive, so it is never null, and a new post starts at 0.
     */
    private int refId;

    private Integer refItemId;

    private Integer customerId;

    /**
     * Up to 19 digits before the point and 9 after; 12.5 becomes 12.500000000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal amount;

    @Column(precision = 28, scale = 9)
    private BigDecimal postedTotalCost;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    /**
     * Kept apart from dateCreated; both hold the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date datePosted;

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

    public int getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(int orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

    public Integer getRefItemId() {
        return refItemId;
    }

    public void setRefItemId(Integer refItemId) {
        this.refItemId = refItemId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPostedTotalCost() {
        return postedTotalCost;
    }

    public void setPostedTotalCost(BigDecimal postedTotalCost) {
        this.postedTotalCost = postedTotalCost;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDatePosted() {
        return datePosted;
    }

    public void setDatePosted(Date datePosted) {
        this.datePosted = datePosted;
    }

    /**
     * FBData's key accessors over the identity field.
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
