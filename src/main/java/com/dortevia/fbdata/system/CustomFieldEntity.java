package com.dortevia.fbdata.system;

/**
 * Marks an entity whose records carry custom field values.
 */
public interface CustomFieldEntity {
}
