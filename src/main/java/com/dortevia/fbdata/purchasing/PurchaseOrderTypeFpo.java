/*
 * Maps one PurchaseOrderType row, an id-and-name lookup that PurchaseOrderFpo reads through its
 * read-only type relation.
 */
package com.dortevia.fbdata.purchasing;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A type of purchase order, see POTypeConst.
 */
@Entity
@Table(name = "PurchaseOrderType")
public class PurchaseOrderTypeFpo extends FBData<PurchaseOrderTypeFpo> {

    /**
     * Identity set by the database on insert; -1 before that.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    /**
     * No-argument constructor required by JPA.
     */
    public PurchaseOrderTypeFpo() {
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
