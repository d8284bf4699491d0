/*
 * Maps one row of the ShipTerm table, which holds only a generated id and a name.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A shipping term.
 */
@Entity
@Table(name = "ShipTerm")
public class ShipTermFpo extends FBData<ShipTermFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * No length is given, so the column takes the JPA default string length of 255.
     */
    private String name;

    public ShipTermFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
