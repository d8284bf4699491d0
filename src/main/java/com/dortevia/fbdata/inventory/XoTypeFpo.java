/*
 * Maps one XoType lookup row, an id and a name. XoFpo joins to it through its typeId column.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "XoType")
public class XoTypeFpo extends FBData<XoTypeFpo> {

    /**
     * Stays -1 until the generated key is assigned. This key is the value XoFpo.typeId holds.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    public XoTypeFpo() {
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
