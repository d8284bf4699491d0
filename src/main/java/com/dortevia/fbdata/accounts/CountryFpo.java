/*
 * Maps one Country row to a JPA entity with a database-assigned id, a name and a code.
 */
package com.dortevia.fbdata.accounts;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A country, found by name or code.
 */
@Entity
@Table(name = "Country")
public class CountryFpo extends FBData<CountryFpo> {

    /**
     * Marks with -1 an entity that has not yet received its IDENTITY value from the database.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
