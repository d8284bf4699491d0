/*
 * Maps one row of the UserGroupRelation table, the link between one user and one user group. Both
 * ends are stored as plain int ids, and these are the columns that get written. The sysUser and
 * userGroup associations over the same columns load lazily and are read-only.
 */
package com.dortevia.fbdata.setup;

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
 * Membership of a user in a user group.
 */
@Entity
@Table(name = "UserGroupRelation")
public class UserGroupRelationFpo extends FBData<UserGroupRelationFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Set this, not the sysUser association, to change which user the row points at.
     */
    private int userId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "userId", insertable = false, updatable = false)
    private SysUserFpo sysUser;

    /**
     * Likewise, groupId is what a save writes for the group link.
     */
    private int groupId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "groupId", insertable = false, updatable = false)
    private UserGroupFpo userGroup;

    public UserGroupRelationFpo() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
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
