/*
 * Maps one Product row: its number, texts, codes, flags, price, and the ids of its part, unit of
 * measure, income account, class and tax. A foreign key with a mapped relation is held twice: as a
 * writable Integer id field, and as a lazy, read-only relation on the same column, so changes go
 * through the id setters. The collections load kit items by kitProductId and customer parts by
 * productId, and JPA does not write through any of them.
 */
package com.dortevia.fbdata.product;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.accounting.AsAccountFpo;
import com.dortevia.fbdata.customer.CustomerPartFpo;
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
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.util.Set;

/**
 * A product: what is sold, usually one part.
 */
@Entity
@Table(name = "Product")
public class ProductFpo extends CustomFieldEntityInt<ProductFpo> {

    /**
     * Identity key from the database; -1 until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Sets the column width to 70 characters when the schema is generated from these mappings.
     */
    @Column(length = 70)
    private String num;

    private String description;

    /**
     * TEXT column type, so details are not held to the default string column length.
     */
    @Column(columnDefinition = "TEXT")
    private String details;

    private String upc;

    private String sku;

    /**
     * Primitive booleans, so a new instance starts with each flag false until set.
     */
    private boolean activeFlag;

    private boolean kitFlag;

    private boolean showSoComboFlag;

    /**
     * Precision 28 with scale 9 leaves 19 digits before the point; for example, 1234.5 is stored
     * as 1234.500000000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal price;

    /**
     * Nullable: a product with no part keeps null here, and the part relation then resolves to
     * null.
     */
    private Integer partId;

    /**
     * Read-only mirror of partId, loaded lazily; assigning it does not change the stored partId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private PartFpo part;

    private Integer uomId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "uomId", insertable = false, updatable = false)
    private UomFpo uom;

    /**
     * Nullable key of the income account; the incomeAccount relation below reads the same column.
     */
    private Integer incomeAccountId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "incomeAccountId", insertable = false, updatable = false)
    private AsAccountFpo incomeAccount;

    private Integer qbClassId;

    private Integer taxId;

    /** The items of this kit. */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "kitProductId", insertable = false, updatable = false)
    private Set<KitItemFpo> kitItemList;

    /** The same items as kitItemList, for a second join. */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "kitProductId", insertable = false, updatable = false)
    private Set<KitItemFpo> kitProductList;

    /**
     * Loads the CustomerPart rows whose productId matches this product's id; read-only, as the
     * join column is neither inserted nor updated from this side.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "productId", insertable = false, updatable = false)
    private Set<CustomerPartFpo> customerPartList;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getUpc() {
        return upc;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public boolean isKitFlag() {
        return kitFlag;
    }

    public void setKitFlag(boolean kitFlag) {
        this.kitFlag = kitFlag;
    }

    public boolean isShowSoComboFlag() {
        return showSoComboFlag;
    }

    public void setShowSoComboFlag(boolean showSoComboFlag) {
        this.showSoComboFlag = showSoComboFlag;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Integer getPartId() {
        return partId;
    }

    public void setPartId(Integer partId) {
        this.partId = partId;
    }

    public Integer getUomId() {
        return uomId;
    }

    public void setUomId(Integer uomId) {
        this.uomId = uomId;
    }

    public Integer getIncomeAccountId() {
        return incomeAccountId;
    }

    public void setIncomeAccountId(Integer incomeAccountId) {
        this.incomeAccountId = incomeAccountId;
    }

    public Integer getQbClassId() {
        return qbClassId;
    }

    public void setQbClassId(Integer qbClassId) {
        this.qbClassId = qbClassId;
    }

    public Integer getTaxId() {
        return taxId;
    }

    public void setTaxId(Integer taxId) {
        this.taxId = taxId;
    }

    /**
     * Overrides the base class id accessors with this class's mapped identity field.
     */
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
