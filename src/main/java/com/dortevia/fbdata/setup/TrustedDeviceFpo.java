/*
 * Maps one row of the TrustedDevice table: a device id string tied to a user id, with an
 * expiration date.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

/**
 * A device a user marked as trusted, until its expiration date.
 */
@Entity
@Table(name = "TrustedDevice")
public class TrustedDeviceFpo extends FBData<TrustedDeviceFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String deviceId;

    /**
     * User id as a plain int with no mapped association. 0 until set.
     */
    private int sysUserId;

    /**
     * Mapped as DATE, so only the day is stored. A value set at 14:30 has no time part once it is
     * reloaded from the database.
     */
    @Temporal(TemporalType.DATE)
    private Date expirationDate;

    public TrustedDeviceFpo() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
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
