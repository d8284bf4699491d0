/*
 * Maps one BomItemToLocation row of three int ids: BOM item, location group and location. It has
 * no mapped relationships.
 */
package com.dortevia.fbdata.manufacturing;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * The default location of a BOM item within one location group.
 */
@Entity
@Table(name = "BomItemToLocation")
public class BomItemToLocationFpo extends FBData<BomItemToLocationFpo> {

    /**
     * Stays -1 until the provider writes the generated key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * The column that BomItemFpo's location list joins on, so this value decides which item the
     * row appears under.
     */
    private int bomItemId;

    /**
     * Primitive, like the other two ids, so an unset one is saved as 0 rather than null.
     */
    private int locationGroupId;

    private int locationId;

    public int getBomItemId() {
        return bomItemId;
    }

    public void setBomItemId(int bomItemId) {
        this.bomItemId = bomItemId;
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
