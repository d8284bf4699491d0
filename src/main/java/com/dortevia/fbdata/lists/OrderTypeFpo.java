/*
 * Maps one OrderType lookup row of an id and a name. No constructor is declared, so the implicit
 * no-argument one is what the provider uses.
 */
package com.dortevia.fbdata.lists;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Lookup of order types (SO, PO, TO, WO, ...).
 */
@Entity
@Table(name = "OrderType")
public class OrderTypeFpo extends FBData<OrderTypeFpo> {

    /**
     * Stays -1 until the provider writes the generated key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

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
