/*
 * Maps one row of the SysProperty table: a key with a text value and two permission flags. The
 * flags are stored beside the value, and nothing in this class reads them to guard getSysValue or
 * setSysValue.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A system property: key, value and whether it may be read and written.
 */
@Entity
@Table(name = "SysProperty")
public class SysPropertyFpo extends FBData<SysPropertyFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Key column with the default string length.
     */
    private String sysKey;

    /**
     * Mapped as a TEXT column rather than a length-limited string, so the value is not held to the
     * default column length.
     */
    @Column(columnDefinition = "TEXT")
    private String sysValue;

    /**
     * Both flags are false on a new instance.
     */
    private boolean readAllowed;

    private boolean writeAllowed;

    public SysPropertyFpo() {
    }

    public String getSysKey() {
        return sysKey;
    }

    public void setSysKey(String sysKey) {
        this.sysKey = sysKey;
    }

    public String getSysValue() {
        return sysValue;
    }

    public void setSysValue(String sysValue) {
        this.sysValue = sysValue;
    }

    public boolean isReadAllowed() {
        return readAllowed;
    }

    public void setReadAllowed(boolean readAllowed) {
        this.readAllowed = readAllowed;
    }

    public boolean isWriteAllowed() {
        return writeAllowed;
    }

    public void setWriteAllowed(boolean writeAllowed) {
        this.writeAllowed = writeAllowed;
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
