/*
 * JPA entity for the BiScript table holding a script's name, a second name, description, type id,
 * code, note and an active flag, all read and written through plain getters and setters with no
 * checks. The column annotations set sizes only when the schema is generated from the entity: 64
 * characters for both names, TEXT for description and note, LONGTEXT for the code.
 */
package com.dortevia.fbdata.bi;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A BI script: its code, its type and whether it may run.
 */
@Entity
@Table(name = "BiScript")
public class BiScriptFpo extends FBData<BiScriptFpo> {

    /**
     * Starts at -1; with IDENTITY the database picks the key on insert and the provider writes it
     * back.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    @Column(length = 64)
    private String name;

    @Column(length = 64)
    private String fbName;

    @Column(columnDefinition = "TEXT")
    private String description;

    /** Id of the BiScriptTypeConst. */
    private int typeId;

    /** The script code. */
    @Column(columnDefinition = "LONGTEXT")
    private String data;

    @Column(columnDefinition = "TEXT")
    private String note;

    /**
     * A primitive, so a new script is inactive (false) until setActive(true) is called.
     */
    private boolean active;

    public BiScriptFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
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
