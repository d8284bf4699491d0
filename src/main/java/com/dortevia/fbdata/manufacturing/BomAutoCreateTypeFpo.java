/*
 * Maps one BomAutoCreateType lookup row of an id and a name. BomFpo stores its id in
 * autoCreateTypeId and joins to it read-only.
 */
package com.dortevia.fbdata.manufacturing;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A way a BOM creates its manufacture orders automatically (a fixed list).
 */
@Entity
@Table(name = "BomAutoCreateType")
public class BomAutoCreateTypeFpo extends FBData<BomAutoCreateTypeFpo> {

    /**
     * Stays -1 until the provider writes the generated key. The key is what
     * BomFpo.autoCreateTypeId refers to.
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
