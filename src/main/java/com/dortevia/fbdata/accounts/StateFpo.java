/*
 * Maps one State row to a JPA entity with a name, a code and the id of its country. The country id
 * is kept as a plain nullable Integer, with no mapped association.
 */
package com.dortevia.fbdata.accounts;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A state or province of a country.
 */
@Entity
@Table(name = "State")
public class StateFpo extends FBData<StateFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    private String code;

    /**
     * Integer, so a state can be saved with no country; reaching the CountryFpo takes a separate
     * lookup by this id.
     */
    private Integer countryID;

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

    public Integer getCountryID() {
        return countryID;
    }

    public void setCountryID(Integer countryID) {
        this.countryID = countryID;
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
