/*
 * Holds one calendar work order row in sixteen final fields that the constructor sets once and the
 * getters return unchanged, with no validation or defaults.
 */
package com.dortevia.fbdata.transformers.manufacturing;

import java.util.Date;

/**
 * A work order shown on the calendar; built by multiselect in this order.
 */
public class WoCalendarSearchTransformer {

    private final Integer id;
    private final String num;
    private final Integer statusId;
    /**
     * The six Date fields keep the objects passed in, and the getters return them directly, so
     * changing a returned Date changes this row.
     */
    private final Date dateScheduled;
    private final Date dateLastModified;
    private final Date dateCreated;
    private final Date dateStarted;
    private final Date dateFinished;
    private final Date dateScheduledToStart;
    private final String bomNum;
    private final Integer bomId;
    private final String description;
    private final Integer calCategoryId;
    private final String note;
    /**
     * locationId and locationGroupId are stored separately, and nothing here checks that the
     * location belongs to the group.
     */
    private final Integer locationId;
    private final Integer locationGroupId;

    /**
     * The sixteen positional parameters, six Date, six Integer and four String, must follow the
     * selection order exactly. Swapping any two of the same type, such as dateStarted and
     * dateFinished, compiles and binds without error but puts the wrong value in each field.
     */
    public WoCalendarSearchTransformer(Integer id, String num, Integer statusId, Date dateScheduled,
                                       Date dateLastModified, Date dateCreated, Date dateStarted,
                                       Date dateFinished, Date dateScheduledToStart, String bomNum,
                                       Integer bomId, String description, Integer calCategoryId, String note,
                                       Integer locationId, Integer locationGroupId) {
        this.id = id;
        this.num = num;
        this.statusId = statusId;
        this.dateScheduled = dateScheduled;
        this.dateLastModified = dateLastModified;
        this.dateCreated = dateCreated;
        this.dateStarted = dateStarted;
        this.dateFinished = dateFinished;
        this.dateScheduledToStart = dateScheduledToStart;
        this.bomNum = bomNum;
        this.bomId = bomId;
        this.description = description;
        // calCategoryId is passed through as a plain Integer; no lookup or range check happens
        // here.
        this.calCategoryId = calCategoryId;
        this.note = note;
        this.locationId = locationId;
        this.locationGroupId = locationGroupId;
    }

    public Integer getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public Date getDateLastModified() {
        return dateLastModified;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public Date getDateStarted() {
        return dateStarted;
    }

    public Date getDateFinished() {
        return dateFinished;
    }

    public Date getDateScheduledToStart() {
        return dateScheduledToStart;
    }

    public String getBomNum() {
        return bomNum;
    }

    public Integer getBomId() {
        return bomId;
    }

    public String getDescription() {
        return description;
    }

    public Integer getCalCategoryId() {
        return calCategoryId;
    }

    public String getNote() {
        return note;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }
}
