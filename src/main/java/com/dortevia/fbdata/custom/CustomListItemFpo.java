/*
 * JPA entity for the CustomListItem table: one named value belonging to the list whose id is in
 * listId.
 */
package com.dortevia.fbdata.custom;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * One value of a custom list.
 */
@Entity
@Table(name = "CustomListItem")
public class CustomListItemFpo extends FBData<CustomListItemFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Plain int, so an item built without setListId belongs to list 0 rather than to no list.
     */
    private int listId;

    /**
     * Same 41-character cap as a custom field's name when the schema is generated.
     */
    @Column(length = 41)
    private String name;

    public CustomListItemFpo() {
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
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
