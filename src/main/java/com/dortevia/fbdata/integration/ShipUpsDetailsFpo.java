/*
 * JPA entity for the ShipUpsDetails table holding a generated id and the shipment id it belongs
 * to.
 */
package com.dortevia.fbdata.integration;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * UPS details of one shipment.
 */
@Entity
@Table(name = "ShipUpsDetails")
public class ShipUpsDetailsFpo extends FBData<ShipUpsDetailsFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Stored as a plain int, 0 if never set, and no shipment is loaded through it.
     */
    private int shipId;

    public int getShipId() {
        return shipId;
    }

    public void setShipId(int shipId) {
        this.shipId = shipId;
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
