/*
 * Maps a row of the VendorPart table as a JPA entity linking one vendor, one part and one UOM.
 * Each link is stored as a plain int id column that is written, plus a lazy ManyToOne on the same
 * column that is insertable and updatable false and only read. The setters change the ids, not the
 * loaded objects. lastCost is a fixed-size decimal and lastDate a full timestamp.
 */
package com.dortevia.fbdata.vendor;

import com.dortevia.fbdata.FBData;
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
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * What one vendor calls a part and what it last cost from that vendor, per unit of measure.
 */
@Entity
@Table(name = "VendorPart")
public class VendorPartFpo extends FBData<VendorPartFpo> {

    /**
     * Stays -1 until the database assigns the identity value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * The three int ids default to 0 on a new object and are what the row stores, so set them
     * before saving.
     */
    private int vendorId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "vendorId", insertable = false, updatable = false)
    private VendorFpo vendor;

    private int partId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private PartFpo part;

    private int uomId;

    /**
     * Loaded only when first accessed, and never written from here. To change the unit, set uomId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "uomId", insertable = false, updatable = false)
    private UomFpo uom;

    private String vendorPartNumber;

    /** Marks the part's default vendor part. */
    private boolean defaultFlag;

    /**
     * Precision 28 and scale 9 allow up to 19 whole digits and 9 decimals.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal lastCost;

    /** When the part was last bought from this vendor. */
    @Temporal(TemporalType.TIMESTAMP)
    private Date lastDate;

    /** Lead time in days. */
    private int leadTime;

    /**
     * JPA needs this no-argument constructor to build the entity when it loads a row.
     */
    public VendorPartFpo() {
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

    public int getUomId() {
        return uomId;
    }

    public void setUomId(int uomId) {
        this.uomId = uomId;
    }

    public String getVendorPartNumber() {
        return vendorPartNumber;
    }

    public void setVendorPartNumber(String vendorPartNumber) {
        this.vendorPartNumber = vendorPartNumber;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public BigDecimal getLastCost() {
        return lastCost;
    }

    public void setLastCost(BigDecimal lastCost) {
        this.lastCost = lastCost;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }

    public int getLeadTime() {
        return leadTime;
    }

    public void setLeadTime(int leadTime) {
        this.leadTime = leadTime;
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
