/*
 * Maps one KitOption row, naming a product that may fill the kit item given by kitItemId;
 * KitItemFpo.kitOptionList reads these rows by that column, so kitItemId is what attaches an
 * option to its item.
 */
package com.dortevia.fbdata.product;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A product that can be chosen for a kit item.
 */
@Entity
@Table(name = "KitOption")
public class KitOptionFpo extends FBData<KitOptionFpo> {

    /**
     * Database-assigned identity; -1 on a new instance until inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int kitItemId;

    private int productId;

    public int getKitItemId() {
        return kitItemId;
    }

    public void setKitItemId(int kitItemId) {
        this.kitItemId = kitItemId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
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
