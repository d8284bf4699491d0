/*
 * Maps one BiReportAccess row to a JPA entity that grants a user group an access level on a
 * report. The report and group are stored through their int ids. Lazy, read-only associations on
 * the same columns expose them through getters only. The level is kept as a plain int and
 * converted to and from AccessLevelConst by scanning its values, so the column holds the
 * constant's getId value.
 */
package com.dortevia.fbdata.bi;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.setup.UserGroupFpo;
import com.dortevia.sdk.constants.bi.AccessLevelConst;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * The access level one user group has on one BI report.
 */
@Entity
@Table(name = "BiReportAccess")
public class BiReportAccessFpo extends FBData<BiReportAccessFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int biReportId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "biReportId", insertable = false, updatable = false)
    private BiReportFpo biReport;

    private int userGroupId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "userGroupId", insertable = false, updatable = false)
    private UserGroupFpo userGroup;

    /** Id of the AccessLevelConst. */
    private int accessLevelId;

    public BiReportAccessFpo() {
    }

    public int getBiReportId() {
        return biReportId;
    }

    public void setBiReportId(int biReportId) {
        this.biReportId = biReportId;
    }

    /**
     * Loads the report lazily on first access; changing biReportId does not refresh a report
     * already loaded into this field.
     */
    public BiReportFpo getBiReport() {
        return biReport;
    }

    public int getUserGroupId() {
        return userGroupId;
    }

    public void setUserGroupId(int userGroupId) {
        this.userGroupId = userGroupId;
    }

    public UserGroupFpo getUserGroup() {
        return userGroup;
    }

    public int getAccessLevelId() {
        return accessLevelId;
    }

    public void setAccessLevelId(int accessLevelId) {
        this.accessLevelId = accessLevelId;
    }

    /**
     * The access level whose id is stored, or null when no constant has that id.
     */
    public AccessLevelConst getAccessLevel() {
        // Scans every constant and returns the first whose getId equals the stored int; after
        // setAccessLevel(null) stores 0, the result is null unless some constant has id 0.
        for (AccessLevelConst accessLevel : AccessLevelConst.values()) {
            if (accessLevel.getId() == accessLevelId) {
                return accessLevel;
            }
        }
        return null;
    }

    public void setAccessLevel(AccessLevelConst accessLevel) {
        // Null becomes 0 so the primitive column always gets a value.
        this.accessLevelId = accessLevel == null ? 0 : accessLevel.getId();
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
