/*
 * JPA entity for the Report table that stores a report's name, long description, path, active
 * flag, optional tree position and optional owner. It also exposes the ModuleFpo rows that carry
 * this report's id. The id accessors override those declared by FBData.
 */
package com.dortevia.fbdata.reports;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.misc.ModuleFpo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

/**
 * A report, placed in the report tree and linked to the modules that show it.
 */
@Entity
@Table(name = "Report")
public class ReportFpo extends FBData<ReportFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    /**
     * Mapped as a TEXT column rather than the provider's default string length, so long
     * descriptions are not limited by a varchar size.
     */
    @Column(columnDefinition = "TEXT")
    private String description;

    private String path;

    private boolean activeFlag;

    /**
     * Boxed so that a report can have no tree position, stored as NULL.
     */
    private Integer reportTreeId;

    /** The owner; null for a report shared by every user. */
    private Integer userId;

    /**
     * Joins on the reportId column of the module table. Because the join column is neither
     * insertable nor updatable, changes to this list are never written back. A module is linked to
     * a report from the module's own side. The list is loaded lazily on first access.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "reportId", insertable = false, updatable = false)
    private List<ModuleFpo> modules;

    public ReportFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public Integer getReportTreeId() {
        return reportTreeId;
    }

    public void setReportTreeId(Integer reportTreeId) {
        this.reportTreeId = reportTreeId;
    }

    /**
     * Returns the provider's lazily loaded list as is. On an instance built with the constructor
     * and never persisted, it is null.
     */
    public List<ModuleFpo> getModules() {
        return modules;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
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
