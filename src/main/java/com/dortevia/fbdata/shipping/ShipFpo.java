/*
 * Maps a row of the Ship table: one shipment, with its number, status, the order it ships,
 * location group, carrier and service, carton count, ship-to details and ship date. Every foreign
 * key is held twice, as a plain id field that the setters write and as a lazy, read-only
 * association on the same column. Envers records history in Ship_Aud for the plain columns, while
 * every association and the item list are marked NotAudited and left out. targetAuditMode
 * NOT_AUDITED lets this audited entity refer to entities that are not audited themselves.
 */
package com.dortevia.fbdata.shipping;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.inventory.XoFpo;
import com.dortevia.fbdata.lists.OrderTypeFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;
import java.util.List;

import org.hibernate.envers.AuditTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.hibernate.envers.RelationTargetAuditMode;

/**
 * A shipment of a sales, purchase or transfer order. Audited; ShipRepository.purgeData also updates
 * the columns shipToName, shipToAddress and contact of the audit table Ship_Aud.
 */
@Entity
@Table(name = "Ship")
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
@AuditTable("Ship_Aud")
public class ShipFpo extends CustomFieldEntityInt<ShipFpo> {

    /**
     * Starts at -1 until the database assigns the identity value when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String num;

    private int statusId;

    /**
     * Left out of auditing and never written; the audit row still records statusId, so history
     * keeps the status as a number.
     */
    @NotAudited
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "statusId", insertable = false, updatable = false)
    private ShipStatusFpo status;

    private int orderTypeId;

    @NotAudited
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "orderTypeId", insertable = false, updatable = false)
    private OrderTypeFpo orderTypeFPO;

    /**
     * soId, poId and xoId are Integer, so each can be null in the row; orderTypeId is a primitive
     * and reads 0 when never set.
     */
    private Integer soId;

    @NotAudited
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "soId", insertable = false, updatable = false)
    private SalesOrderFpo salesOrder;

    private Integer poId;

    @NotAudited
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "poId", insertable = false, updatable = false)
    private PurchaseOrderFpo purchaseOrder;

    private Integer xoId;

    @NotAudited
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "xoId", insertable = false, updatable = false)
    private XoFpo transferOrder;

    /**
     * Primitive boolean, false until setOwnerIsFrom(true) is called.
     */
    private boolean ownerIsFrom;

    private int locationGroupId;

    @NotAudited
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "locationGroupId", insertable = false, updatable = false)
    private LocationGroupFpo locationGroup;

    private int carrierId;

    @NotAudited
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "carrierId", insertable = false, updatable = false)
    private CarrierFpo carrier;

    /**
     * Integer, so the service can be null while carrierId, a primitive, reads 0 when unset.
     */
    private Integer carrierServiceId;

    @NotAudited
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "carrierServiceId", insertable = false, updatable = false)
    private CarrierServiceFpo carrierService;

    /**
     * Kept as its own column; nothing in this class recounts it from the ShipCarton rows.
     */
    private int cartonCount;

    /**
     * shipToName, shipToAddress and contact are audited text columns, so their earlier values
     * remain in Ship_Aud after they change here.
     */
    private String shipToName;

    private String shipToAddress;

    private String contact;

    /**
     * TIMESTAMP keeps the time of day as well as the date; the field stays null until set.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateShipped;

    /**
     * Filled from ShipItem rows whose shipId equals this shipment's id; the join column lives on
     * ShipItem, and insertable/updatable false means adding to or removing from this list never
     * changes shipId. Loaded lazily, so first access needs an open persistence context.
     */
    @NotAudited
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "shipId", insertable = false, updatable = false)
    private List<ShipItemFpo> shipItemList;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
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

    public Integer getSoId() {
        return soId;
    }

    public void setSoId(Integer soId) {
        this.soId = soId;
    }

    public Integer getPoId() {
        return poId;
    }

    public void setPoId(Integer poId) {
        this.poId = poId;
    }

    public Integer getXoId() {
        return xoId;
    }

    public void setXoId(Integer xoId) {
        this.xoId = xoId;
    }

    public boolean isOwnerIsFrom() {
        return ownerIsFrom;
    }

    public void setOwnerIsFrom(boolean ownerIsFrom) {
        this.ownerIsFrom = ownerIsFrom;
    }

    public int getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(int locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    public int getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(int carrierId) {
        this.carrierId = carrierId;
    }

    public Integer getCarrierServiceId() {
        return carrierServiceId;
    }

    public void setCarrierServiceId(Integer carrierServiceId) {
        this.carrierServiceId = carrierServiceId;
    }

    public int getCartonCount() {
        return cartonCount;
    }

    public void setCartonCount(int cartonCount) {
        this.cartonCount = cartonCount;
    }

    public String getShipToName() {
        return shipToName;
    }

    public void setShipToName(String shipToName) {
        this.shipToName = shipToName;
    }

    public String getShipToAddress() {
        return shipToAddress;
    }

    public void setShipToAddress(String shipToAddress) {
        this.shipToAddress = shipToAddress;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Returns the stored Date itself, so changes a caller makes to it alter this entity's state.
     */
    public Date getDateShipped() {
        return dateShipped;
    }

    public void setDateShipped(Date dateShipped) {
        this.dateShipped = dateShipped;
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
