/*
 * JPA entity for the QuickList table that stores a named list owned by one customer. The list's
 * products are separate QuickListItemFpo rows that carry this list's id.
 */
package com.dortevia.fbdata.sales;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A named list of products kept for one customer.
 */
@Entity
@Table(name = "QuickList")
public class QuickListFpo extends FBData<QuickListFpo> {

    /**
     * The id is -1 until the identity column assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * A plain int with no mapped relation, so it defaults to 0 when the list is built without a
     * customer.
     */
    private int customerId;

    private String name;

    public QuickListFpo() {
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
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
