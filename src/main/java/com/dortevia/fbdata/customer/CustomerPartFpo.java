/*
 * JPA entity for the CustomerPart table linking a customer id and a product id to the customer's
 * own part number and last price, all through unchecked accessors.
 */
package com.dortevia.fbdata.customer;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.math.BigDecimal;

/**
 * The customer's own number and last price for one product.
 */
@Entity
@Table(name = "CustomerPart")
public class CustomerPartFpo extends FBData<CustomerPartFpo> {

    /**
     * -1 until insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int customerId;

    private int productId;

    /**
     * No length given, so the column size is the provider's default for a String.
     */
    private String customerPartNumber;

    /**
     * Precision 28 and scale 9 allow 28 digits in all with 9 after the point, so up to 19 before
     * it; for example 1234.5 is stored as 1234.500000000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal lastPrice;

    public CustomerPartFpo() {
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getCustomerPartNumber() {
        return customerPartNumber;
    }

    public void setCustomerPartNumber(String customerPartNumber) {
        this.customerPartNumber = customerPartNumber;
    }

    public BigDecimal getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(BigDecimal lastPrice) {
        this.lastPrice = lastPrice;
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
