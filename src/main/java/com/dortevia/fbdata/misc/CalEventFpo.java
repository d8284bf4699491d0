/*
 * Maps a row of the CalEvent table: a named event with a location, a start and an end time, and an
 * optional category key.
 */
package com.dortevia.fbdata.misc;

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
 * A calendar event.
 */
@Entity
@Table(name = "CalEvent")
public class CalEventFpo extends FBData<CalEventFpo> {

    /**
     * -1 until the database assigns the identity.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    private String location;

    /**
     * The TIMESTAMP mapping stores both the date and the time of day, for the start and the end
     * alike.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateStart;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateEnd;

    /**
     * A plain key of a CalCategory row; as an Integer it may be null, and no association is mapped
     * for it.
     */
    private Integer calCategoryID;

    /**
     * JPA needs this no-argument constructor to create events when loading rows.
     */
    public CalEventFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public Integer getCalCategoryID() {
        return calCategoryID;
    }

    public void setCalCategoryID(Integer calCategoryID) {
        this.calCategoryID = calCategoryID;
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
