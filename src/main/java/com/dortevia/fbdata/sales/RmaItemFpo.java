/*
 * JPA entity for the RmaItem table that holds one numbered line of an RMA, with its type and
 * optional issue and resolution ids. The RMA is stored both as a writable rmaId column and as a
 * read-only lazy link to RmaFpo.
 */
package com.dortevia.fbdata.sales;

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
 * A line of a return merchandise authorization.
 */
@Entity
@Table(name = "RmaItem")
public class RmaItemFpo extends FBData<RmaItemFpo> {

    /**
     * The id is -1 until the identity column assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * This column is what ties the line to its RMA, and it is the same column RmaFpo's item set
     * joins on.
     */
    private int rmaId;

    /**
     * A read-only, lazily loaded view of rmaId, with no accessors of its own.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "rmaId", insertable = false, updatable = false)
    private RmaFpo rma;

    /**
     * The line number is stored as given. Nothing here keeps it unique or in sequence within an
     * RMA.
     */
    private int lineNum;

    /**
     * A primitive int, so it reads 0 when it is never set.
     */
    private int typeId;

    /** Custom list item naming the issue; null when none is set. */
    private Integer issueId;

    /** Custom list item naming the resolution; null when none is set. */
    private Integer resolutionId;

    public RmaItemFpo() {
    }

    public int getRmaId() {
        return rmaId;
    }

    public void setRmaId(int rmaId) {
        this.rmaId = rmaId;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public Integer getIssueId() {
        return issueId;
    }

    public void setIssueId(Integer issueId) {
        this.issueId = issueId;
    }

    public Integer getResolutionId() {
        return resolutionId;
    }

    public void setResolutionId(Integer resolutionId) {
        this.resolutionId = resolutionId;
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
