/*
 * JPA entity for the IntegratedApp table with a generated id, a name, a status id and a
 * last-activity timestamp, read and written through plain accessors.
 */
package com.dortevia.fbdata.general;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

/**
 * An application integrated with the system, with its status and last activity.
 */
@Entity
@Table(name = "IntegratedApp")
public class IntegratedAppFpo extends FBData<IntegratedAppFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    /**
     * Plain int, so an unset status reads as 0.
     */
    private int statusId;

    /**
     * TIMESTAMP keeps both date and time; the setter stores and the getter returns the same Date
     * reference, so a caller changing it afterwards also changes the entity's value.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date lastActivity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public Date getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(Date lastActivity) {
        this.lastActivity = lastActivity;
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
