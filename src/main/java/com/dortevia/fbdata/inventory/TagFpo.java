/*
 * Maps a Tag row: a quantity of one part held in one location, with the share committed to orders,
 * an optional work order item and a creation time. Part and location are written through their
 * plain id columns, while location and the four tracking lists are lazily loaded, read-only views.
 * Tracking values are added by saving TrackingText, Integer, Decimal or Date rows that carry this
 * tag's id. The id is a database-generated long, narrowed to int by getId.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.FbEntityLong;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo;
import com.dortevia.fbdata.setup.LocationFpo;
import com.evnt.util.Quantity;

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
 * Inventory of one part in one location (or the location's own tag).
 */
@Entity
@Table(name = "Tag")
public class TagFpo extends FBData<TagFpo> implements FbEntityLong {

    /**
     * Holds -1 until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id = -1;

    private Long num;

    /** TagTypeConst id. */
    private int typeId;

    /** Null for a location tag. */
    private Integer partId;

    private int locationId;

    /**
     * A read-only view of locationId. setLocationId changes the stored location but does not
     * replace a location object that is already loaded.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "locationId", insertable = false, updatable = false)
    private LocationFpo location;

    /**
     * The column holds up to 28 digits, 9 of them after the point, the same as
     * InventoryLogFpo.changeQty.
     */
    @Column(precision = 28, scale = 9)
    private Quantity qty;

    /** Part of qty committed to orders (picks). */
    @Column(precision = 28, scale = 9)
    private Quantity qtyCommitted;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    /**
     * Unlike the other joins here, woItemId is insertable and updatable, and no separate woItemId
     * field exists. Calling setWoItem is therefore how that column gets written.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "woItemId")
    private WorkOrderItemFpo woItem;

    /**
     * Each tracking list holds the rows of one value type whose tagId equals this tag's id. With
     * insert and update off, editing a list changes no rows.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "tagId", insertable = false, updatable = false)
    private List<TrackingTextFpo> trackingTextList;

    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "tagId", insertable = false, updatable = false)
    private List<TrackingIntegerFpo> trackingIntegerList;

    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "tagId", insertable = false, updatable = false)
    private List<TrackingDecimalFpo> trackingDecimalList;

    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "tagId", insertable = false, updatable = false)
    private List<TrackingDateFpo> trackingDateList;

    public TagFpo() {
    }

    /**
     * The row id as a long, for callers that key rows of this table by long.
     */
    @Override
    public long getLongId() {
        return id;
    }

    public Long getNum() {
        return num;
    }

    public void setNum(Long num) {
        this.num = num;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public Integer getPartId() {
        return partId;
    }

    public void setPartId(Integer partId) {
        this.partId = partId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public LocationFpo getLocation() {
        return location;
    }

    public Quantity getQty() {
        return qty;
    }

    public void setQty(Quantity qty) {
        this.qty = qty;
    }

    public Quantity getQtyCommitted() {
        return qtyCommitted;
    }

    public void setQtyCommitted(Quantity qtyCommitted) {
        this.qtyCommitted = qtyCommitted;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public WorkOrderItemFpo getWoItem() {
        return woItem;
    }

    public void setWoItem(WorkOrderItemFpo woItem) {
        this.woItem = woItem;
    }

    public List<TrackingTextFpo> getTrackingTextList() {
        return trackingTextList;
    }

    public List<TrackingIntegerFpo> getTrackingIntegerList() {
        return trackingIntegerList;
    }

    public List<TrackingDecimalFpo> getTrackingDecimalList() {
        return trackingDecimalList;
    }

    public List<TrackingDateFpo> getTrackingDateList() {
        return trackingDateList;
    }

    /**
     * Keeps the low 32 bits of the long id, so 2147483648 becomes -2147483648. getLongId returns
     * the full id.
     */
    @Override
    public int getId() {
        return (int) id;
    }

    /**
     * The int is widened to long, so only ids within the int range can be set here.
     */
    @Override
    public void setId(int id) {
        this.id = id;
    }
}
