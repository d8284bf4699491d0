/*
 * Immutable holder for one inventory-search row. The part number, quantity, part description, part
 * id and the UOM's id, name and code sit in final fields, and each getter returns its field
 * unchanged.
 */
package com.dortevia.fbdata.inventory;

import java.math.BigDecimal;

/**
 * The inventory search row, built by multiselect; the quantity is null for a part with no tags.
 */
public class InventorySearchImpl implements InventorySearch {

    private final String partNum;
    private final BigDecimal qty;
    private final String partDescription;
    private final Integer partId;
    private final Integer uomId;
    private final String uomName;
    private final String uomCode;

    /**
     * The arguments bind by position. qty comes second, between partNum and partDescription, and
     * uomName comes before uomCode; since both are strings, a misordered caller still compiles.
     */
    public InventorySearchImpl(String partNum, BigDecimal qty, String partDescription, Integer partId, Integer uomId,
                               String uomName, String uomCode) {
        this.partNum = partNum;
        this.qty = qty;
        this.partDescription = partDescription;
        this.partId = partId;
        this.uomId = uomId;
        this.uomName = uomName;
        this.uomCode = uomCode;
    }

    @Override
    public String getPartNum() {
        return partNum;
    }

    /**
     * The quantity may be null rather than zero, so callers that add or compare quantities must
     * check for null first.
     */
    @Override
    public BigDecimal getQty() {
        return qty;
    }

    @Override
    public String getPartDescription() {
        return partDescription;
    }

    @Override
    public Integer getPartId() {
        return partId;
    }

    @Override
    public Integer getUomId() {
        return uomId;
    }

    @Override
    public String getUomName() {
        return uomName;
    }

    @Override
    public String getUomCode() {
        return uomCode;
    }
}
