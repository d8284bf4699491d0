package com.dortevia.fbdata.transformers.part;

import java.math.BigDecimal;

/**
 * A vendor cost rule as exported: the rule's id, name, description, quantity and unit cost, with
 * the part's number, the vendor's name and the part's UOM code; built by multiselect in this order.
 */
public class VendorCostExportData {

    private final Integer id;
    private final String name;
    private final String description;
    /**
     * Both amounts keep the scale they were read with. 5.0 and 5.00 are not equals(), so compare
     * with compareTo. Nothing here multiplies them.
     */
    private final BigDecimal qty;
    private final BigDecimal unitCost;
    private final String partNum;
    private final String vendorName;
    private final String uomCode;

    /**
     * Bound by position. name and description, then partNum, vendorName and uomCode, are runs of
     * Strings that would swap silently if the select's columns were reordered.
     */
    public VendorCostExportData(Integer id, String name, String description, BigDecimal qty, BigDecimal unitCost,
                                String partNum, String vendorName, String uomCode) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.qty = qty;
        this.unitCost = unitCost;
        this.partNum = partNum;
        this.vendorName = vendorName;
        this.uomCode = uomCode;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public BigDecimal getUnitCost() {
        return unitCost;
    }

    public String getPartNum() {
        return partNum;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getUomCode() {
        return uomCode;
    }
}
