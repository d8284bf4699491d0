/*
 * Maps one row of the FbSchedule table: a named schedule with an optional report id.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A scheduled task, such as a report run on a schedule.
 */
@Entity
@Table(name = "FbSchedule")
public class FbScheduleFpo extends FBData<FbScheduleFpo> {

    /**
     * Starts at -1 and is replaced by the key the database generates when the row is inserted,
     * since the strategy is IDENTITY.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    /**
     * Boxed so the column can hold null when no report is set.
     */
    private Integer reportId;

    public FbScheduleFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getReportId() {
        return reportId;
    }

    public void setReportId(Integer reportId) {
        this.reportId = reportId;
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
