/*
 * Gathers a product's price, standard and average cost, and part and UOM ids for pricing rules.
 * The nine constructor columns are fixed at creation. The seven later fields are mutable: the
 * Money, BigDecimal and Integer ones start at null and the two int UOM ids start at 0, so a row
 * whose setters were never called reads as no cost and UOM 0. Null part and part-UOM ids are
 * turned into 0 at construction.
 */
package com.dortevia.fbdata.transformers.sales;

import com.evnt.util.Money;

import java.math.BigDecimal;

/**
 * Price and cost information of a product for pricing rules. The product, part and cost columns
 * are built by multiselect in the constructor's order; the vendor, customer and manufactured
 * costs are filled in afterwards through the setters.
 */
public class PricingRuleInfoTransformer {

    private final Integer productId;
    private final String productNum;
    private final String productDescription;
    private final BigDecimal productPrice;
    private final BigDecimal stdCost;
    private final BigDecimal avgCost;
    private final Integer partUomId;
    private final int partId;
    private final Integer productUomId;

    private Money defaultVendorPartLastCost;
    /**
     * Primitive int, so an unset default vendor UOM reads 0, while lastManufacturedUomId is an
     * Integer and reads null when unset.
     */
    private int defaultVendorPartUomId;
    private Money vendorPartLastCost;
    private int vendorPartUomId;
    private BigDecimal customerPartLastPrice;
    private Money lastManufacturedCost;
    private Integer lastManufacturedUomId;

    /**
     * partId arrives as an Integer but is stored as an int, so a null column must be mapped before
     * unboxing; assigning it directly would throw NullPointerException.
     */
    public PricingRuleInfoTransformer(Integer productId, String productNum, String productDescription,
                                      BigDecimal productPrice, BigDecimal stdCost, BigDecimal avgCost,
                                      Integer partUomId, Integer partId, Integer productUomId) {
        this.productId = productId;
        this.productNum = productNum;
        this.productDescription = productDescription;
        this.productPrice = productPrice;
        this.stdCost = stdCost;
        this.avgCost = avgCost;
        // partUomId stays an Integer field but gets the same null-to-0 mapping, so getPartUomId
        // never returns null. For example, a product with no part yields partId 0 and partUomId 0.
        this.partUomId = partUomId == null ? 0 : partUomId;
        // A product without a part (a kit) has a null part id: 0 means none.
        this.partId = partId == null ? 0 : partId;
        // productUomId is stored as given, so unlike the part's UOM it can be null.
        this.productUomId = productUomId;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getProductNum() {
        return productNum;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public BigDecimal getProductPrice() {
        return productPrice;
    }

    public BigDecimal getStdCost() {
        return stdCost;
    }

    public BigDecimal getAvgCost() {
        return avgCost;
    }

    /** The part's UOM, 0 when the product has no part. */
    public Integer getPartUomId() {
        return partUomId;
    }

    /** The product's part, 0 when it has none. */
    public int getPartId() {
        return partId;
    }

    public Integer getProductUomId() {
        return productUomId;
    }

    public Money getDefaultVendorPartLastCost() {
        return defaultVendorPartLastCost;
    }

    public void setDefaultVendorPartLastCost(Money defaultVendorPartLastCost) {
        this.defaultVendorPartLastCost = defaultVendorPartLastCost;
    }

    public int getDefaultVendorPartUomId() {
        return defaultVendorPartUomId;
    }

    public void setDefaultVendorPartUomId(int defaultVendorPartUomId) {
        this.defaultVendorPartUomId = defaultVendorPartUomId;
    }

    public Money getVendorPartLastCost() {
        return vendorPartLastCost;
    }

    public void setVendorPartLastCost(Money vendorPartLastCost) {
        this.vendorPartLastCost = vendorPartLastCost;
    }

    public int getVendorPartUomId() {
        return vendorPartUomId;
    }

    public void setVendorPartUomId(int vendorPartUomId) {
        this.vendorPartUomId = vendorPartUomId;
    }

    public BigDecimal getCustomerPartLastPrice() {
        return customerPartLastPrice;
    }

    public void setCustomerPartLastPrice(BigDecimal customerPartLastPrice) {
        this.customerPartLastPrice = customerPartLastPrice;
    }

    public Money getLastManufacturedCost() {
        return lastManufacturedCost;
    }

    public void setLastManufacturedCost(Money lastManufacturedCost) {
        this.lastManufacturedCost = lastManufacturedCost;
    }

    public Integer getLastManufacturedUomId() {
        return lastManufacturedUomId;
    }

    public void setLastManufacturedUomId(Integer lastManufacturedUomId) {
        this.lastManufacturedUomId = lastManufacturedUomId;
    }
}
