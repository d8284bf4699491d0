/*
 * Maps one Xo row: a transfer order with a number, type, status, source and destination location
 * groups, carrier, user, note and three timestamps. Each link is a writable id field paired with a
 * lazy relationship that only reads that column, so links change through the id setters and the
 * objects catch up on reload. The lines of the order are XoItem rows whose xoId matches, exposed
 * as a read-only lazy list. Unlike its items, it extends CustomFieldEntityInt rather than FBData.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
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

import java.util.Date;
import java.util.List;

/**
 * A transfer order between two location groups.
 */
@Entity
@Table(name = "Xo")
public class XoFpo extends CustomFieldEntityInt<XoFpo> {

    /**
     * Stays -1 until the database-generated key is written back after insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * length = 25 sizes the column when the schema is generated.
     */
    @Column(length = 25)
    private String num;

    /** TOTypeConst id. */
    private int typeId;

    /**
     * Read-only view of typeId. After setTypeId, getType still returns the previously loaded
     * object until the entity is reloaded. The same holds for status, fromLG, shipToLG, carrier
     * and user.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "typeId", insertable = false, updatable = false)
    private XoTypeFpo type;

    /** TOStatusConst id. */
    private int statusId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "statusId", insertable = false, updatable = false)
    private XoStatusFpo status;

    /**
     * Both location group ids are primitives, so an unset one is saved as 0 rather than null.
     */
    private int fromLGId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "fromLGId", insertable = false, updatable = false)
    private LocationGroupFpo fromLG;

    private int shipToLGId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "shipToLGId", insertable = false, updatable = false)
    private LocationGroupFpo shipToLG;

    /** True when the from side owns the order. */
    private boolean ownerIsFrom;

    private String shipToName;

    /**
     * Nullable. When it is null, the carrier relationship has no row to join and getCarrier
     * returns null.
     */
    private Integer carrierId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "carrierId", insertable = false, updatable = false)
    private CarrierFpo carrier;

    /**
     * Only the id is stored; no relationship object is mapped for the carrier service.
     */
    private Integer carrierServiceId;

    /**
     * Nullable user link, read through the user field below.
     */
    private Integer userId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "userId", insertable = false, updatable = false)
    private SysUserFpo user;

    /**
     * columnDefinition makes schema generation emit a TEXT column instead of a sized string
     * column.
     */
    @Column(columnDefinition = "TEXT")
    private String note;

    /**
     * TIMESTAMP keeps the time of day as well as the date, and the same applies to all three
     * dates.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateIssued;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateScheduled;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCompleted;

    /**
     * Unidirectional and read-only: membership comes from each XoItem row's own xoId, so adding an
     * item to this list writes nothing. Call setXoId on the item instead. The list loads from the
     * database on first access.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "xoId", insertable = false, updatable = false)
    private List<XoItemFpo> xoItemList;

    public XoFpo() {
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

    public XoTypeFpo getType() {
        return type;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public XoStatusFpo getStatus() {
        return status;
    }

    public int getFromLGId() {
        return fromLGId;
    }

    public void setFromLGId(int fromLGId) {
        this.fromLGId = fromLGId;
    }

    public LocationGroupFpo getFromLG() {
        return fromLG;
    }

    public int getShipToLGId() {
        return shipToLGId;
    }

    public void setShipToLGId(int shipToLGId) {
        this.shipToLGId = shipToLGId;
    }

    public LocationGroupFpo getShipToLG() {
        return shipToLG;
    }

    public boolean getOwnerIsFrom() {
        return ownerIsFrom;
    }

    public void setOwnerIsFrom(boolean ownerIsFrom) {
        this.ownerIsFrom = ownerIsFrom;
    }

    public String getShipToName() {
        return shipToName;
    }

    public void setShipToName(String shipToName) {
        this.shipToName = shipToName;
    }

    public Integer getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
    }

    public CarrierFpo getCarrier() {
        return carrier;
    }

    public Integer getCarrierServiceId() {
        return carrierServiceId;
    }

    public void setCarrierServiceId(Integer carrierServiceId) {
        this.carrierServiceId = carrierServiceId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public SysUserFpo getUser() {
        return user;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Date getDateIssued() {
        return dateIssued;
    }

    public void setDateIssued(Date dateIssued) {
        this.dateIssued = dateIssued;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public void setDateScheduled(Date dateScheduled) {
        this.dateScheduled = dateScheduled;
    }

    public Date getDateCompleted() {
        return dateCompleted;
    }

    public void setDateCompleted(Date dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    public List<XoItemFpo> getXoItemList() {
        return xoItemList;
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
