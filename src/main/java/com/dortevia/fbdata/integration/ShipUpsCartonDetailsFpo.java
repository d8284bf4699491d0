/*
 * JPA entity for the ShipUpsCartonDetails table holding a generated id and the id of the shipment
 * carton it describes.
 */
package com.dortevia.fbdata.integration;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * UPS details of one shipment carton.
 */
@Entity
@Table(name = "ShipUpsCartonDetails")
public class ShipUpsCartonDetailsFpo extends FBData<ShipUpsCartonDetailsFpo> {

    /**
     * -1 until inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Plain int with no relation mapping, so the carton is neither checked nor loaded from here.
     */
    private int shipCartonId;

    public int getShipCartonId() {
        return shipCartonId;
    }

    public void setShipCartonId(int shipCartonId) {
        this.shipCartonId = shipCartonId;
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
