/*
 * JPA entity for the CustomFieldType table holding just a database-generated id and a name with no
 * length limit set here.
 */
package com.dortevia.fbdata.custom;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A custom field type.
 */
@Entity
@Table(name = "CustomFieldType")
public class CustomFieldTypeFpo extends FBData<CustomFieldTypeFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    public CustomFieldTypeFpo() {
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
