/*
 * Maps one BomInstructionItem row with a long generated key, a bomId, a name, description,
 * details, url and sortOrder. It implements FbEntityLong to expose the full key alongside the int
 * id that the CustomFieldEntityInt base type works with.
 */
package com.dortevia.fbdata.manufacturing;

import com.dortevia.fbdata.FbEntityLong;
import com.dortevia.fbdata.CustomFieldEntityInt;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * One step of the instructions of a BOM, copied to the work orders built from it.
 */
@Entity
@Table(name = "BomInstructionItem")
public class BomInstructionItemFpo extends CustomFieldEntityInt<BomInstructionItemFpo> implements FbEntityLong {

    /**
     * Stays -1 until the generated key is written back.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id = -1;

    /**
     * Plain id with no relationship mapped, so loading a step never loads its BOM.
     */
    private int bomId;

    private String name;

    private String description;

    /**
     * Emitted as TEXT rather than a sized string column when the schema is generated.
     */
    @Column(columnDefinition = "TEXT")
    private String details;

    private String url;

    /**
     * Stored as given; nothing in this entity sorts by it.
     */
    private int sortOrder;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int getId() {
        // Narrows to int, which keeps only the low 32 bits. A key of 2147483648 comes back as
        // -2147483648, while getLongId returns it intact.
        return (int) id;
    }

    @Override
    public void setId(int id) {
        // Widens the int, so any int value, including -1, is kept exactly.
        this.id = id;
    }

    @Override
    public long getLongId() {
        return id;
    }
}
