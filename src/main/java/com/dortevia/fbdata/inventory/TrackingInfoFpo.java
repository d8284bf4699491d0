/*
 * Maps a TrackingInfo row: a tracking value for one tracking type, tied to the record named by
 * tableId and recordId, with a quantity. The value has four columns (string, timestamp, double and
 * integer), and this class does not choose among them. partTracking and trackingInfoSnList are
 * lazy, read-only views over partTrackingId and the serial rows' trackingInfoId. The id is a
 * generated long, narrowed to int by getId.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.FbEntityLong;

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
 * Tracking value recorded on a document line (receipt, shipment...).
 */
@Entity
@Table(name = "TrackingInfo")
public class TrackingInfoFpo extends FBData<TrackingInfoFpo> implements FbEntityLong {

    /**
     * Holds -1 until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id = -1;

    /** RecordTypeConst id of the record the tracking belongs to. */
    private int tableId;

    /**
     * An Integer here, while InventoryLogFpo keeps recordId as a Long, so ids above 2147483647
     * cannot be stored in this field.
     */
    private Integer recordId;

    private int partTrackingId;

    /**
     * A read-only view of partTrackingId. setPartTrackingId changes the column without replacing a
     * partTracking object that is already loaded.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partTrackingId", insertable = false, updatable = false)
    private PartTrackingFpo partTracking;

    private String info;

    @Temporal(TemporalType.TIMESTAMP)
    private Date infoDate;

    /**
     * A Double, unlike the BigDecimal qty, so decimal fractions such as 0.1 are held as binary
     * approximations.
     */
    private Double infoDouble;

    private Integer infoInteger;

    /**
     * The column holds up to 28 digits, 9 of them after the point.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qty;

    /**
     * Holds the serial rows whose trackingInfoId equals this id. Adding to the list writes
     * nothing, since that column is neither inserted nor updated here.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "trackingInfoId", insertable = false, updatable = false)
    private List<TrackingInfoSnFpo> trackingInfoSnList;

    public TrackingInfoFpo() {
    }

    /**
     * The row id as a long, for callers that key rows of this table by long.
     */
    @Override
    public long getLongId() {
        return id;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public int getPartTrackingId() {
        return partTrackingId;
    }

    public void setPartTrackingId(int partTrackingId) {
        this.partTrackingId = partTrackingId;
    }

    public PartTrackingFpo getPartTracking() {
        return partTracking;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Date getInfoDate() {
        return infoDate;
    }

    public void setInfoDate(Date infoDate) {
        this.infoDate = infoDate;
    }

    public Double getInfoDouble() {
        return infoDouble;
    }

    public void setInfoDouble(Double infoDouble) {
        this.infoDouble = infoDouble;
    }

    public Integer getInfoInteger() {
        return infoInteger;
    }

    public void setInfoInteger(Integer infoInteger) {
        this.infoInteger = infoInteger;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public List<TrackingInfoSnFpo> getTrackingInfoSnList() {
        return trackingInfoSnList;
    }

    /**
     * Keeps the low 32 bits of the long id, while getLongId returns it whole.
     */
    @Override
    public int getId() {
        return (int) id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
