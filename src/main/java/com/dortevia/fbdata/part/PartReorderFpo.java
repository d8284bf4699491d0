/*
 * Maps the PartReorder table to a plain entity of bare ids and two decimal levels; PartFpo reads
 * these rows through partReorderList, joined on partId.
 */
package com.dortevia.fbdata.part;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.math.BigDecimal;

/**
 * Reorder point and order-up-to level of a part, company-wide or per location group.
 */
@Entity
@Table(name = "PartReorder")
public class PartReorderFpo extends FBData<PartReorderFpo> {

    /**
     * Stays -1 until the database assigns the key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Owning part's key, a bare int with no mapped relation; it is never null and reads 0 until
     * set.
     */
    private int partId;

    /** Null for the company-wide row. */
    private Integer locationGroupId;

    /**
     * Both levels keep 9 decimals within 28 digits and start null; compare them with compareTo
     * after a null check, since 5 and 5.000000000 differ under equals because their scales differ.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal reorderPoint;

    @Column(precision = 28, scale = 9)
    private BigDecimal orderUpToLevel;

    public PartReorderFpo() {
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(Integer locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    public BigDecimal getReorderPoint() {
        return reorderPoint;
    }

    public void setReorderPoint(BigDecimal reorderPoint) {
        this.reorderPoint = reorderPoint;
    }

    public BigDecimal getOrderUpToLevel() {
        return orderUpToLevel;
    }

    public void setOrderUpToLevel(BigDecimal orderUpToLevel) {
        this.orderUpToLevel = orderUpToLevel;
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
