package com.dortevia.fbdata;

import com.dortevia.fbdata.system.CustomFieldEntity;

import jakarta.persistence.MappedSuperclass;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

/**
 * Base of the entities that keep custom field values in a JSON column.
 */
@MappedSuperclass
public abstract class CustomFieldEntityInt<T> extends FBData<T> implements CustomFieldEntity {

    /** Starts as an empty object, so that JSON_INSERT and JSON_SET have a document to write into. */
    @JdbcTypeCode(SqlTypes.JSON)
    private JsonCustomFields customFields = new JsonCustomFields();

    /**
     * May be null when it was set to null or the column was loaded as SQL NULL.
     */
    public JsonCustomFields getCustomFields() {
        return customFields;
    }

    /**
     * Passing null stores SQL NULL, which leaves JSON_INSERT and JSON_SET no document to write
     * into.
     */
    public void setCustomFields(JsonCustomFields customFields) {
        this.customFields = customFields;
    }
}
