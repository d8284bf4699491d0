package com.dortevia.fbdata.views;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;

/**
 * Read-only rows of the database view TagSerialView (src/main/resources/views.sql): one serial
 * number of a serial in a tag; the row id is the SerialNum id.
 */
@Entity
@Immutable
@Subselect("SELECT * FROM TagSerialView")
public class TagSerialViewFpo extends FBData<TagSerialViewFpo> {

    @Id
    private int id = -1;

    /**
     * tagId and serialId are Long, wider than the int row id; narrowing them to int can lose
     * values.
     */
    private Long tagId;

    /**
     * Integer, so a row without a part gives null; unbox with care.
     */
    private Integer partId;

    private Long serialId;

    private int partTrackingId;

    private String serialNum;

    private boolean committedFlag;

    public TagSerialViewFpo() {
    }

    public Long getTagId() {
        return tagId;
    }

    public Integer getPartId() {
        return partId;
    }

    public Long getSerialId() {
        return serialId;
    }

    public int getPartTrackingId() {
        return partTrackingId;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public boolean getCommittedFlag() {
        return committedFlag;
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
