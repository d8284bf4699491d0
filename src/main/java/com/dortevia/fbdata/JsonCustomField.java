package com.dortevia.fbdata;

import java.io.Serializable;

/**
 * One custom field value as stored in a record's customFields JSON: its name, value and type.
 */
public class JsonCustomField implements Serializable {

    private String name;
    private String value;
    private String type;

    public JsonCustomField() {
    }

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
}
