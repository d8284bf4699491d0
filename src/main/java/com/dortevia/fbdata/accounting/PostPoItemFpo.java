/*
 * Maps the PostPoItem table: one line of a purchase order posting, linked to its parent PostPo
 * and, optionally, to a purchase order line and a receipt line. Each link is a writable id field
 * plus a read-only lazy association over the same column, so links change only through the id
 * setters.
 */
package com.dortevia.fbdata.accounting;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.receiving.ReceiptItemFpo;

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
 * A line of a purchase order posting.
 */
@Entity
@Table(name = "PostPoItem")
public class PostPoItemFpo extends FBData<PostPoItemFpo> {

    /**
     * -1 until the identity column assigns the key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Primitive, so every line has a parent id, 0 if it was never set; the parent's item list is
     * read through this column.
     */
    private int postPoId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "postPoId", insertable = false, updatable = false)
    private PostPoFpo postPo;

    /**
     * An Integer, so a line may carry no purchase order line; the poItem association is then null.
     */
    private Integer poItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "poItemId", insertable = false, updatable = false)
    private PurchaseOrderItemFpo poItem;

    /**
     * Also nullable; when it is set, receiptItem loads that receipt line on first access.
     */
    private Integer receiptItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "receiptItemId", insertable = false, updatable = false)
    private ReceiptItemFpo receiptItem;

    /**
     * Up to 19 digits before the point and 9 after; 3 becomes 3.000000000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qty;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    private String extTxnId;

    /**
     * Text, like extTxnId and extTxnHash.
     */
    private String extTxnLineId;

    private String extTxnHash;

    public int getPostPoId() {
        return postPoId;
    }

    public void setPostPoId(int postPoId) {
        this.postPoId = postPoId;
    }

    public Integer getPoItemId() {
        return poItemId;
    }

    public void setPoItemId(Integer poItemId) {
        this.poItemId = poItemId;
    }

    public Integer getReceiptItemId() {
        return receiptItemId;
    }

    public void setReceiptItemId(Integer receiptItemId) {
        this.receiptItemId = receiptItemId;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getExtTxnId() {
        return extTxnId;
    }

    public void setExtTxnId(String extTxnId) {
        this.extTxnId = extTxnId;
    }

    public String getExtTxnLineId() {
        return extTxnLineId;
    }

    public void setExtTxnLineId(String extTxnLineId) {
        this.extTxnLineId = extTxnLineId;
    }

    public String getExtTxnHash() {
        return extTxnHash;
    }

    public void setExtTxnHash(String extTxnHash) {
        this.extTxnHash = extTxnHash;
    }

    /**
     * FBData's key accessors over the identity field.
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
