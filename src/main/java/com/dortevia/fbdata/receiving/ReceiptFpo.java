/*
 * Maps one Receipt row, the header under which ReceiptItem rows are grouped by receiptId. Each
 * foreign key is a writable id field paired with a lazy, read-only relation on the same column.
 * The order link is therefore changed through setPoId, setSoId or setXoId, and the status through
 * setStatusId.
 */
package com.dortevia.fbdata.receiving;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.inventory.XoFpo;
import com.dortevia.fbdata.lists.OrderTypeFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

/**
 * The receipt of one purchase, sales (return) or transfer order at one location group; which
 * order it belongs to follows orderTypeId, and only the matching one of poId, soId and xoId is set.
 */
@Entity
@Table(name = "Receipt")
public class ReceiptFpo extends FBData<ReceiptFpo> {

    /**
     * Identity key from the database; -1 until the receipt is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Primitive int, so a new receipt holds 0 here until set; the orderTypeFPO relation reads this
     * column.
     */
    private int orderTypeId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "orderTypeId", insertable = false, updatable = false)
    private OrderTypeFpo orderTypeFPO;

    /**
     * The three order ids are nullable Integers, so the two that do not apply can stay null.
     */
    private Integer poId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "poId", insertable = false, updatable = false)
    private PurchaseOrderFpo purchaseOrder;

    private Integer soId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "soId", insertable = false, updatable = false)
    private SalesOrderFpo salesOrder;

    private Integer xoId;

    /**
     * Read-only lazy view of xoId; resolves to null when xoId is null.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "xoId", insertable = false, updatable = false)
    private XoFpo transferOrder;

    private int statusId;

    /**
     * Read-only lazy view of statusId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "statusId", insertable = false, updatable = false)
    private ReceiptStatusFpo status;

    private int locationGroupId;

    /**
     * Loads the items whose receiptId equals this id; adding to this list does not save or relink
     * any item.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "receiptId", insertable = false, updatable = false)
    private List<ReceiptItemFpo> receiptItemList;

    /**
     * No-argument constructor that JPA uses when loading rows.
     */
    public ReceiptFpo() {
    }

    public int getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(int orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public Integer getPoId() {
        return poId;
    }

    public void setPoId(Integer poId) {
        this.poId = poId;
    }

    public Integer getSoId() {
        return soId;
    }

    public void setSoId(Integer soId) {
        this.soId = soId;
    }

    public Integer getXoId() {
        return xoId;
    }

    public void setXoId(Integer xoId) {
        this.xoId = xoId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(int locationGroupId) {
        this.locationGroupId = locationGroupId;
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
