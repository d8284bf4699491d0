/*
 * Maps the PickItem table to one line of a pick: the owning pick, the order line being served, the
 * part and a quantity in a unit of measure. The pick, order type, order lines and part are each
 * kept as a written id field beside a lazy read-only relation on the same column, so setters
 * change ids and loaded relations follow only after a reload. The four order-line ids are nullable
 * Integers that this class never compares with orderTypeId, so callers keep them consistent.
 */
package com.dortevia.fbdata.picking;

import com.evnt.util.Quantity;
import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.lists.OrderTypeFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * One line of a pick. Exactly one of soItemId, poItemId, xoItemId and woItemId is set, matching
 * orderTypeId.
 */
@Entity
@Table(name = "PickItem")
public class PickItemFpo extends FBData<PickItemFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Written key of the owning pick; PickFpo's pickItems list is joined on this column.
     */
    private int pickId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "pickId", insertable = false, updatable = false)
    private PickFpo pick;

    private int typeId;

    private int statusId;

    /**
     * Decides which line id is meaningful; for example a sales-order type goes with soItemId set
     * and the other three null.
     */
    private int orderTypeId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "orderTypeId", insertable = false, updatable = false)
    private OrderTypeFpo orderTypeFPO;

    /**
     * Bare order key with no relation, since the table it refers to depends on orderTypeId and one
     * JPA relation cannot follow that.
     */
    private int orderId;

    /**
     * Nullable so the unused line ids can stay null; a relation whose id is null loads as null.
     */
    private Integer soItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "soItemId", insertable = false, updatable = false)
    private SalesOrderItemFpo soItem;

    private Integer poItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "poItemId", insertable = false, updatable = false)
    private PurchaseOrderItemFpo poItem;

    private Integer xoItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "xoItemId", insertable = false, updatable = false)
    private XoItemFpo xoItem;

    private Integer woItemId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "woItemId", insertable = false, updatable = false)
    private WorkOrderItemFpo woItem;

    /**
     * An int part key, so every line has a part value, 0 if never set; the part relation reads the
     * same column.
     */
    private int partId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private PartFpo part;

    /**
     * Stored with 28 digits and 9 decimals, in the unit given by uomId, which is a separate column
     * from PartFpo's own uomId.
     */
    @Column(precision = 28, scale = 9)
    private Quantity qty;

    private int uomId;

    /**
     * Nullable bare key with no mapped relation.
     */
    private Integer shipId;

    public int getPickId() {
        return pickId;
    }

    public void setPickId(int pickId) {
        this.pickId = pickId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(int orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public Integer getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Integer soItemId) {
        this.soItemId = soItemId;
    }

    public Integer getPoItemId() {
        return poItemId;
    }

    public void setPoItemId(Integer poItemId) {
        this.poItemId = poItemId;
    }

    public Integer getXoItemId() {
        return xoItemId;
    }

    public void setXoItemId(Integer xoItemId) {
        this.xoItemId = xoItemId;
    }

    public Integer getWoItemId() {
        return woItemId;
    }

    public void setWoItemId(Integer woItemId) {
        this.woItemId = woItemId;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public Quantity getQty() {
        return qty;
    }

    public void setQty(Quantity qty) {
        this.qty = qty;
    }

    public int getUomId() {
        return uomId;
    }

    public void setUomId(int uomId) {
        this.uomId = uomId;
    }

    public Integer getShipId() {
        return shipId;
    }

    public void setShipId(Integer shipId) {
        this.shipId = shipId;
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
