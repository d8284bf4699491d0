/*
 * JPA entity for the CustomerStatus table with a database-generated id and a name; nothing in this
 * class links a status to a customer.
 */
package com.dortevia.fbdata.customer;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A status of a customer.
 */
@Entity
@Table(name = "CustomerStatus")
public class CustomerStatusFpo extends FBData<CustomerStatusFpo> {

    /**
     * Starts at -1 and is replaced by the identity value the database assigns on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    public CustomerStatusFpo() {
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
