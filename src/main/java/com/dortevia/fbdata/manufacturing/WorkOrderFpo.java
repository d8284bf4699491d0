/*
 * Maps a row of the WorkOrder table: a numbered order tied to one manufacture order item through
 * moItemId. It carries status, priority, location, calendar, customer and user keys, an ordered
 * quantity, a free-text note and six timestamps. As elsewhere in this package, foreign keys are
 * written through plain id fields, while the matching lazy associations and child lists are
 * read-only views over the same columns. Item lines and assigned users live in their own tables
 * and are found by their woId, so creating them means saving child rows with woId set rather than
 * adding to this entity's lists.
 */
package com.dortevia.fbdata.manufacturing;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.misc.CalCategoryFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;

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
 * A work order: builds one BOM item of a manufacture order.
 */
@Entity
@Table(name = "WorkOrder")
public class WorkOrderFpo extends CustomFieldEntityInt<WorkOrderFpo> {

    /**
     * -1 until the identity value comes back from the insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * The column holds at most 30 characters.
     */
    @Column(length = 30)
    private String num;

    private int statusId;

    /**
     * Being a primitive int, this key cannot be null, and a new entity reads 0 until it is set.
     */
    private int moItemId;

    /**
     * A read-only lazy view of the item named by moItemId; writes must go through setMoItemId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "moItemId", insertable = false, updatable = false)
    private ManufactureOrderItemFpo manufactureOrderItem;

    private Integer locationGroupId;

    /**
     * Not insertable or updatable, so locationGroupId is what changes this link; this object is
     * only loaded lazily for reading.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "locationGroupId", insertable = false, updatable = false)
    private LocationGroupFpo locationGroup;

    /**
     * Unlike the location group, this key has no association mapped, so the location is looked up
     * separately.
     */
    private Integer locationId;

    private Integer calCategoryId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "calCategoryId", insertable = false, updatable = false)
    private CalCategoryFpo calCategory;

    private Integer customerId;

    private Integer userId;

    private int priorityId;

    private Integer qbClassId;

    /**
     * 28 digits with 9 after the point, the same bounds as the quantity columns of the item
     * entities.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyOrdered;

    /**
     * Mapped as a TEXT column instead of the default 255-character varchar, so long notes fit.
     */
    @Column(columnDefinition = "TEXT")
    private String note;

    /**
     * TIMESTAMP keeps both the date and the time of day, as do the other five Date fields below.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateLastModified;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateScheduledToStart;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateScheduled;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateStarted;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateFinished;

    /**
     * Lazily loaded WorkOrderItem rows whose woId equals this id; this side is read-only.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "woId", insertable = false, updatable = false)
    private List<WorkOrderItemFpo> workOrderItemList;

    /**
     * Uses the same pattern for assigned users, matched on their woId and never written from here.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "woId", insertable = false, updatable = false)
    private List<WorkOrderAssignedUsersFpo> workOrderAssignedUsers;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getMoItemId() {
        return moItemId;
    }

    public void setMoItemId(int moItemId) {
        this.moItemId = moItemId;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(Integer locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public Integer getCalCategoryId() {
        return calCategoryId;
    }

    public void setCalCategoryId(Integer calCategoryId) {
        this.calCategoryId = calCategoryId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getPriorityId() {
        return priorityId;
    }

    public void setPriorityId(int priorityId) {
        this.priorityId = priorityId;
    }

    public Integer getQbClassId() {
        return qbClassId;
    }

    public void setQbClassId(Integer qbClassId) {
        this.qbClassId = qbClassId;
    }

    public BigDecimal getQtyOrdered() {
        return qtyOrdered;
    }

    public void setQtyOrdered(BigDecimal qtyOrdered) {
        this.qtyOrdered = qtyOrdered;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateLastModified() {
        return dateLastModified;
    }

    public void setDateLastModified(Date dateLastModified) {
        this.dateLastModified = dateLastModified;
    }

    public Date getDateScheduledToStart() {
        return dateScheduledToStart;
    }

    public void setDateScheduledToStart(Date dateScheduledToStart) {
        this.dateScheduledToStart = dateScheduledToStart;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public void setDateScheduled(Date dateScheduled) {
        this.dateScheduled = dateScheduled;
    }

    public Date getDateStarted() {
        return dateStarted;
    }

    public void setDateStarted(Date dateStarted) {
        this.dateStarted = dateStarted;
    }

    public Date getDateFinished() {
        return dateFinished;
    }

    public void setDateFinished(Date dateFinished) {
        this.dateFinished = dateFinished;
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
