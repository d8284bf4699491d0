package com.dortevia.fbdata;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Objects;

/**
 * One custom field value as stored in a record's customFields JSON: its name, value and type.
 * Null parts are left out of the JSON, as JSON_SET in CriteriaUtil.setCustomField leaves them out,
 * so that a missing value reads as SQL NULL and not as the text "null".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JsonCustomField implements Serializable {

    private String name;
    private String value;
    private String type;

    /**
     * Jackson needs the no-argument constructor to read a value from the JSON.
     */
    public JsonCustomField() {
    }

    /**
     * Any part may be null; a null part is left out of the written JSON.
     */
    public JsonCustomField(String name, String value, String type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Equal parts make equal values, so that Hibernate does not see a loaded customFields column
     * as changed and write it back on every flush.
     */
    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof, so equals(null) is false.
        if (!(o instanceof JsonCustomField)) {
            return false;
        }
        JsonCustomField other = (JsonCustomField) o;
        return Objects.equals(name, other.name) && Objects.equals(value, other.value) && Objects.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        // Hashes the same three parts that equals compares, so equal values always hash alike.
        return Objects.hash(name, value, type);
    }
}
