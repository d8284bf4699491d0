/*
 * JPA entity for the Memo table storing memo text and a creation timestamp for the row given by
 * tableId and recordId, with no relation mapped to that row.
 */
package com.dortevia.fbdata.general;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

/**
 * A memo attached to any record through the (tableId, recordId) pair.
 */
@Entity
@Table(name = "Memo")
public class MemoFpo extends FBData<MemoFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int tableId;

    private int recordId;

    /**
     * TEXT column, so length is bounded by the database's TEXT type rather than by a length
     * attribute.
     */
    @Column(columnDefinition = "TEXT")
    private String memo;

    /**
     * Not filled in by this class; it stays null unless a caller sets it, and the same Date
     * reference is stored and returned.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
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
