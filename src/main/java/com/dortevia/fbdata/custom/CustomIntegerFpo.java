/*
 * JPA entity for the CustomInteger table linking a custom field id to the id of the record it
 * belongs to, both as plain ints with no relation mapping, so nothing here checks that either id
 * exists.
 */
package com.dortevia.fbdata.custom;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A integer custom field value of one record.
 */
@Entity
@Table(name = "CustomInteger")
public class CustomIntegerFpo extends FBData<CustomIntegerFpo> {

    /**
     * Stays -1 until the database-generated key is written back after insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int customFieldId;

    private int recordId;

    public CustomIntegerFpo() {
    }

    public int getCustomFieldId() {
        return customFieldId;
    }

    public void setCustomFieldId(int customFieldId) {
        this.customFieldId = customFieldId;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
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
