/*
 * Maps the Pick table to an entity whose type, status, priority, location group and assigned user
 * are each stored twice: as a written id column and as a lazy read-only relation on the same
 * column. Callers read and set the ids, number, scheduled date and print flag through accessors.
 * The pick's lines are a lazy list of PickItemFpo rows joined on their own pickId column.
 */
package com.dortevia.fbdata.picking;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.misc.PriorityFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.SysUserFpo;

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
 * A pick: the parts to take from stock for orders.
 */
@Entity
@Table(name = "Pick")
public class PickFpo extends CustomFieldEntityInt<PickFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private String num;

    /**
     * Written id columns; the type and status relations read the same columns, and their read-only
     * flags keep JPA from mapping a column as writable twice.
     */
    private int typeId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "typeId", insertable = false, updatable = false)
    private PickTypeFpo type;

    private int statusId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "statusId", insertable = false, updatable = false)
    private PickStatusFpo status;

    /** Priority id, see PriorityConst. */
    private int priority;

    /**
     * Joins on the column named priority, which is the int priority field above, not a column of
     * its own.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "priority", insertable = false, updatable = false)
    private PriorityFpo pickPriority;

    /**
     * An int, so the column always has a value, 0 if never set.
     */
    private int locationGroupId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "locationGroupId", insertable = false, updatable = false)
    private LocationGroupFpo locationGroup;

    /** The user the pick is assigned to, if any. */
    private Integer userId;

    /**
     * When userId is null JPA leaves this relation null instead of loading a row.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "userId", insertable = false, updatable = false)
    private SysUserFpo user;

    /**
     * Stored with time of day, and null until setDateScheduled is given a value.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateScheduled;

    private boolean toBePrinted;

    /**
     * Read-only from this side: a line belongs to the pick through its own pickId, so adding to
     * this list saves nothing.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "pickId", insertable = false, updatable = false)
    private List<PickItemFpo> pickItems;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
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

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(int locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public void setDateScheduled(Date dateScheduled) {
        this.dateScheduled = dateScheduled;
    }

    /**
     * This boolean getter uses the is prefix, while PartFpo uses get; with field access neither
     * choice changes the mapping.
     */
    public boolean isToBePrinted() {
        return toBePrinted;
    }

    public void setToBePrinted(boolean toBePrinted) {
        this.toBePrinted = toBePrinted;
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
