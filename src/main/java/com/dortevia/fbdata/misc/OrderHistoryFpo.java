/*
 * Maps a row of the OrderHistory table, storing an order type, an order id and a user id as plain
 * int keys with no mapped associations.
 */
package com.dortevia.fbdata.misc;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A history entry of an order.
 */
@Entity
@Table(name = "OrderHistory")
public class OrderHistoryFpo extends FBData<OrderHistoryFpo> {

    /**
     * -1 until the insert assigns the generated identity.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int orderTypeId;

    private int orderId;

    private int userId;

    /**
     * JPA uses this no-argument constructor when it loads history rows.
     */
    public OrderHistoryFpo() {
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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
