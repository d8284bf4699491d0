/*
 * Maps one PostWoItem row to a JPA entity that links a work order posting to one work order item
 * through plain int keys, with no mapped associations. It also stores the external transaction's
 * id, line id and hash for that line, all null until set.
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
 * A line of a work order posting.
 */
@Entity
@Table(name = "PostWoItem")
public class PostWoItemFpo extends FBData<PostWoItemFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * No association is mapped, so reading the posting takes a separate lookup by this id; like
     * woItemId it is 0 until set.
     */
    private int postWoId;

    private int woItemId;

    /**
     * TIMESTAMP keeps the time of day along with the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    private String extTxnId;

    private String extTxnLineId;

    private String extTxnHash;

    public int getPostWoId() {
        return postWoId;
    }

    public void setPostWoId(int postWoId) {
        this.postWoId = postWoId;
    }

    public int getWoItemId() {
        return woItemId;
    }

    public void setWoItemId(int woItemId) {
        this.woItemId = woItemId;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getExtTxnId() {
        return extTxnId;
    }

    public void setExtTxnId(String extTxnId) {
        this.extTxnId = extTxnId;
    }

    public String getExtTxnLineId() {
        return extTxnLineId;
    }

    public void setExtTxnLineId(String extTxnLineId) {
        this.extTxnLineId = extTxnLineId;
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
