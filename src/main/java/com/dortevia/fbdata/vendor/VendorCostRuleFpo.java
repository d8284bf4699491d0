/*
 * Maps a row of the VendorCostRule table as a JPA entity. The vendor and part links are each kept
 * twice: once as a plain int id column that is read and written, and once as a lazy ManyToOne on
 * the same column marked insertable and updatable false. Only the int fields decide what is saved.
 * qty and unitCost are decimals of fixed size.
 */
package com.dortevia.fbdata.vendor;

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
 * A vendor's unit cost for a part from a given quantity on.
 */
@Entity
@Table(name = "VendorCostRule")
public class VendorCostRuleFpo extends FBData<VendorCostRuleFpo> {

    /**
     * Starts at -1 until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String name;

    private String description;

    /**
     * Setting this changes the stored vendor. It does not reload the vendor object below, which
     * keeps whatever was loaded before.
     */
    private int vendorId;

    /**
     * Loaded only when first accessed, and never written from here. To relink the rule, change
     * vendorId; the same holds for part and partId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "vendorId", insertable = false, updatable = false)
    private VendorFpo vendor;

    private int partId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private PartFpo part;

    /**
     * Precision 28 with scale 9 leaves 19 digits before the point and 9 after. unitCost below uses
     * the same size.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qty;

    @Column(precision = 28, scale = 9)
    private BigDecimal unitCost;

    /**
     * JPA needs this no-argument constructor to build the entity when it loads a row.
     */
    public VendorCostRuleFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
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

    public BigDecimal getUnitCost() {
        return unitCost;
    }

    public void setUnitCost(BigDecimal unitCost) {
        this.unitCost = unitCost;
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
