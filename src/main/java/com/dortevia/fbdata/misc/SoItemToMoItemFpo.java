/*
 * Maps a row of the SoItemToMoItem table, pairing a sales order item key with a manufacture order
 * item key. Only the manufacture side has a mapped association.
 */
package com.dortevia.fbdata.misc;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * Links a sales order item to a manufacture order item.
 */
@Entity
@Table(name = "SoItemToMoItem")
public class SoItemToMoItemFpo extends FBData<SoItemToMoItemFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * A plain key with no SalesOrderItemFpo association mapped, so the sales item is loaded
     * separately.
     */
    private int soItemId;

    private int moItemId;

    /**
     * A read-only lazy view over moItemId; change the link with setMoItemId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "moItemId", insertable = false, updatable = false)
    private ManufactureOrderItemFpo moItem;

    public SoItemToMoItemFpo() {
    }

    public int getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(int soItemId) {
        this.soItemId = soItemId;
    }

    public int getMoItemId() {
        return moItemId;
    }

    public void setMoItemId(int moItemId) {
        this.moItemId = moItemId;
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
