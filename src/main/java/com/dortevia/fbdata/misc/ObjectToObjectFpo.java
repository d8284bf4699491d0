/*
 * Maps a row of the ObjectToObject table, holding two table-and-record key pairs and a type id. No
 * associations are mapped, so resolving either side means loading the record from the table its
 * tableId names.
 */
package com.dortevia.fbdata.misc;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A typed link between two records of any tables (tableId, recordId on each side).
 */
@Entity
@Table(name = "ObjectToObject")
public class ObjectToObjectFpo extends FBData<ObjectToObjectFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * tableId1 and recordId1 together identify one side, and tableId2 and recordId2 identify the
     * other.
     */
    private int tableId1;

    private int recordId1;

    private int tableId2;

    private int recordId2;

    /**
     * All five keys are primitive ints, so none can be null, and any that are never set read 0.
     */
    private int typeId;

    public ObjectToObjectFpo() {
    }

    public int getTableId1() {
        return tableId1;
    }

    public void setTableId1(int tableId1) {
        this.tableId1 = tableId1;
    }

    public int getRecordId1() {
        return recordId1;
    }

    public void setRecordId1(int recordId1) {
        this.recordId1 = recordId1;
    }

    public int getTableId2() {
        return tableId2;
    }

    public void setTableId2(int tableId2) {
        this.tableId2 = tableId2;
    }

    public int getRecordId2() {
        return recordId2;
    }

    public void setRecordId2(int recordId2) {
        this.recordId2 = recordId2;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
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
