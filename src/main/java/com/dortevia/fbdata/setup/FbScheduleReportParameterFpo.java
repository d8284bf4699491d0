/*
 * Maps one row of the FbScheduleReportParameter table: a parameter name attached to a schedule by
 * its id.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A report parameter of a scheduled task.
 */
@Entity
@Table(name = "FbScheduleReportParameter")
public class FbScheduleReportParameterFpo extends FBData<FbScheduleReportParameterFpo> {

    /**
     * -1 until the database assigns an identity key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Id of the owning schedule, stored as a plain int column with no mapped association. 0 until
     * set.
     */
    private int scheduleId;

    private String name;

    public FbScheduleReportParameterFpo() {
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
