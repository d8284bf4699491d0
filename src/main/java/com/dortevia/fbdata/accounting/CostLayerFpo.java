/*
 * Maps the CostLayer table as a plain bean whose references to other rows are bare id columns,
 * with no mapped relationship and, under the BackEnd settings, no foreign-key constraint.
 */
package com.dortevia.fbdata.accounting;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A cost layer of a part: the quantity still available at one cost, tied to the record
 * (tableId, recordId) that created it.
 */
@Entity
@Table(name = "CostLayer")
public class CostLayerFpo extends FBData<CostLayerFpo> {

    /**
     * -1 until the identity column assigns the key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Says which table recordId belongs to.
     */
    private int tableId;

    /**
     * A long, so it can also hold keys beyond the int range, such as those of FbEntityLong
     * records.
     */
    private long recordId;

    private int partId;

    /**
     * At most 28 digits with 9 after the point, which leaves 19 before it; 2.5 is stored as
     * 2.500000000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qty;

    /**
     * A bare status id; no status entity is joined here.
     */
    private int statusId;

    /**
     * Keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateLastModified;

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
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

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
