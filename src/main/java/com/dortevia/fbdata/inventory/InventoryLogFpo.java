/*
 * Maps one InventoryLog row: a quantity change of a part, the locations it moved between, and the
 * event and creation times. The int partId is the column that gets written, while part is a lazily
 * loaded, read-only view of that same column. The row id is a database-generated long, offered
 * whole by getLongId and narrowed to int by getId.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.FbEntityLong;
import com.dortevia.fbdata.part.PartFpo;

import jakarta.persistence.Column;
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

import java.math.BigDecimal;
import java.util.Date;

/**
 * One inventory movement of a part.
 */
@Entity
@Table(name = "InventoryLog")
public class InventoryLogFpo extends FBData<InventoryLogFpo> implements FbEntityLong {

    /**
     * A new row holds -1 here until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id = -1;

    private int partId;

    /**
     * This join reuses the partId column with insert and update turned off, so only setPartId
     * changes the stored part. Calling it does not replace a part object that is already loaded.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private PartFpo part;

    /** Event type, e.g. 20 shipped, 50 consumed by a work order. */
    private int typeId;

    /** RecordTypeConst id of the record that caused the event. */
    private int tableId;

    /**
     * This is the id of the record that tableId names. It is a nullable Long, unlike the primitive
     * partId.
     */
    private Long recordId;

    private Integer begLocationId;

    private Integer endLocationId;

    private Integer locationGroupId;

    /**
     * The column holds up to 28 digits, 9 of them after the point, which leaves at most 19 before
     * it. For example, 12.5 is stored as 12.500000000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal changeQty;

    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date eventDate;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    public InventoryLogFpo() {
    }

    /**
     * The row id as a long, for callers that key rows of this table by long.
     */
    @Override
    public long getLongId() {
        return id;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public PartFpo getPart() {
        return part;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public Integer getBegLocationId() {
        return begLocationId;
    }

    public void setBegLocationId(Integer begLocationId) {
        this.begLocationId = begLocationId;
    }

    public Integer getEndLocationId() {
        return endLocationId;
    }

    public void setEndLocationId(Integer endLocationId) {
        this.endLocationId = endLocationId;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(Integer locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    public BigDecimal getChangeQty() {
        return changeQty;
    }

    public void setChangeQty(BigDecimal changeQty) {
        this.changeQty = changeQty;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * Keeps only the low 32 bits of the long id. Ids up to 2147483647 come back unchanged, but
     * 2147483648 comes back as -2147483648.
     */
    @Override
    public int getId() {
        return (int) id;
    }

    /**
     * The int is widened to long, so ids beyond the int range cannot be set through this method.
     */
    @Override
    public void setId(int id) {
        this.id = id;
    }
}
