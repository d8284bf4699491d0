package com.dortevia.fbo;

import com.dortevia.sdk.constants.CustomFieldTypeConst;

/**
 * A custom field filter of a search: the field's id and type and the text searched for in it.
 */
public class CustomField {

    private final int id;
    private final CustomFieldTypeConst type;
    private final String info;

    /**
     * Stores the arguments as given with no checks, so a null type or info is kept and returned by
     * the getters.
     */
    public CustomField(int id, CustomFieldTypeConst type, String info) {
        this.id = id;
        this.type = type;
        this.info = info;
    }

    public int getID() {
        return id;
    }

    public CustomFieldTypeConst getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }
}
