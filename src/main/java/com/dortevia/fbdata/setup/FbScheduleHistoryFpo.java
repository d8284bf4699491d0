/*
 * Maps one row of the FbScheduleHistory table, recording for a schedule id the time it last ran.
 */
package com.dortevia.fbdata.setup;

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
 * One run of a scheduled task.
 */
@Entity
@Table(name = "FbScheduleHistory")
public class FbScheduleHistoryFpo extends FBData<FbScheduleHistoryFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Kept as a plain int column with no mapped association to load, and 0 until set.
     */
    private int scheduleId;

    /**
     * Stored as a full timestamp, so both the date and the time of day are kept. Null until set.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date lastRunTime;

    public FbScheduleHistoryFpo() {
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public Date getLastRunTime() {
        return lastRunTime;
    }

    public void setLastRunTime(Date lastRunTime) {
        this.lastRunTime = lastRunTime;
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
