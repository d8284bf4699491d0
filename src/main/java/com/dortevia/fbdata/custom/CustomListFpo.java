/*
 * JPA entity for the CustomList table, just a generated id and a name; custom fields refer to it
 * through their nullable listId and list items through their int listId.
 */
package com.dortevia.fbdata.custom;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A list of values that list-type custom fields choose from.
 */
@Entity
@Table(name = "CustomList")
public class CustomListFpo extends FBData<CustomListFpo> {

    /**
     * -1 before the first insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    public CustomListFpo() {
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
