/*
 * Maps one InventoryLogToCostLayer row, pairing an inventory log id with a cost layer id. Both are
 * plain nullable columns with no mapped association, so callers look up either side by id
 * themselves.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Links an inventory log row to a cost layer it used.
 */
@Entity
@Table(name = "InventoryLogToCostLayer")
public class InventoryLogToCostLayerFpo extends FBData<InventoryLogToCostLayerFpo> {

    /**
     * Holds -1 until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * A Long, to match the long id of InventoryLogFpo.
     */
    private Long inventoryLogId;

    private Integer costLayerId;

    public InventoryLogToCostLayerFpo() {
    }

    public Long getInventoryLogId() {
        return inventoryLogId;
    }

    public void setInventoryLogId(Long inventoryLogId) {
        this.inventoryLogId = inventoryLogId;
    }

    public Integer getCostLayerId() {
        return costLayerId;
    }

    public void setCostLayerId(Integer costLayerId) {
        this.costLayerId = costLayerId;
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
