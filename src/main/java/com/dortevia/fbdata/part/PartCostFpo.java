/*
 * Maps the PartCost table to a plain entity whose fields are all columns set through setters, with
 * partId as a bare key that has no mapped relation to the part.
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
 * Average cost and costed quantity of a part.
 */
@Entity
@Table(name = "PartCost")
public class PartCostFpo extends FBData<PartCostFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Owning part's key; PartFpo reads these rows through its partCostList, which is joined on
     * this column.
     */
    private int partId;

    /**
     * Holds up to 28 digits with 9 after the point, leaving 19 before it, so 12.5 is kept as
     * 12.500000000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal avgCost;

    @Column(precision = 28, scale = 9)
    private BigDecimal qty;

    public PartCostFpo() {
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public BigDecimal getAvgCost() {
        return avgCost;
    }

    public void setAvgCost(BigDecimal avgCost) {
        this.avgCost = avgCost;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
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
