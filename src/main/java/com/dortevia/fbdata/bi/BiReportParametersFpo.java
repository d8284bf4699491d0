/*
 * JPA entity for the BiReportParameters table that pairs a BI report id with a user id as plain
 * integer columns. The id accessors at the end override the inherited ones from FBData, which is
 * typed with this class itself.
 */
package com.dortevia.fbdata.bi;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * The parameters one user last ran a BI report with.
 */
@Entity
@Table(name = "BiReportParameters")
public class BiReportParametersFpo extends FBData<BiReportParametersFpo> {

    /**
     * Starts at -1 until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int biReportId;

    private int userId;

    public BiReportParametersFpo() {
    }

    public int getBiReportId() {
        return biReportId;
    }

    public void setBiReportId(int biReportId) {
        this.biReportId = biReportId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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
