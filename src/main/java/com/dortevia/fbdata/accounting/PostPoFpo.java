/*
 * Maps the PostPo table: one posting of a purchase order and, through postPoItemFpoList, its lines
 * in PostPoItem. Each foreign key is held twice, as a writable id field and as a read-only lazy
 * association on the same column, so links change only through the id setters. The list is joined
 * on PostPoItem.postPoId and never writes that column, so each line sets its parent through its
 * own setPostPoId.
 */
package com.dortevia.fbdata.accounting;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;
import java.util.List;

/**
 * Posting of a purchase order to the accounting system (item receipt, bill, voids).
 */
@Entity
@Table(name = "PostPo")
public class PostPoFpo extends FBData<PostPoFpo> {

    /**
     * -1 until the identity column assigns the key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int poId;

    /**
     * A lazy, read-only copy of poId; a changed poId shows here only after the entity is read
     * again.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "poId", insertable = false, updatable = false)
    private PurchaseOrderFpo po;

    private int statusId;

    /**
     * A date kept apart from datePosted and dateCreated; all three hold the time of day as well as
     * the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date postDate;

    @Temporal(TemporalType.TIMESTAMP)
    private Date datePosted;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateLastModified;

    private String extRefNumber;

    /**
     * External ids are kept as text; only extTxnNumber is an Integer, and it may be null.
     */
    private String extTxnId;

    private Integer extTxnNumber;

    private String extTxnHash;

    /**
     * Primitive, so a new posting starts as false.
     */
    private boolean journalPosted;

    private String journalTxnId;

    /**
     * One-to-many without mappedBy: the list is loaded lazily from the PostPoItem rows whose
     * postPoId equals this id, and adding to it does not set that column.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "postPoId", insertable = false, updatable = false)
    private List<PostPoItemFpo> postPoItemFpoList;

    public int getPoId() {
        return poId;
    }

    public void setPoId(int poId) {
        this.poId = poId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public Date getPostDate() {
        return postDate;
    }

    public void setPostDate(Date postDate) {
        this.postDate = postDate;
    }

    public Date getDatePosted() {
        return datePosted;
    }

    public void setDatePosted(Date datePosted) {
        this.datePosted = datePosted;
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

    public boolean isJournalPosted() {
        return journalPosted;
    }

    public void setJournalPosted(boolean journalPosted) {
        this.journalPosted = journalPosted;
    }

    public String getJournalTxnId() {
        return journalTxnId;
    }

    public void setJournalTxnId(String journalTxnId) {
        this.journalTxnId = journalTxnId;
    }

    /**
     * FBData's key accessors over the identity field.
     */
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
