/*
 * Holds sixteen final values for one reorder candidate. The constructor sets each value once and
 * its getter returns it unchanged. The part's unit of measure and the vendor's unit of measure are
 * kept side by side, and no conversion between them is done here.
 */
package com.dortevia.fbdata.transformers.purchasing;

import java.math.BigDecimal;

/**
 * A part to reorder on a purchase order: its UOM, reorder levels, and the vendor part to buy it
 * from (vendor columns are null when the part has none); the location group is 0 when the levels
 * are summed over all groups.
 */
public class AutoPoSelectHelperTransformer {

    private final Integer partId;
    private final String partNum;
    private final String partDescription;
    private final Integer partUomId;
    private final String partUomCode;
    /**
     * orderUpToLevel and reorderPoint are BigDecimal. Compare them with compareTo, since equals
     * also weighs scale and treats 5.0 and 5.00 as different.
     */
    private final BigDecimal orderUpToLevel;
    private final BigDecimal reorderPoint;
    private final String vendorUomCode;
    private final Integer vendorUomId;
    private final Integer vendorUomType;
    /**
     * The vendor fields can be null together, so test vendorId before relying on vendorName,
     * lastCost, leadTime or the vendor UOM values.
     */
    private final Integer vendorId;
    private final String vendorName;
    private final BigDecimal lastCost;
    private final Integer leadTime;
    private final String vendorPartNumber;
    /**
     * Comparing this value with the literal 0, as in getLocationGroupId() == 0, unboxes it and
     * throws NullPointerException when it is null.
     */
    private final Integer locationGroupId;

    /**
     * The sixteen parameters are positional, and vendorUomId, vendorUomType and vendorId are three
     * adjacent Integer parameters. A misordered argument there compiles and stores the value in
     * the wrong field.
     */
    public AutoPoSelectHelperTransformer(Integer partId, String partNum, String partDescription, Integer partUomId,
                                         String partUomCode, BigDecimal orderUpToLevel, BigDecimal reorderPoint,
                                         String vendorUomCode, Integer vendorUomId, Integer vendorUomType,
                                         Integer vendorId, String vendorName, BigDecimal lastCost, Integer leadTime,
                                         String vendorPartNumber, Integer locationGroupId) {
        this.partId = partId;
        this.partNum = partNum;
        this.partDescription = partDescription;
        this.partUomId = partUomId;
        this.partUomCode = partUomCode;
        this.orderUpToLevel = orderUpToLevel;
        this.reorderPoint = reorderPoint;
        this.vendorUomCode = vendorUomCode;
        this.vendorUomId = vendorUomId;
        this.vendorUomType = vendorUomType;
        this.vendorId = vendorId;
        this.vendorName = vendorName;
        this.lastCost = lastCost;
        this.leadTime = leadTime;
        this.vendorPartNumber = vendorPartNumber;
        this.locationGroupId = locationGroupId;
    }

    public Integer getPartId() {
        return partId;
    }

    public String getPartNum() {
        return partNum;
    }

    public String getPartDescription() {
        return partDescription;
    }

    public Integer getPartUomId() {
        return partUomId;
    }

    public String getPartUomCode() {
        return partUomCode;
    }

    public BigDecimal getOrderUpToLevel() {
        return orderUpToLevel;
    }

    public BigDecimal getReorderPoint() {
        return reorderPoint;
    }

    public String getVendorUomCode() {
        return vendorUomCode;
    }

    public Integer getVendorUomId() {
        return vendorUomId;
    }

    public Integer getVendorUomType() {
        return vendorUomType;
    }

    public Integer getVendorId() {
        return vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public BigDecimal getLastCost() {
        return lastCost;
    }

    public Integer getLeadTime() {
        return leadTime;
    }

    public String getVendorPartNumber() {
        return vendorPartNumber;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }
}
