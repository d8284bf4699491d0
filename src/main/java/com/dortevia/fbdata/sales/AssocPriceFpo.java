/*
 * JPA entity for the AssocPrice table that stores one price amount per product and associated
 * price type. The type is kept both as a writable id column and as a read-only lazy link to
 * AssocPriceTypeFpo.
 */
package com.dortevia.fbdata.sales;

import com.dortevia.fbdata.FBData;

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
 * The amount of one associated price type for one product.
 */
@Entity
@Table(name = "AssocPrice")
public class AssocPriceFpo extends FBData<AssocPriceFpo> {

    /**
     * The id is -1 until the identity column assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * A plain column with no mapped relation. A primitive int defaults to 0 when it is never set.
     */
    private int productId;

    private int assocPriceTypeId;

    /**
     * A read-only view of the assocPriceTypeId column. Setting assocPriceTypeId changes the stored
     * link, but an already loaded object here is not refreshed until the entity is read again.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "assocPriceTypeId", insertable = false, updatable = false)
    private AssocPriceTypeFpo assocPriceType;

    /**
     * Precision 28 with scale 9 leaves 19 digits before the decimal point and 9 after it, so 12.5
     * is stored as 12.500000000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal price;

    public AssocPriceFpo() {
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getAssocPriceTypeId() {
        return assocPriceTypeId;
    }

    public void setAssocPriceTypeId(int assocPriceTypeId) {
        this.assocPriceTypeId = assocPriceTypeId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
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
