/*
 * Maps one row of the Notification table, linking a user, a location group and a notification type
 * by plain int ids, with an active flag. No associations are mapped, so the ids are written and
 * read as given.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A notification a user gets for events of one type in one location group.
 */
@Entity
@Table(name = "Notification")
public class NotificationFpo extends FBData<NotificationFpo> {

    /**
     * -1 until the database assigns the key.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * The user and group ids are primitives, so an unset one is stored as 0.
     */
    private int userId;

    private int locationGroupId;

    /** Id of the NotificationTypeConst. */
    private int typeId;

    /**
     * False on a new instance until set.
     */
    private boolean activeFlag;

    public NotificationFpo() {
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

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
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
