/*
 * Maps one row of the UserAccess table, giving a user group access to one module name. The group
 * is written through groupId; the userGroup association over the same column is lazy and
 * read-only.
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
 * A right (module name) granted to a user group.
 */
@Entity
@Table(name = "UserAccess")
public class UserAccessFpo extends FBData<UserAccessFpo> {

    /**
     * -1 until inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int groupId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "groupId", insertable = false, updatable = false)
    private UserGroupFpo userGroup;

    /**
     * Free text with the default column length; nothing here checks it against a list of modules.
     */
    private String moduleName;

    public UserAccessFpo() {
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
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
