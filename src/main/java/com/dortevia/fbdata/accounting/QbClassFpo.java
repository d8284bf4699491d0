/*
 * Maps one QbClass row to a JPA entity with a name and a nullable parent id.
 */
package com.dortevia.fbdata.accounting;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * An accounting class; classes form a tree through parentId.
 */
@Entity
@Table(name = "QbClass")
public class QbClassFpo extends FBData<QbClassFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    /**
     * Integer, so it can be null; with no association mapped, moving up the tree takes one lookup
     * per level by this id.
     */
    private Integer parentId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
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
