/*
 * Maps the PostStatus lookup table to a JPA entity holding only a database-assigned id and a name.
 */
package com.dortevia.fbdata.accounting;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Lookup of the status of a post (entered, posted).
 */
@Entity
@Table(name = "PostStatus")
public class PostStatusFpo extends FBData<PostStatusFpo> {

    /**
     * Stays -1 until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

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
