/*
 * Maps one PostXo row to a JPA entity recording a transfer order's posting, its status and the
 * external transaction identifiers. Unlike PostWoFpo, the order is referenced only by the int xoId
 * column, with no mapped association, and the entity also carries a last-modified timestamp. All
 * three dates are stored as TIMESTAMP, so time of day is kept, and they stay null until set.
 */
package com.dortevia.fbdata.accounting;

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
 * Posting of a transfer order to the accounting system as a journal entry.
 */
@Entity
@Table(name = "PostXo")
public class PostXoFpo extends FBData<PostXoFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Primitive int, so an unset order id reads 0; reaching the order takes a separate lookup by
     * this id.
     */
    private int xoId;

    /**
     * Also a plain int with no association, reading 0 until a status is set.
     */
    private int statusId;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateLastModified;

    @Temporal(TemporalType.TIMESTAMP)
    private Date datePosted;

    private String extRefNumber;

    private String extTxnId;

    /**
     * Nullable Integer, unlike the String ext fields, and null until a number is set.
     */
    private Integer extTxnNumber;

    private String extTxnHash;

    public int getXoId() {
        return xoId;
    }

    public void setXoId(int xoId) {
        this.xoId = xoId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateLastModified() {
        return dateLastModified;
    }

    public void setDateLastModified(Date dateLastModified) {
        this.dateLastModified = dateLastModified;
    }

    public Date getDatePosted() {
        return datePosted;
    }

    public void setDatePosted(Date datePosted) {
        this.datePosted = datePosted;
    }

    public String getExtRefNumber() {
        return extRefNumber;
    }

    public void setExtRefNumber(String extRefNumber) {
        this.extRefNumber = extRefNumber;
    }

    public String getExtTxnId() {
        return extTxnId;
    }

    public void setExtTxnId(String extTxnId) {
        this.extTxnId = extTxnId;
    }

    public Integer getExtTxnNumber() {
        return extTxnNumber;
    }

    public void setExtTxnNumber(Integer extTxnNumber) {
        this.extTxnNumber = extTxnNumber;
    }

    public String getExtTxnHash() {
        return extTxnHash;
    }

    public void setExtTxnHash(String extTxnHash) {
        this.extTxnHash = extTxnHash;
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
