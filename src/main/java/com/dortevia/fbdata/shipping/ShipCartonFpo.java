/*
 * Maps a row of the ShipCarton table: one numbered carton of a shipment, with its carrier,
 * tracking number and the order it belongs to. The shipment and carrier are each stored as an int
 * column that the setters write, while the ship and carrier associations read those same columns
 * and load lazily without ever writing them.
 */
package com.dortevia.fbdata.shipping;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * One carton of a shipment.
 */
@Entity
@Table(name = "ShipCarton")
public class ShipCartonFpo extends FBData<ShipCartonFpo> {

    /**
     * Starts at -1 until the database assigns the identity value when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int shipId;

    /**
     * Never written back to the row, so changing the shipment takes setShipId; this object does
     * not follow that change.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "shipId", insertable = false, updatable = false)
    private ShipFpo ship;

    private int cartonNum;

    /**
     * orderTypeId and orderId together name the order, with no association mapped for either.
     */
    private int orderTypeId;

    private int orderId;

    private int carrierId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "carrierId", insertable = false, updatable = false)
    private CarrierFpo carrier;

    private String trackingNum;

    public int getShipId() {
        return shipId;
    }

    public void setShipId(int shipId) {
        this.shipId = shipId;
    }

    public int getCartonNum() {
        return cartonNum;
    }

    public void setCartonNum(int cartonNum) {
        this.cartonNum = cartonNum;
    }

    public int getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(int orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(int carrierId) {
        this.carrierId = carrierId;
    }

    public String getTrackingNum() {
        return trackingNum;
    }

    public void setTrackingNum(String trackingNum) {
        this.trackingNum = trackingNum;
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
