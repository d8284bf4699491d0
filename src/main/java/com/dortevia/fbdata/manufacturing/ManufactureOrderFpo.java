/*
 * Maps one ManufactureOrder row: number, status, location group, optional sales order and three
 * timestamps, plus lists of ManufactureOrderItem rows joined on their moId. Status and location
 * group follow the pattern of a writable int id beside a lazy read-only relationship. The sales
 * order has no id field, and the so relationship itself writes soId. All four item lists map the
 * same rows, and none of them has a getter here.
 */
package com.dortevia.fbdata.manufacturing;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;

import jakarta.persistence.Column;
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

/**
 * A manufacture order: the BOMs to build, each through its work orders.
 */
@Entity
@Table(name = "ManufactureOrder")
public class ManufactureOrderFpo extends CustomFieldEntityInt<ManufactureOrderFpo> {

    /**
     * Stays -1 until the generated key is written back after insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Sized at 25 characters when the schema is generated.
     */
    @Column(length = 25)
    private String num;

    private int statusId;

    /**
     * Read-only view of statusId with no getter. A status change goes through setStatusId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "statusId", insertable = false, updatable = false)
    private ManufactureOrderStatusFpo status;

    /**
     * Primitive, so an order saved without setLocationGroupId stores 0.
     */
    private int locationGroupId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "locationGroupId", insertable = false, updatable = false)
    private LocationGroupFpo locationGroup;

    /** The sales order the manufacture order was made for, if any. */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "soId")
    private SalesOrderFpo so;

    /**
     * All three dates are TIMESTAMP columns, so they keep the time of day.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateIssued;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateScheduled;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCompleted;

    /**
     * Read-only: an item joins through its own moId, so adding to this list, or to the three alias
     * lists below, writes nothing.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "moId", insertable = false, updatable = false)
    private List<ManufactureOrderItemFpo> moItemList;

    /** The same items as moItemList; the search joins each list separately. */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "moId", insertable = false, updatable = false)
    private List<ManufactureOrderItemFpo> moItemListAU;

    /** The same items as moItemList, for a second join. */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "moId", insertable = false, updatable = false)
    private List<ManufactureOrderItemFpo> moItemListAlias;

    /** The same items as moItemList, for a third join. */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "moId", insertable = false, updatable = false)
    private List<ManufactureOrderItemFpo> moItemListCP;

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

    public int getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(int locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    public SalesOrderFpo getSo() {
        return so;
    }

    /**
     * Because the so relationship is insertable and updatable, this setter is what changes soId:
     * the id of the given order is written on flush, and null clears the link.
     */
    public void setSo(SalesOrderFpo so) {
        this.so = so;
    }

    public Date getDateIssued() {
        return dateIssued;
    }

    public void setDateIssued(Date dateIssued) {
        this.dateIssued = dateIssued;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public void setDateScheduled(Date dateScheduled) {
        this.dateScheduled = dateScheduled;
    }

    public Date getDateCompleted() {
        return dateCompleted;
    }

    public void setDateCompleted(Date dateCompleted) {
        this.dateCompleted = dateCompleted;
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
