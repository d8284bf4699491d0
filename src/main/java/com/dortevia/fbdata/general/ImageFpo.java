/*
 * JPA entity for the Image table; since the owner is named by a table-name string and an int
 * record id, no database relation ties an image to its row.
 */
package com.dortevia.fbdata.general;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.Table;

/**
 * An image attached to any record, keyed by table name and record id; imageFull holds the full
 * image as text.
 */
@Entity
@Table(name = "Image")
public class ImageFpo extends FBData<ImageFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String tableName;

    /**
     * 0 when never set.
     */
    private int recordId;

    @Lob
    private String imageFull;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getImageFull() {
        return imageFull;
    }

    public void setImageFull(String imageFull) {
        this.imageFull = imageFull;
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
