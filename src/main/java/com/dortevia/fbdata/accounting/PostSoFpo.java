/*
 * Maps the PostSo table: one posting of a sales order, with its lines in PostSoItem. Links follow
 * the same pattern as the purchase order posting: a writable soId and a read-only lazy so
 * association over one column, plus a lazily loaded line list joined on the lines' postSOId that
 * never writes that column. The primitive flags journalPosted and exportFailed start as false on a
 * new object.
 */
package com.dortevia.fbdata.accounting;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.sales.SalesOrderFpo;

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
 * Posting of a sales order to the accounting system (invoice, voids, drop ships and credit
 * returns).
 */
@Entity
@Table(name = "PostSo")
public class PostSoFpo extends FBData<PostSoFpo> {

    /**
     * -1 until the identity column assigns the key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int soId;

    /**
     * A lazy, read-only copy of soId; change the link through setSoId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "soId", insertable = false, updatable = false)
    private SalesOrderFpo so;

    private int statusId;

    /**
     * An Integer, so it may be null, unlike the primitive soId and statusId.
     */
    private Integer dropShipOrCreditReturnNum;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    @Temporal(TemporalType.TIMESTAMP)
    private Date datePosted;

    /**
     * External references are kept as text; extTxnNumber is the only numeric one, and it may be
     * null.
     */
    private String extRefNumber;

    private String extTxnId;

    private Integer extTxnNumber;

    private String extTxnHash;

    private boolean journalPosted;

    private String journalTxnId;

    /**
     * Primitive flag, false until it is set.
     */
    private boolean exportFailed;

    /**
     * Loaded on first access from the PostSoItem rows whose postSOId equals this id; adding a line
     * here does not set that column.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "postSOId", insertable = false, updatable = false)
    private List<PostSoItemFpo> postSOItemList;

    public int getSoId() {
        return soId;
    }

    public void setSoId(int soId) {
        this.soId = soId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public Integer getDropShipOrCreditReturnNum() {
        return dropShipOrCreditReturnNum;
    }

    public void setDropShipOrCreditReturnNum(Integer dropShipOrCreditReturnNum) {
        this.dropShipOrCreditReturnNum = dropShipOrCreditReturnNum;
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

    public boolean isExportFailed() {
        return exportFailed;
    }

    public void setExportFailed(boolean exportFailed) {
        this.exportFailed = exportFailed;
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
