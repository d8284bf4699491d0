/*
 * Maps one ProductToTree row linking the product in productId to the tree node in productTreeId,
 * with a lazy, read-only product relation on the same column.
 */
package com.dortevia.fbdata.product;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * Places a product under a node of the product tree.
 */
@Entity
@Table(name = "ProductToTree")
public class ProductToTreeFpo extends FBData<ProductToTreeFpo> {

    /**
     * Database-assigned identity; -1 on a new instance.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int productId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "productId", insertable = false, updatable = false)
    private ProductFpo product;

    /**
     * Plain int id of the ProductTree node; no relation is mapped for it, so it is matched only by
     * value.
     */
    private int productTreeId;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProductTreeId() {
        return productTreeId;
    }

    public void setProductTreeId(int productTreeId) {
        this.productTreeId = productTreeId;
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
