/*
 * JPA entity for the CustomField table that defines one custom field: its name, description, the
 * record type it applies to, its field type, an optional list, a sort position and three flags.
 * Values are set and read through unchecked accessors, so keeping customFieldTypeId and listId
 * consistent is up to callers.
 */
package com.dortevia.fbdata.custom;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A custom field definition for one record type (tableId).
 */
@Entity
@Table(name = "CustomField")
public class CustomFieldFpo extends FBData<CustomFieldFpo> {

    /**
     * -1 until the database assigns the identity key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Schema generation caps the name at 41 characters; the setter itself doesn't enforce it.
     */
    @Column(length = 41)
    private String name;

    @Column(columnDefinition = "TEXT")
    private String description;

    /** Id of the RecordTypeConst the field belongs to. */
    private int tableId;

    /** Id of the CustomFieldTypeConst. */
    private int customFieldTypeId;

    /** The custom list of a list field; null for other types. */
    private Integer listId;

    /**
     * Primitive int, 0 on a new object; nothing here keeps values unique among fields of one
     * tableId.
     */
    private int sortOrder;

    /**
     * The three flags are primitives and start false, so a new field is inactive, optional and
     * without the access-right flag until each is set.
     */
    private boolean activeFlag;

    private boolean required;

    private boolean accessRight;

    public CustomFieldFpo() {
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

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public int getCustomFieldTypeId() {
        return customFieldTypeId;
    }

    public void setCustomFieldTypeId(int customFieldTypeId) {
        this.customFieldTypeId = customFieldTypeId;
    }

    public Integer getListId() {
        return listId;
    }

    public void setListId(Integer listId) {
        this.listId = listId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isAccessRight() {
        return accessRight;
    }

    public void setAccessRight(boolean accessRight) {
        this.accessRight = accessRight;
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
