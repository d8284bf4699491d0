package com.dortevia.fbdata.views;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.util.Date;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;

/**
 * Read-only rows of the database view NextOrderView (src/main/resources/views.sql): one open
 * order line (PO, SO, TO item or work order item) for a part, with its quantities in the line's UOM.
 */
@Entity
@Immutable
@Subselect("SELECT * FROM NextOrderView")
public class NextOrderViewFpo extends FBData<NextOrderViewFpo> {

    /**
     * The id comes from the view and is never generated here.
     */
    @Id
    private int id = -1;

    /** OrderTypeConst id: PO, SO, TO or WO. */
    private int typeId;

    private int orderId;

    private String orderNum;

    private int orderStatusId;

    private int itemId;

    private int itemTypeId;

    /** Null for work order items, which have no status of their own. */
    private Integer itemStatusId;

    private int partId;

    /**
     * Integer, so the view may give null for these; int would fail to load such rows.
     */
    private Integer locationGroupId;

    private Integer uomId;

    /**
     * Both quantities are in the line's UOM, not the part's, so convert before comparing them with
     * QtyInventoryView, which uses the part's UOM.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyToFulfill;

    @Column(precision = 28, scale = 9)
    private BigDecimal qtyFulfilled;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateScheduled;

    public NextOrderViewFpo() {
    }

    public int getTypeId() {
        return typeId;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getOrderStatusId() {
        return orderStatusId;
    }

    public int getItemId() {
        return itemId;
    }

    public int getItemTypeId() {
        return itemTypeId;
    }

    public Integer getItemStatusId() {
        return itemStatusId;
    }

    public int getPartId() {
        return partId;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }

    public Integer getUomId() {
        return uomId;
    }

    public BigDecimal getQtyToFulfill() {
        return qtyToFulfill;
    }

    public BigDecimal getQtyFulfilled() {
        return qtyFulfilled;
    }

    public Date getDateScheduled() {
        return dateScheduled;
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
