/*
 * Maps one row of the Location table. The scalar columns, including the group id, are written
 * through the setters. The group, tag and bill-of-materials links are lazily loaded, read-only
 * associations keyed on locationGroupId and locationId. Flags such as pickable, receivable and
 * countedAsAvailable are plain booleans that are false on a new instance.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.manufacturing.BomItemToLocationFpo;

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

import java.util.List;

/**
 * A location within a location group.
 */
@Entity
@Table(name = "Location")
public class LocationFpo extends CustomFieldEntityInt<LocationFpo> {

    /**
     * -1 until the identity key generated on insert replaces it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * The column is mapped with length 30.
     */
    @Column(length = 30)
    private String name;

    private String description;

    /** Id of the LocationTypeConst. */
    private int typeId;

    private int locationGroupId;

    /**
     * Read-only view of the group row. Insertable and updatable are false on locationGroupId, so
     * only the int field above is written. The object loads lazily on first access within an open
     * persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "locationGroupId", insertable = false, updatable = false)
    private LocationGroupFpo locationGroup;

    private int sortOrder;

    private boolean activeFlag;

    private boolean defaultFlag;

    private boolean pickable;

    private boolean receivable;

    private boolean countedAsAvailable;

    /**
     * Tags whose locationId column points at this location. The join column lives on the tag table
     * and is neither insertable nor updatable from this side, so changes to this list are not
     * written back to the tag rows.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "locationId", insertable = false, updatable = false)
    private List<TagFpo> tagList;

    /**
     * Bill-of-materials item links, mapped the same read-only way on their locationId column.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "locationId", insertable = false, updatable = false)
    private List<BomItemToLocationFpo> bomItemLocationList;

    public LocationFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(int locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public boolean isPickable() {
        return pickable;
    }

    public void setPickable(boolean pickable) {
        this.pickable = pickable;
    }

    public boolean isReceivable() {
        return receivable;
    }

    public void setReceivable(boolean receivable) {
        this.receivable = receivable;
    }

    public boolean isCountedAsAvailable() {
        return countedAsAvailable;
    }

    public void setCountedAsAvailable(boolean countedAsAvailable) {
        this.countedAsAvailable = countedAsAvailable;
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
