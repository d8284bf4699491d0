/*
 * Maps one PostWo row to a JPA entity that records a work order's posting state and the
 * identifiers the external system returned for it. Unlike the item entities, the work order link
 * is a single writable @ManyToOne on woId, so assigning wo is what stores the key. The status is a
 * bare int with no mapped association. The ext fields stay null until set.
 */
package com.dortevia.fbdata.accounting;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

/**
 * Posting of a work order to the accounting system as a journal entry.
 */
@Entity
@Table(name = "PostWo")
public class PostWoFpo extends FBData<PostWoFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Has no insertable or updatable flags, so this association owns the woId column: a null wo
     * writes a null key, and the order is loaded lazily on first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "woId")
    private WorkOrderFpo wo;

    /**
     * Primitive int, so an unset status reads 0 rather than null.
     */
    private int statusId;

    /**
     * TIMESTAMP keeps time of day as well as the date; datePosted is mapped the same way.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    @Temporal(TemporalType.TIMESTAMP)
    private Date datePosted;

    private String extRefNumber;

    private String extTxnId;

    /**
     * Nullable Integer, unlike the String ext fields beside it; it is null until a number is set.
     */
    private Integer extTxnNumber;

    private String extTxnHash;

    public WorkOrderFpo getWo() {
        return wo;
    }

    public void setWo(WorkOrderFpo wo) {
        this.wo = wo;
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
