/*
 * Maps a row of the WorkOrderItem table. Each row is one line of a work order, with an optional
 * manufacture order item, a part and unit, target and used quantities, a cost and a sort position.
 * Links are written through woId, moItemId and partId, while wo, moItem and part are read-only
 * lazy associations over those columns.
 */
package com.dortevia.fbdata.manufacturing;

import com.dortevia.fbdata.FBData;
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

import java.math.BigDecimal;

/**
 * One line of a work order.
 */
@Entity
@Table(name = "WorkOrderItem")
public class WorkOrderItemFpo extends FBData<WorkOrderItemFpo> {

    /**
     * -1 marks a line that has not been inserted yet.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * This key is required: as an int it cannot hold null, unlike the Integer moItemId, which may
     * be left empty.
     */
    private int woId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "woId", insertable = false, updatable = false)
    private WorkOrderFpo wo;

    private Integer moItemId;

    /**
     * A read-only lazy view that is null when moItemId is null.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "moItemId", insertable = false, updatable = false)
    private ManufactureOrderItemFpo moItem;

    /** BOM item type, see BOMItemTypeConst. */
    private int typeId;

    private Integer partId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private PartFpo part;

    private Integer uomId;

    /**
     * The target and used quantities and the cost all allow 19 digits before the point and 9
     * after.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyTarget;

    @Column(precision = 28, scale = 9)
    private BigDecimal qtyUsed;

    @Column(precision = 28, scale = 9)
    private BigDecimal cost;

    private int sortId;

    public int getWoId() {
        return woId;
    }

    public void setWoId(int woId) {
        this.woId = woId;
    }

    public Integer getMoItemId() {
        return moItemId;
    }

    public void setMoItemId(Integer moItemId) {
        this.moItemId = moItemId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public Integer getPartId() {
        return partId;
    }

    public void setPartId(Integer partId) {
        this.partId = partId;
    }

    public Integer getUomId() {
        return uomId;
    }

    public void setUomId(Integer uomId) {
        this.uomId = uomId;
    }

    public BigDecimal getQtyTarget() {
        return qtyTarget;
    }

    public void setQtyTarget(BigDecimal qtyTarget) {
        this.qtyTarget = qtyTarget;
    }

    public BigDecimal getQtyUsed() {
        return qtyUsed;
    }

    public void setQtyUsed(BigDecimal qtyUsed) {
        this.qtyUsed = qtyUsed;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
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
