/*
 * JPA entity for the Rma table that holds an RMA's number, customer, status, location group and
 * dates. It extends CustomFieldEntityInt instead of FBData. The customer and status are each kept
 * as a writable int column plus a read-only lazy link, and the lines are reachable as a read-only
 * set of RmaItemFpo rows that carry this RMA's id.
 */
package com.dortevia.fbdata.sales;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.customer.CustomerFpo;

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
import java.util.Set;

/**
 * A return merchandise authorization.
 */
@Entity
@Table(name = "Rma")
public class RmaFpo extends CustomFieldEntityInt<RmaFpo> {

    /**
     * The id is -1 until the identity column assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String num;

    /**
     * This column is the writable side of the customer link. A primitive int, it defaults to 0
     * when it is never set.
     */
    private int customerId;

    /**
     * A read-only, lazy view of customerId with no accessors. Updating customerId on a loaded
     * entity does not refresh this object.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "customerId", insertable = false, updatable = false)
    private CustomerFpo customer;

    private int statusId;

    /**
     * A read-only, lazy view of statusId, used only for navigation because no getter exposes it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "statusId", insertable = false, updatable = false)
    private RmaStatusFpo status;

    /**
     * A plain id with no mapped relation.
     */
    private int locationGroupId;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateCreated;

    @Temporal(TemporalType.TIMESTAMP)
    private Date dateExpires;

    /**
     * Joined on the rmaId column of the item table, with writes disabled. Adding to or removing
     * from this set changes nothing in the database, because items are linked by setting their own
     * rmaId.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "rmaId", insertable = false, updatable = false)
    private Set<RmaItemFpo> rmaItemList;

    public RmaFpo() {
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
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

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateExpires() {
        return dateExpires;
    }

    public void setDateExpires(Date dateExpires) {
        this.dateExpires = dateExpires;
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
