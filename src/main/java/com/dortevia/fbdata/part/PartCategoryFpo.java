/*
 * Maps the PartCategory table to an entity that holds only its generated integer key, read and
 * written through the id accessors that override those of FBData.
 */
package com.dortevia.fbdata.part;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "PartCategory")
public class PartCategoryFpo extends FBData<PartCategoryFpo> {

    /**
     * Starts at -1; the database assigns the real key on insert and JPA writes it back here.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    public PartCategoryFpo() {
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
