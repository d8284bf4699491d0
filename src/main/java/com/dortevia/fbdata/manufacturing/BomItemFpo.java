/*
 * Maps one BomItem row: a line of a BOM with its type, part, quantity, unit, optional group, sort
 * position and stage flag. Each link is a writable id plus a lazy read-only relationship to
 * BomFpo, BomItemGroupFpo, PartFpo or UomFpo, none of which has a getter here. Default locations
 * per location group are the BomItemToLocation rows keyed by this item's id.
 */
package com.dortevia.fbdata.manufacturing;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.part.PartFpo;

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
 * One line of a BOM.
 */
@Entity
@Table(name = "BomItem")
public class BomItemFpo extends CustomFieldEntityInt<BomItemFpo> {

    /**
     * Stays -1 until the provider assigns the generated key. BomItemToLocation rows refer to this
     * value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * The column that BomFpo's item list joins on, so setting it moves the line to another BOM.
     */
    private int bomId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "bomId", insertable = false, updatable = false)
    private BomFpo bom;

    /**
     * Null leaves the line outside any group. BomItemGroupFpo's item list joins on this column.
     */
    private Integer bomItemGroupId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "bomItemGroupId", insertable = false, updatable = false)
    private BomItemGroupFpo bomItemGroup;

    /** BOM item type, see BOMItemTypeConst. */
    private int typeId;

    private String description;

    /**
     * Nullable, so a line need not name a part.
     */
    private Integer partId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private PartFpo part;

    /**
     * Holds up to 19 digits before the point and 9 after. For example, 3 is kept as 3.000000000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal quantity;

    /**
     * Nullable here, unlike the primitive uomId of XoItemFpo.
     */
    private Integer uomId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "uomId", insertable = false, updatable = false)
    private UomFpo uom;

    /** Sort order of the item within its type. */
    private int sortIdConfig;

    /** True when the item is built from another BOM, its stage BOM. */
    private boolean stage;

    /**
     * Plain id with no relationship mapped. The stage flag above is stored separately and nothing
     * here keeps the two in step.
     */
    private Integer stageBomId;

    /**
     * Read-only. A location row belongs to this item through its own bomItemId, so adding to this
     * list writes nothing.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "bomItemId", insertable = false, updatable = false)
    private List<BomItemToLocationFpo> bomItemToLocationList;

    public int getBomId() {
        return bomId;
    }

    public void setBomId(int bomId) {
        this.bomId = bomId;
    }

    public Integer getBomItemGroupId() {
        return bomItemGroupId;
    }

    public void setBomItemGroupId(Integer bomItemGroupId) {
        this.bomItemGroupId = bomItemGroupId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getPartId() {
        return partId;
    }

    public void setPartId(Integer partId) {
        this.partId = partId;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Integer getUomId() {
        return uomId;
    }

    public void setUomId(Integer uomId) {
        this.uomId = uomId;
    }

    public int getSortIdConfig() {
        return sortIdConfig;
    }

    public void setSortIdConfig(int sortIdConfig) {
        this.sortIdConfig = sortIdConfig;
    }

    public boolean isStage() {
        return stage;
    }

    public void setStage(boolean stage) {
        this.stage = stage;
    }

    public Integer getStageBomId() {
        return stageBomId;
    }

    public void setStageBomId(Integer stageBomId) {
        this.stageBomId = stageBomId;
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
