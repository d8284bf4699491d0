/*
 * Maps a Serial row, one serialized unit held in a tag, with a generated long id, the tag id as a
 * plain column and a committed flag. tag and serialNumList are lazy, read-only views over tagId
 * and the serial numbers' serialId. Links are therefore set through setTagId here and setSerialId
 * on SerialNumFpo. getId narrows the id to int, while getLongId keeps it whole.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.FbEntityLong;

import jakarta.persistence.ConstraintMode;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ForeignKey;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

/**
 * One serialized unit in a tag; its numbers are SerialNumFpo rows.
 */
@Entity
@Table(name = "Serial")
public class SerialFpo extends FBData<SerialFpo> implements FbEntityLong {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id = -1;

    private Long tagId;

    /**
     * This join reads the tagId column without writing it. NO_CONSTRAINT keeps a generated schema
     * from adding a foreign key to Tag.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tagId", insertable = false, updatable = false, foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private TagFpo tag;

    /** Set while the serial is committed to an order. */
    private boolean committedFlag;

    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "serialId", insertable = false, updatable = false)
    private List<SerialNumFpo> serialNumList;

    public SerialFpo() {
    }

    /**
     * The row id as a long, for callers that key rows of this table by long.
     */
    @Override
    public long getLongId() {
        return id;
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

    public boolean getCommittedFlag() {
        return committedFlag;
    }

    public void setCommittedFlag(boolean committedFlag) {
        this.committedFlag = committedFlag;
    }

    public List<SerialNumFpo> getSerialNumList() {
        return serialNumList;
    }

    /**
     * Returns the low 32 bits of the id, so values past 2147483647 wrap to negative numbers.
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
