/*
 * Maps one BomItemGroup row, a name tied to a bomId, with a lazy read-only list of the BomItem
 * rows whose bomItemGroupId equals this group's id.
 */
package com.dortevia.fbdata.manufacturing;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

/**
 * A named group of the items of one BOM.
 */
@Entity
@Table(name = "BomItemGroup")
public class BomItemGroupFpo extends FBData<BomItemGroupFpo> {

    /**
     * Stays -1 until the generated key is written back. BomItemFpo.bomItemGroupId refers to this
     * value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int bomId;

    /**
     * Sized at 70 characters when the schema is generated.
     */
    @Column(length = 70)
    private String name;

    /**
     * Membership is set per item with BomItemFpo.setBomItemGroupId. This list has no getter here
     * and never writes.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "bomItemGroupId", insertable = false, updatable = false)
    private List<BomItemFpo> bomItemList;

    public int getBomId() {
        return bomId;
    }

    public void setBomId(int bomId) {
        this.bomId = bomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
