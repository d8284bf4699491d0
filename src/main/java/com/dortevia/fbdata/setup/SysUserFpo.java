/*
 * Maps one row of the SysUser table: login name, personal details, flags for active status and
 * single sign-on, a counter and a password expiration time. It extends CustomFieldEntityInt rather
 * than FBData, as LocationFpo does. No associations are mapped here; rows such as
 * UserGroupRelationFpo and NotificationFpo refer to a user by its id.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.CustomFieldEntityInt;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

/**
 * A user of the system.
 */
@Entity
@Table(name = "SysUser")
public class SysUserFpo extends CustomFieldEntityInt<SysUserFpo> {

    /**
     * -1 until the identity key is assigned on insert. UserGroupRelationFpo refers to this value
     * through its userId column.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * User name column declared 100 characters long.
     */
    @Column(length = 100)
    private String userName;

    private String firstName;

    private String lastName;

    /**
     * Stored as given; nothing here derives it from the first and last names.
     */
    private String initials;

    private String email;

    private boolean activeFlag;

    /**
     * False on a new instance, like activeFlag.
     */
    private boolean ssoEnabled;

    /**
     * A plain int that is 0 on a new instance. This class only stores it and applies no bounds.
     */
    private int mfaBypassCounter;

    /**
     * Stored as a timestamp, so the time of day is kept. Null until set.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date passwordExpiration;

    public SysUserFpo() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public boolean isSsoEnabled() {
        return ssoEnabled;
    }

    public void setSsoEnabled(boolean ssoEnabled) {
        this.ssoEnabled = ssoEnabled;
    }

    public int getMfaBypassCounter() {
        return mfaBypassCounter;
    }

    public void setMfaBypassCounter(int mfaBypassCounter) {
        this.mfaBypassCounter = mfaBypassCounter;
    }

    public Date getPasswordExpiration() {
        return passwordExpiration;
    }

    public void setPasswordExpiration(Date passwordExpiration) {
        this.passwordExpiration = passwordExpiration;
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
