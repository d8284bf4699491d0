/*
 * Maps a TrackingInteger row, one integer value of a tag for one tracking type. tagId and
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

/**
 * A integer (count or check box) tracking value of a tag.
 */
@Entity
@Table(name = "TrackingInteger")
public class TrackingIntegerFpo extends FBData<TrackingIntegerFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * A Long, to match TagFpo's long id. TagFpo.trackingIntegerList collects rows by this column.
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
     * A nullable Integer, so getInfo can return null, and unboxing that result into an int throws
     * NullPointerException.
     */
    private Integer info;

    public TrackingIntegerFpo() {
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

    public Integer getInfo() {
        return info;
    }

    public void setInfo(Integer info) {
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
