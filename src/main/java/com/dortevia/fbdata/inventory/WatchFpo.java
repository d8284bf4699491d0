/*
 * Maps one Watch row that pairs a user id with an item id as plain int columns, with no
 * relationships to load.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A user's watch on an item.
 */
@Entity
@Table(name = "Watch")
public class WatchFpo extends FBData<WatchFpo> {

    /**
     * Stays -1 until the provider assigns the generated key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Both ids are primitives, so one left unset is saved as 0.
     */
    private int sysUserId;

    /** Watched part id. */
    private int itemId;

    public WatchFpo() {
    }

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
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
