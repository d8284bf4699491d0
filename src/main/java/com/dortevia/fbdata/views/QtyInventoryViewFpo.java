package com.dortevia.fbdata.views;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.math.BigDecimal;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;

/**
 * Read-only rows of the database view QtyInventoryView (src/main/resources/views.sql): per part
 * and location group, the quantity on hand, not available, allocated to and on order from open
 * orders, in the part's UOM.
 */
@Entity
@Immutable
@Subselect("SELECT * FROM QtyInventoryView")
public class QtyInventoryViewFpo extends FBData<QtyInventoryViewFpo> {

    /**
     * The id comes from the view and is never generated here.
     */
    @Id
    private int id = -1;

    private int partId;

    /**
     * Rows built by the summing constructor are per part only and keep 0 here.
     */
    private int locationGroupId;

    /** Qty of the child and virtual tags. */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyOnHand;

    /** Qty less committed qty of tags in locations not counted as available (in-transit left out). */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyNotAvailable;

    /** Qty still to ship on open drop-ship SO items. */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyDropShip;

    /** Qty still to send on open outsourced PO items (the part sent out). */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyAllocatedPo;

    /** Qty still to ship on open sale SO items. */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyAllocatedSo;

    /** Qty still to fulfill on open TO items leaving this location group. */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyAllocatedTo;

    /** Target qty of raw goods on open work orders. */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyAllocatedMo;

    /** Qty still to receive on open purchase PO items (and the part coming back from outsourcing). */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyOnOrderPo;

    /** Qty still to receive on open credit-return SO items. */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyOnOrderSo;

    /** Qty still to fulfill on open TO items coming into this location group. */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyOnOrderTo;

    /** Target qty of finished goods on open work orders. */
    @Column(precision = 28, scale = 9)
    private BigDecimal qtyOnOrderMo;

    /**
     * The no-arg constructor is used by JPA to load view rows.
     */
    public QtyInventoryViewFpo() {
    }

    /**
     * One row of summed quantities per part, as InventoryLogRepository selects them (the order of the
     * parameters is the order of its multiselect).
     */
    public QtyInventoryViewFpo(Integer partId,
            BigDecimal qtyOnHand, BigDecimal qtyNotAvailable, BigDecimal qtyDropShip,
            BigDecimal qtyAllocatedPo, BigDecimal qtyAllocatedSo, BigDecimal qtyAllocatedTo,
            BigDecimal qtyAllocatedMo, BigDecimal qtyOnOrderPo, BigDecimal qtyOnOrderSo,
            BigDecimal qtyOnOrderTo, BigDecimal qtyOnOrderMo) {
        // partId is a primitive int, and unboxing a null Integer would throw, so null maps to 0.
        this.partId = partId == null ? 0 : partId;
        this.qtyOnHand = qtyOnHand;
        this.qtyNotAvailable = qtyNotAvailable;
        this.qtyDropShip = qtyDropShip;
        this.qtyAllocatedPo = qtyAllocatedPo;
        this.qtyAllocatedSo = qtyAllocatedSo;
        this.qtyAllocatedTo = qtyAllocatedTo;
        this.qtyAllocatedMo = qtyAllocatedMo;
        this.qtyOnOrderPo = qtyOnOrderPo;
        this.qtyOnOrderSo = qtyOnOrderSo;
        this.qtyOnOrderTo = qtyOnOrderTo;
        this.qtyOnOrderMo = qtyOnOrderMo;
    }

    public int getPartId() {
        return partId;
    }

    /**
     * Returns 0 for rows built by the summing constructor, which sets no location group.
     */
    public int getLocationGroupId() {
        return locationGroupId;
    }

    public BigDecimal getQtyOnHand() {
        return qtyOnHand;
    }

    public BigDecimal getQtyNotAvailable() {
        return qtyNotAvailable;
    }

    public BigDecimal getQtyDropShip() {
        return qtyDropShip;
    }

    public BigDecimal getQtyAllocatedPo() {
        return qtyAllocatedPo;
    }

    public BigDecimal getQtyAllocatedSo() {
        return qtyAllocatedSo;
    }

    public BigDecimal getQtyAllocatedTo() {
        return qtyAllocatedTo;
    }

    public BigDecimal getQtyAllocatedMo() {
        return qtyAllocatedMo;
    }

    public BigDecimal getQtyOnOrderPo() {
        return qtyOnOrderPo;
    }

    public BigDecimal getQtyOnOrderSo() {
        return qtyOnOrderSo;
    }

    public BigDecimal getQtyOnOrderTo() {
        return qtyOnOrderTo;
    }

    public BigDecimal getQtyOnOrderMo() {
        return qtyOnOrderMo;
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
