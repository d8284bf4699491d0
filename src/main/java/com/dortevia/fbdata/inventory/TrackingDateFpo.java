/*
 * Maps a TrackingDate row, one date-and-time value of a tag for one tracking type. tagId and
 * partTrackingId are the writable link columns, and tag and partTracking are lazy, read-only views
 * of them. Setting an id therefore does not replace an object that is already loaded.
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
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

/**
 * A date tracking value of a tag.
 */
@Entity
@Table(name = "TrackingDate")
public class TrackingDateFpo extends FBData<TrackingDateFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * A Long, to match TagFpo's long id. TagFpo.trackingDateList collects rows by this column.
     */
    private Long tagId;

    /**
     * NO_CONSTRAINT keeps a generated schema from adding a foreign key on tagId. The partTracking
     * join below has no such setting.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tagId", insertable = false, updatable = false, foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private TagFpo tag;

    private int partTrackingId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partTrackingId", insertable = false, updatable = false)
    private PartTrackingFpo partTracking;

    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date info;

    public TrackingDateFpo() {
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public TagFpo getTag() {
        return tag;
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

    public Date getInfo() {
        return info;
    }

    public void setInfo(Date info) {
        this.info = info;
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
