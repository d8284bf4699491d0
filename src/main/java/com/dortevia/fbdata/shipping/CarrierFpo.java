/*
 * Maps a row of the Carrier table: a generated id, a name and an active flag, each stored in a
 * column of the same name.
 */
package com.dortevia.fbdata.shipping;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A carrier that ships orders.
 */
@Entity
@Table(name = "Carrier")
public class CarrierFpo extends FBData<CarrierFpo> {

    /**
     * Starts at -1 until the database assigns the identity value when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    /**
     * Primitive boolean, so a new carrier reads inactive until setActiveFlag(true) is called.
     */
    private boolean activeFlag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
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
