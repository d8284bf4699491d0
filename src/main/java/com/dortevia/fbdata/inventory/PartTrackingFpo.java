/*
 * Maps a PartTracking row: a named tracking type with an abbreviation, description, type id, sort
 * order, active flag and GS1 code. Its partToTracking list is a lazily loaded, read-only view of
 * the PartToTracking rows whose partTrackingId equals this id. Links are made by saving
 * PartToTrackingFpo rows, not by editing the list.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

/**
 * A tracking type definition (lot, serial number, expiry date...).
 */
@Entity
@Table(name = "PartTracking")
public class PartTrackingFpo extends FBData<PartTrackingFpo> {

    /**
     * Holds -1 until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Length 41 caps the column at 41 characters when the schema is generated from this mapping.
     */
    @Column(length = 41)
    private String name;

    private String abbr;

    private String description;

    /** PartTrackingTypeConst id. */
    private int typeId;

    private int sortOrder;

    /**
     * This is a primitive boolean, so a new definition starts inactive until setActiveFlag(true)
     * is called.
     */
    private boolean activeFlag;

    private String gs1Code;

    /**
     * Insert and update are off for partTrackingId, so adding to or removing from this list writes
     * nothing to the database.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "partTrackingId", insertable = false, updatable = false)
    private List<PartToTrackingFpo> partToTracking;

    public PartTrackingFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public String getGs1Code() {
        return gs1Code;
    }

    public void setGs1Code(String gs1Code) {
        this.gs1Code = gs1Code;
    }

    public List<PartToTrackingFpo> getPartToTracking() {
        return partToTracking;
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
