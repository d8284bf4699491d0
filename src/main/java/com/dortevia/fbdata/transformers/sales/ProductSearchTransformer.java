/*
 * Holds one product row, optionally joined to its part, in final fields read back through getters.
 * Two constructors serve two query shapes. The first takes all twenty-two columns; the second
 * takes sixteen and forwards them, passing null for qbClassId, taxId, uomIntegral, partActiveFlag,
 * partConfigurable and partDefaultBomId. Those six getters therefore return null for every row
 * built by the second constructor. Nothing is validated or converted.
 */
package com.dortevia.fbdata.transformers.sales;

import java.math.BigDecimal;

/**
 * A product with its UOM and its part's main columns; the part columns are null for a product
 * with no part. The product list fills every field, the product search only some (the others are
 * null).
 */
public class ProductSearchTransformer {

    private final Integer id;
    private final Integer qbClassId;
    private final Integer taxId;
    private final String num;
    private final String description;
    private final String upc;
    private final String sku;
    private final Integer uomId;
    private final String uomCode;
    private final Boolean uomIntegral;
    private final Boolean activeFlag;
    private final Boolean showSoComboFlag;
    private final Boolean kitFlag;
    private final BigDecimal price;
    private final Integer partId;
    private final Integer partTypeId;
    private final Boolean partActiveFlag;
    private final Boolean partConfigurable;
    private final String partNum;
    private final String partDescription;
    private final Integer partDefaultBomId;
    private final String partUomCode;

    /**
     * The product list's row.
     */
    public ProductSearchTransformer(Integer partId, Integer id, Integer qbClassId, Integer taxId, String num,
                                    String description, String upc, String sku, Integer uomId, String uomCode,
                                    Boolean uomIntegral, Integer partTypeId, Boolean partActiveFlag, Boolean activeFlag,
                                    Boolean showSoComboFlag, Boolean partConfigurable, String partNum,
                                    String partDescription, Integer partDefaultBomId, Boolean kitFlag,
                                    String partUomCode, BigDecimal price) {
        // The parameter order follows the select, not the field declarations: partId comes first
        // and price last. The assignments go by name, so reordering these lines changes nothing,
        // but moving a parameter changes which column it receives.
        this.id = id;
        this.qbClassId = qbClassId;
        this.taxId = taxId;
        this.num = num;
        this.description = description;
        this.upc = upc;
        this.sku = sku;
        this.uomId = uomId;
        this.uomCode = uomCode;
        this.uomIntegral = uomIntegral;
        this.activeFlag = activeFlag;
        this.showSoComboFlag = showSoComboFlag;
        this.kitFlag = kitFlag;
        this.price = price;
        this.partId = partId;
        this.partTypeId = partTypeId;
        this.partActiveFlag = partActiveFlag;
        this.partConfigurable = partConfigurable;
        this.partNum = partNum;
        this.partDescription = partDescription;
        this.partDefaultBomId = partDefaultBomId;
        this.partUomCode = partUomCode;
    }

    /**
     * The product search's row.
     */
    public ProductSearchTransformer(Integer id, String num, String description, String sku, String upc,
                                    Boolean activeFlag, Boolean showSoComboFlag, Boolean kitFlag, String partNum,
                                    String partDescription, Integer partId, Integer partTypeId, Integer uomId,
                                    String uomCode, String partUomCode, BigDecimal price) {
        // Reorders the sixteen search columns into the list constructor's positions. For example,
        // sku and upc arrive as sku then upc but are forwarded as upc then sku, and partId moves
        // from eleventh to first. Any field added to the list constructor needs a matching
        // argument here, usually null.
        this(partId, id, null, null, num, description, upc, sku, uomId, uomCode, null, partTypeId, null, activeFlag,
                showSoComboFlag, null, partNum, partDescription, null, kitFlag, partUomCode, price);
    }

    public Integer getId() {
        return id;
    }

    public Integer getQbClassId() {
        return qbClassId;
    }

    public Integer getTaxId() {
        return taxId;
    }

    public String getNum() {
        return num;
    }

    public String getDescription() {
        return description;
    }

    public String getUpc() {
        return upc;
    }

    public String getSku() {
        return sku;
    }

    public Integer getUomId() {
        return uomId;
    }

    public String getUomCode() {
        return uomCode;
    }

    public Boolean getUomIntegral() {
        return uomIntegral;
    }

    public Boolean getActiveFlag() {
        return activeFlag;
    }

    public Boolean getShowSoComboFlag() {
        return showSoComboFlag;
    }

    public Boolean getKitFlag() {
        return kitFlag;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public Integer getPartId() {
        return partId;
    }

    public Integer getPartTypeId() {
        return partTypeId;
    }

    public Boolean getPartActiveFlag() {
        return partActiveFlag;
    }

    public Boolean getPartConfigurable() {
        return partConfigurable;
    }

    public String getPartNum() {
        return partNum;
    }

    public String getPartDescription() {
        return partDescription;
    }

    public Integer getPartDefaultBomId() {
        return partDefaultBomId;
    }

    public String getPartUomCode() {
        return partUomCode;
    }
}
