/*
 * Maps one PurchaseOrderStatus row, an id-and-name lookup that PurchaseOrderFpo reads through its
 * read-only status relation.
 */
package com.dortevia.fbdata.purchasing;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A status of a purchase order, see POStatusConst.
 */
@Entity
@Table(name = "PurchaseOrderStatus")
public class PurchaseOrderStatusFpo extends FBData<PurchaseOrderStatusFpo> {

    /**
     * Database-assigned identity; -1 on a new instance.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    /**
     * No-argument constructor that JPA uses to build loaded rows.
     */
    public PurchaseOrderStatusFpo() {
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
