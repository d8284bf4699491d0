/*
 * Maps one row of the LocationGroup table: a named, activatable group with an optional class id.
 * The class and user links are lazy, read-only associations over the qbClassId and locationGroupId
 * columns, so only the plain id field is written.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.accounting.QbClassFpo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

/**
 * A location group: a site holding locations.
 */
@Entity
@Table(name = "LocationGroup")
public class LocationGroupFpo extends FBData<LocationGroupFpo> {

    /**
     * -1 until the identity key is assigned on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Column mapped with length 30.
     */
    @Column(length = 30)
    private String name;

    /**
     * False on a new instance until set.
     */
    private boolean activeFlag;

    /**
     * Boxed so the column can be null when no class is assigned. The qbClass association below
     * only reads this column.
     */
    private Integer qbClassId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "qbClassId", insertable = false, updatable = false)
    private QbClassFpo qbClass;

    /** The links of users to this group. */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "locationGroupId", insertable = false, updatable = false)
    private List<UserToLgFpo> userGroupList;

    public LocationGroupFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public Integer getQbClassId() {
        return qbClassId;
    }

    public void setQbClassId(Integer qbClassId) {
        this.qbClassId = qbClassId;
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
