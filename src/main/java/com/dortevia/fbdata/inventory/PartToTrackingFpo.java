/*
 * Maps a PartToTracking row that joins a part to a tracking type by their plain int ids, with a
 * primary flag and a next-value string. No associations are mapped here; PartTrackingFpo reaches
 * these rows through its read-only list keyed on partTrackingId.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Links a part to one of its tracking types.
 */
@Entity
@Table(name = "PartToTracking")
public class PartToTrackingFpo extends FBData<PartToTrackingFpo> {

    /**
     * Holds -1 until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int partId;

    private int partTrackingId;

    /**
     * This is a primitive boolean, so a new row starts false until setPrimaryFlag is called.
     */
    private boolean primaryFlag;

    /** Next value to suggest for this tracking on the part. */
    private String nextValue;

    public PartToTrackingFpo() {
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public int getPartTrackingId() {
        return partTrackingId;
    }

    public void setPartTrackingId(int partTrackingId) {
        this.partTrackingId = partTrackingId;
    }

    public boolean getPrimaryFlag() {
        return primaryFlag;
    }

    public void setPrimaryFlag(boolean primaryFlag) {
        this.primaryFlag = primaryFlag;
    }

    public String getNextValue() {
        return nextValue;
    }

    public void setNextValue(String nextValue) {
        this.nextValue = nextValue;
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
