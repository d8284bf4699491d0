/*
 * Maps a row of the PackageType table to a generated id and a code that the mapping declares
 * unique.
 */
package com.dortevia.fbdata.shipping;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A carrier package type.
 */
@Entity
@Table(name = "PackageType")
public class PackageTypeFpo extends FBData<PackageTypeFpo> {

    /**
     * Starts at -1 until the database assigns the identity value when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /** Looked up as one row by findByCode, so unique. */
    @Column(unique = true)
    private String code;

    public String getCode() {
        return code;
    }

    /**
     * unique = true only shapes the generated schema; the setter itself does not check other rows
     * for the same code.
     */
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
