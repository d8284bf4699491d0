/*
 * Maps one KitItem row, linking a component product to its kit product and giving it a sort
 * position. The int and Integer id fields carry the foreign keys that get written, while the
 * product relation and kitOptionList are lazy, read-only views over those same columns.
 */
package com.dortevia.fbdata.product;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

/**
 * One item of a kit product.
 */
@Entity
@Table(name = "KitItem")
public class KitItemFpo extends FBData<KitItemFpo> {

    /**
     * Identity column: the database assigns the key on insert, and a new instance holds -1 until
     * then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /** The kit product this item belongs to. */
    private int kitProductId;

    /** The product the item adds to the kit. */
    private Integer productId;

    /**
     * Shares the productId column but is marked insertable and updatable false, so it only reads,
     * loading the product lazily on first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "productId", insertable = false, updatable = false)
    private ProductFpo product;

    /** Kit type, see KitTypeConst. */
    private int kitTypeId;

    /** Kit item type, see KitTypeConst. */
    private int kitItemTypeId;

    /**
     * Nullable, unlike the int columns, which hold 0 on a new instance until set.
     */
    private Integer uomId;

    private int sortOrder;

    /**
     * Loads the KitOption rows whose kitItemId equals this item's id; the list is read-only here,
     * so options are attached by setting kitItemId on each KitOptionFpo.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "kitItemId", insertable = false, updatable = false)
    private List<KitOptionFpo> kitOptionList;

    public int getKitProductId() {
        return kitProductId;
    }

    public void setKitProductId(int kitProductId) {
        this.kitProductId = kitProductId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public int getKitTypeId() {
        return kitTypeId;
    }

    public void setKitTypeId(int kitTypeId) {
        this.kitTypeId = kitTypeId;
    }

    public int getKitItemTypeId() {
        return kitItemTypeId;
    }

    public void setKitItemTypeId(int kitItemTypeId) {
        this.kitItemTypeId = kitItemTypeId;
    }

    public Integer getUomId() {
        return uomId;
    }

    public void setUomId(Integer uomId) {
        this.uomId = uomId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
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
