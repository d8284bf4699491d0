/*
 * Maps one BomToLocation row of three int ids: BOM, location group and location. It has no
 * relationships or lists, and no BomFpo mapping refers to it.
 */
package com.dortevia.fbdata.manufacturing;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Links a BOM to a location of one location group.
 */
@Entity
@Table(name = "BomToLocation")
public class BomToLocationFpo extends FBData<BomToLocationFpo> {

    /**
     * Stays -1 until the generated key is assigned on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * No relationship is mapped, so callers that need the BOM must look it up by this id.
     */
    private int bomId;

    /**
     * All three ids are primitives, so one left unset is stored as 0.
     */
    private int locationGroupId;

    private int locationId;

    public int getBomId() {
        return bomId;
    }

    public void setBomId(int bomId) {
        this.bomId = bomId;
    }

    public int getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(int locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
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
