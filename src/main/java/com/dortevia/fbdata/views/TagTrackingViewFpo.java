package com.dortevia.fbdata.views;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;

/**
 * Read-only rows of the database view TagTrackingView (src/main/resources/views.sql): one tracking
 * value of a tag (text, integer, decimal or date), plus one row per tag and serial-number tracking.
 */
@Entity
@Immutable
@Subselect("SELECT * FROM TagTrackingView")
public class TagTrackingViewFpo extends FBData<TagTrackingViewFpo> {

    /**
     * The id comes from the view and is never generated here.
     */
    @Id
    private int id = -1;

    private Long tagId;

    /**
     * Integer, so a row without a part gives null; unbox with care.
     */
    private Integer partId;

    private int partTrackingId;

    /** PartTrackingTypeConst id of the tracking. */
    private int typeId;

    /** The value as text: dates as yyyy-mm-dd, decimals without trailing zeros, check boxes 1/0; null for serial numbers. */
    private String info;

    public TagTrackingViewFpo() {
    }

    public Long getTagId() {
        return tagId;
    }

    public Integer getPartId() {
        return partId;
    }

    public int getPartTrackingId() {
        return partTrackingId;
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * Interpret the text by typeId: a decimal 2.50 comes back as "2.5", so string equality with a
     * formatted BigDecimal can fail.
     */
    public String getInfo() {
        return info;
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
