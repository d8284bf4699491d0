/*
 * JPA entity for the DataExport table holding a generated id, a name and a description, with no
 * declared constructor, so Java's implicit no-argument one serves the provider.
 */
package com.dortevia.fbdata.general;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A saved data export, found by name or description.
 */
@Entity
@Table(name = "DataExport")
public class DataExportFpo extends FBData<DataExportFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Neither name nor description sets a length, so both get the provider's default String column
     * size.
     */
    private String name;

    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
