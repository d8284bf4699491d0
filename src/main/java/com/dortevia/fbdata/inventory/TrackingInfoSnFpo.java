/*
 * Maps a TrackingInfoSn row, one serial number string under a TrackingInfoFpo row for one tracking
 * type. trackingInfoId and partTrackingId are the writable link columns, and trackingInfo and
 * partTracking are lazy, read-only views of them that a setter does not replace.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.ConstraintMode;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ForeignKey;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * A serial number recorded under a tracking info row.
 */
@Entity
@Table(name = "TrackingInfoSn")
public class TrackingInfoSnFpo extends FBData<TrackingInfoSnFpo> {

    /**
     * Holds -1 until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * A Long, to match TrackingInfoFpo's long id. TrackingInfoFpo.trackingInfoSnList collects rows
     * by this column.
     */
    private Long trackingInfoId;

    /**
     * NO_CONSTRAINT keeps a generated schema from adding a foreign key on trackingInfoId. The
     * partTracking join below has no such setting.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "trackingInfoId", insertable = false, updatable = false, foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private TrackingInfoFpo trackingInfo;

    private int partTrackingId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partTrackingId", insertable = false, updatable = false)
    private PartTrackingFpo partTracking;

    private String serialNum;

    public TrackingInfoSnFpo() {
    }

    public Long getTrackingInfoId() {
        return trackingInfoId;
    }

    public void setTrackingInfoId(Long trackingInfoId) {
        this.trackingInfoId = trackingInfoId;
    }

    public TrackingInfoFpo getTrackingInfo() {
        return trackingInfo;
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

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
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
