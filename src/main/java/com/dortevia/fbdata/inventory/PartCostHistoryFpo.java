/*
 * Maps the PartCostHistory table by its generated int id only. No other column is read or written
 * through this class.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "PartCostHistory")
public class PartCostHistoryFpo extends FBData<PartCostHistoryFpo> {

    /**
     * Holds -1 until the identity column assigns a value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    public PartCostHistoryFpo() {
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
