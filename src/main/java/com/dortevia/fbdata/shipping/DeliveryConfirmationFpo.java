/*
 * Maps the DeliveryConfirmation table with only its generated id, so loading a row fills the id
 * and no other column.
 */
package com.dortevia.fbdata.shipping;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A delivery confirmation option of shipments.
 */
@Entity
@Table(name = "DeliveryConfirmation")
public class DeliveryConfirmationFpo extends FBData<DeliveryConfirmationFpo> {

    /**
     * Starts at -1 until the database assigns the identity value.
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
