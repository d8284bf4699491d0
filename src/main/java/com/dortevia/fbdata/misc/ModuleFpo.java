/*
 * Maps a row of the Module table: a name, a flag for whether the row is a module, and a link to a
 * report.
 */
package com.dortevia.fbdata.misc;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.reports.ReportFpo;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * A module of the application (or a right within one), with its report.
 */
@Entity
@Table(name = "Module")
public class ModuleFpo extends FBData<ModuleFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    private boolean isModule;

    /**
     * Unlike the read-only associations elsewhere in this package, this join column is writable,
     * so setReport changes the reportId column when the entity is flushed; the report itself is
     * loaded lazily.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "reportId")
    private ReportFpo report;

    public ModuleFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Named getIsModule rather than isIsModule, so bean introspection sees a property called
     * isModule.
     */
    public boolean getIsModule() {
        return isModule;
    }

    public void setIsModule(boolean isModule) {
        this.isModule = isModule;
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
