/*
 * JPA entity for the ReportTree table. Each row is a named folder that points to its parent folder
 * and optional owner through plain nullable ids, so the tree is built from parentId values rather
 * than from mapped relations.
 */
package com.dortevia.fbdata.reports;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A folder of the report tree.
 */
@Entity
@Table(name = "ReportTree")
public class ReportTreeFpo extends FBData<ReportTreeFpo> {

    /**
     * The id is -1 until the identity column assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * The column is only 64 characters wide, so a longer folder name will not fit when the row is
     * written.
     */
    @Column(length = 64)
    private String name;

    /** The parent folder; null for a root folder. */
    private Integer parentId;

    /** The owner; null for a shared folder. */
    private Integer userId;

    public ReportTreeFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getParentId() {
        return parentId;
    }

    /**
     * Only the id is stored and no relation is mapped. Nothing here checks that the parent exists
     * or that the folders form no loop.
     */
    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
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
