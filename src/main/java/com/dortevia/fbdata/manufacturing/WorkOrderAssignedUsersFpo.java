/*
 * Maps a row of the WorkOrderAssignedUsers table, pairing a work order key with a user key.
 * WorkOrderFpo exposes these rows as its workOrderAssignedUsers list.
 */
package com.dortevia.fbdata.manufacturing;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.setup.SysUserFpo;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * A user assigned to a work order.
 */
@Entity
@Table(name = "WorkOrderAssignedUsers")
public class WorkOrderAssignedUsersFpo extends FBData<WorkOrderAssignedUsersFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Written as a plain column; WorkOrderFpo finds these rows by matching this value against its
     * own id.
     */
    private int woId;

    private int userId;

    /**
     * A read-only lazy view of the user named by userId; to reassign the row, call setUserId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "userId", insertable = false, updatable = false)
    private SysUserFpo user;

    public int getWoId() {
        return woId;
    }

    public void setWoId(int woId) {
        this.woId = woId;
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
