/*
 * JPA entity for the ReportParameter table that ties a parameter row to its report through a
 * lazily loaded many-to-one link. The id accessors override those declared by FBData.
 */
package com.dortevia.fbdata.reports;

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
 * A parameter of a report.
 */
@Entity
@Table(name = "ReportParameter")
public class ReportParameterFpo extends FBData<ReportParameterFpo> {

    /**
     * The id stays at -1 until the identity column assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Unlike most links in this package, this join column is writable. Setting the report here is
     * what fills reportId when the row is saved, and the referenced report must already be
     * persisted.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "reportId")
    private ReportFpo report;

    public ReportParameterFpo() {
    }

    public ReportFpo getReport() {
        return report;
    }

    public void setReport(ReportFpo report) {
        this.report = report;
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
