/*
 * JPA entity for the QuickListItem table. Each row links one product to one quick list through
 * plain int ids, with no mapped relations on either side.
 */
package com.dortevia.fbdata.sales;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A product on a quick list.
 */
@Entity
@Table(name = "QuickListItem")
public class QuickListItemFpo extends FBData<QuickListItemFpo> {

    /**
     * The id is -1 until the identity column assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /** The quick list this item belongs to. */
    private int qListId;

    /**
     * Stored only as an id, so loading the product takes a separate lookup.
     */
    private int productId;

    public QuickListItemFpo() {
    }

    /**
     * The bean property name follows the accessor, QListId, while the column name follows the
     * field, qListId.
     */
    public int getQListId() {
        return qListId;
    }

    public void setQListId(int qListId) {
        this.qListId = qListId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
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
