/*
 * Maps a row of the CalCategory table to an identity key, a name of at most 128 characters and a
 * nullable parent key.
 */
package com.dortevia.fbdata.misc;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A calendar category; categories nest through parentID.
 */
@Entity
@Table(name = "CalCategory")
public class CalCategoryFpo extends FBData<CalCategoryFpo> {

    /**
     * -1 until the database assigns the identity on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    @Column(length = 128)
    private String name;

    /** The parent category; null for a top-level category. */
    private Integer parentID;

    /**
     * JPA instantiates categories through this no-argument constructor when reading rows.
     */
    public CalCategoryFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getParentID() {
        return parentID;
    }

    public void setParentID(Integer parentID) {
        this.parentID = parentID;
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
