/*
 * Maps a row of the WoInstruction table. Each row is a step tied to a work order by woId,
 * optionally traced to a BOM instruction through a nullable Long, and ordered by sortOrder. It
 * extends CustomFieldEntityInt rather than FBData.
 */
package com.dortevia.fbdata.manufacturing;

import com.dortevia.fbdata.CustomFieldEntityInt;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * One instruction step of a work order.
 */
@Entity
@Table(name = "WoInstruction")
public class WoInstructionFpo extends CustomFieldEntityInt<WoInstructionFpo> {

    /**
     * -1 until the insert assigns the generated identity.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * This is a plain key of the owning work order; no association is mapped, so the WorkOrder row
     * must be loaded separately.
     */
    private int woId;

    /** The BOM instruction the step was copied from; cleared when that instruction is deleted. */
    private Long bomInstructionItemId;

    private int sortOrder;

    public int getWoId() {
        return woId;
    }

    public void setWoId(int woId) {
        this.woId = woId;
    }

    public Long getBomInstructionItemId() {
        return bomInstructionItemId;
    }

    public void setBomInstructionItemId(Long bomInstructionItemId) {
        this.bomInstructionItemId = bomInstructionItemId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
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
