/*
 * Maps one Bom row: number, description, active and configurable flags, auto-create type, user,
 * pick-from location, and two lazy read-only lists of BomItem and ManufactureOrderItem rows that
 * join on their own bomId. Links are stored as id fields with setters. The matching relationship
 * fields have no getters here and only read their columns.
 */
package com.dortevia.fbdata.manufacturing;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.setup.SysUserFpo;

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

import java.util.List;

/**
 * A bill of materials: the items (finished goods, raw goods, stages) a work order uses and makes.
 */
@Entity
@Table(name = "Bom")
public class BomFpo extends CustomFieldEntityInt<BomFpo> {

    /**
     * Stays -1 until the generated key is written back after insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Sized at 70 characters by schema generation, longer than the 25 used for transfer and
     * manufacture order numbers.
     */
    @Column(length = 70)
    private String num;

    private String description;

    /**
     * Primitive, so a new BOM starts inactive and not configurable until the setters say
     * otherwise.
     */
    private boolean activeFlag;

    private boolean configurable;

    /** 10, Never, unless a caller chooses another row of the list that data.sql loads. */
    private int autoCreateTypeId = 10;

    /**
     * Read-only view of autoCreateTypeId. Because of that field's initializer, a BOM saved without
     * setAutoCreateTypeId stores 10.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "autoCreateTypeId", insertable = false, updatable = false)
    private BomAutoCreateTypeFpo bomAutoCreateType;

    /**
     * Nullable. When it is null, the sysUser relationship resolves to no user.
     */
    private Integer userId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "userId", insertable = false, updatable = false)
    private SysUserFpo sysUser;

    /** A location id (PickItemRepository reads it with the work order and BOM item locations). */
    private Integer pickFromLocation;

    /**
     * Read-only: an item joins this list through its own bomId, set with BomItemFpo.setBomId.
     * Adding to the list writes nothing.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "bomId", insertable = false, updatable = false)
    private List<BomItemFpo> bomItemList;

    /** Manufacture order items built from this BOM. */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "bomId", insertable = false, updatable = false)
    private List<ManufactureOrderItemFpo> moItemList;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public boolean isConfigurable() {
        return configurable;
    }

    public void setConfigurable(boolean configurable) {
        this.configurable = configurable;
    }

    public int getAutoCreateTypeId() {
        return autoCreateTypeId;
    }

    public void setAutoCreateTypeId(int autoCreateTypeId) {
        this.autoCreateTypeId = autoCreateTypeId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getPickFromLocation() {
        return pickFromLocation;
    }

    public void setPickFromLocation(Integer pickFromLocation) {
        this.pickFromLocation = pickFromLocation;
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
