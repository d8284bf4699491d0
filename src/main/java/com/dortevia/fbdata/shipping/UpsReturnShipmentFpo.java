/*
 * Maps the UpsReturnShipment table with only its generated id, so no other column is read or
 * written.
 */
package com.dortevia.fbdata.shipping;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A UPS return shipment option.
 */
@Entity
@Table(name = "UpsReturnShipment")
public class UpsReturnShipmentFpo extends FBData<UpsReturnShipmentFpo> {

    /**
     * Starts at -1 until the database assigns the identity value when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
