/*
 * Maps one PostSoItem row to a JPA entity, keeping each foreign key twice. The int or Integer id
 * field is the column JPA actually inserts and updates. The @ManyToOne beside it is declared
 * insertable = false, updatable = false, so it only loads the related row lazily on first access.
 * The five-argument constructor serves as a projection target for a grouped query. It leaves id at
 * -1, postSOId at 0, and tax, cost, date and external id null.
 */
package com.dortevia.fbdata.accounting;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.receiving.ReceiptItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.shipping.ShipItemFpo;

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
 * A line of a sales order posting, tied to the shipped or received item it posts.
 */
@Entity
@Table(name = "PostSoItem")
public class PostSoItemFpo extends FBData<PostSoItemFpo> {

    /**
     * Holds -1 until the database assigns the IDENTITY value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * The writable key of the posting; postSo below only reads this same column.
     */
    private int postSOId;

    /**
     * Read-only association: assigning postSo changes nothing in the stored row, so set postSOId
     * to move the line to another posting.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "postSOId", insertable = false, updatable = false)
    private PostSoFpo postSo;

    private int soItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "soItemId", insertable = false, updatable = false)
    private SalesOrderItemFpo soItem;

    /**
     * Integer rather than int, so the column can be null when the line has no ship item;
     * receiptItemId works the same way.
     */
    private Integer shipItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "shipItemId", insertable = false, updatable = false)
    private ShipItemFpo shipItem;

    private Integer receiptItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "receiptItemId", insertable = false, updatable = false)
    private ReceiptItemFpo receiptItem;

    /**
     * Precision 28 with scale 9 allows 19 digits before the point and 9 after, so a quantity of
     * 12.5 is kept as 12.500000000; the three amounts below use the same size.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qty;

    @Column(precision = 28, scale = 9)
    private BigDecimal totalPrice;

    @Column(precision = 28, scale = 9)
    private BigDecimal totalTax;

    @Column(precision = 28, scale = 9)
    private BigDecimal postedTotalCost;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateLastModified;

    private String extTxnId;

    public PostSoItemFpo() {
    }

    /**
     * Built by PostSoItemRepository.findAllByPostSoIdGroupByItem: one row per sales order item,
     * with the largest ship and receipt item ids (0 when none) and the summed quantity and price.
     */
    public PostSoItemFpo(Integer soItemId, Integer shipItemId, Integer receiptItemId, BigDecimal qty,
                         BigDecimal totalPrice) {
        // Unboxing a null soItemId into the primitive field would throw NullPointerException, so a
        // null from the query becomes 0.
        this.soItemId = soItemId == null ? 0 : soItemId;
        // The ship and receipt ids are copied as given, so a group without them keeps whatever the
        // query returned, 0 or null.
        this.shipItemId = shipItemId;
        this.receiptItemId = receiptItemId;
        this.qty = qty;
        this.totalPrice = totalPrice;
    }

    public int getPostSOId() {
        return postSOId;
    }

    public void setPostSOId(int postSOId) {
        this.postSOId = postSOId;
    }

    public int getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(int soItemId) {
        this.soItemId = soItemId;
    }

    public Integer getShipItemId() {
        return shipItemId;
    }

    public void setShipItemId(Integer shipItemId) {
        this.shipItemId = shipItemId;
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

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public BigDecimal getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(BigDecimal totalTax) {
        this.totalTax = totalTax;
    }

    public BigDecimal getPostedTotalCost() {
        return postedTotalCost;
    }

    public void setPostedTotalCost(BigDecimal postedTotalCost) {
        this.postedTotalCost = postedTotalCost;
    }

    public Date getDateLastModified() {
        return dateLastModified;
    }

    public void setDateLastModified(Date dateLastModified) {
        this.dateLastModified = dateLastModified;
    }

    public String getExtTxnId() {
        return extTxnId;
    }

    public void setExtTxnId(String extTxnId) {
        this.extTxnId = extTxnId;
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
