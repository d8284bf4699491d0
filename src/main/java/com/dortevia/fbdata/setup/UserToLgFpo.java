/*
 * Maps a row of the UserToLg table that links a user to a location group, with flags for default
 * and read-only. The group is written only through locationGroupId; the locationGroup association
 * reads that same column and loads lazily.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * Gives a user access to a location group.
 */
@Entity
@Table(name = "UserToLg")
public class UserToLgFpo extends FBData<UserToLgFpo> {

    /**
     * Starts at -1 until the database assigns the identity value when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int userId;

    private int locationGroupId;

    /**
     * Insertable and updatable are false, so the provider never writes the column from this
     * object, and setLocationGroupId does not update this association object. Lazy loading needs
     * an open persistence context on first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "locationGroupId", insertable = false, updatable = false)
    private LocationGroupFpo locationGroup;

    /**
     * Primitive booleans, so both flags read false on a new object until set.
     */
    private boolean defaultFlag;

    private boolean readOnly;

    public UserToLgFpo() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(int locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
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
