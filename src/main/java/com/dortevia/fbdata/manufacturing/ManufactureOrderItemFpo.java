/*
 * Maps one row of the ManufactureOrderItem table to a JPA entity that holds its order, BOM, part,
 * sales-item and unit keys plus two quantities. Each foreign key is kept twice. A plain id field
 * is the one that gets written, and a lazily loaded association over the same column is read-only,
 * so changing a link means calling the id setter; assigning an association object alone never
 * reaches the database. The parentId and parent pair lets items of this table form a tree. woList
 * gathers the work orders whose moItemId points back at this row.
 */
package com.dortevia.fbdata.manufacturing;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.util.List;

/**
 * One line of a manufacture order.
 */
@Entity
@Table(name = "ManufactureOrderItem")
public class ManufactureOrderItemFpo extends FBData<ManufactureOrderItemFpo> {

    /**
     * Holds -1 until the database assigns an identity value on insert, so -1 marks an item that
     * has not been saved yet.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int moId;

    /**
     * Because it is marked insertable = false and updatable = false, this association only reads
     * the order named by moId, and it is fetched lazily on first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "moId", insertable = false, updatable = false)
    private ManufactureOrderFpo manufactureOrder;

    /** BOM item type, see BOMItemTypeConst. */
    private int typeId;

    private int statusId;

    private String description;

    private Integer bomId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "bomId", insertable = false, updatable = false)
    private BomFpo bom;

    private Integer bomItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "bomItemId", insertable = false, updatable = false)
    private BomItemFpo bomItem;

    /** The item this one belongs to; null for a top-level BOM item. */
    private Integer parentId;

    /**
     * This is a self-reference over parentId: the parent is another row of this same table, read
     * lazily and never written through this field.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "parentId", insertable = false, updatable = false)
    private ManufactureOrderItemFpo parent;

    private int stageLevel;

    private Integer partId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private PartFpo part;

    private Integer soItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "soItemId", insertable = false, updatable = false)
    private SalesOrderItemFpo soItem;

    private Integer uomId;

    /**
     * Precision 28 with scale 9 leaves 19 digits before the decimal point and 9 after;
     * qtyFulfilled uses the same bounds.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyToFulfill;

    @Column(precision = 28, scale = 9)
    private BigDecimal qtyFulfilled;

    /**
     * Loaded lazily from WorkOrder rows whose moItemId equals this item's id. The join column is
     * read-only on this side, so adding to the list does not link a work order; set the work
     * order's moItemId instead.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "moItemId", insertable = false, updatable = false)
    private List<WorkOrderFpo> woList;

    public int getMoId() {
        return moId;
    }

    public void setMoId(int moId) {
        this.moId = moId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getBomId() {
        return bomId;
    }

    public void setBomId(Integer bomId) {
        this.bomId = bomId;
    }

    public Integer getBomItemId() {
        return bomItemId;
    }

    public void setBomItemId(Integer bomItemId) {
        this.bomItemId = bomItemId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public int getStageLevel() {
        return stageLevel;
    }

    public void setStageLevel(int stageLevel) {
        this.stageLevel = stageLevel;
    }

    public Integer getPartId() {
        return partId;
    }

    public void setPartId(Integer partId) {
        this.partId = partId;
    }

    public Integer getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Integer soItemId) {
        this.soItemId = soItemId;
    }

    public Integer getUomId() {
        return uomId;
    }

    public void setUomId(Integer uomId) {
        this.uomId = uomId;
    }

    public BigDecimal getQtyToFulfill() {
        return qtyToFulfill;
    }

    public void setQtyToFulfill(BigDecimal qtyToFulfill) {
        this.qtyToFulfill = qtyToFulfill;
    }

    public BigDecimal getQtyFulfilled() {
        return qtyFulfilled;
    }

    public void setQtyFulfilled(BigDecimal qtyFulfilled) {
        this.qtyFulfilled = qtyFulfilled;
    }

    /**
     * Overrides the FBData accessor, so code typed against the base class can read this key.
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
