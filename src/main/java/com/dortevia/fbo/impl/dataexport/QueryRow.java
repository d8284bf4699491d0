package com.dortevia.fbo.impl.dataexport;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of a SQL query result: the cell values keyed by column label, in column order.
 */
public class QueryRow {

    /**
     * LinkedHashMap keeps columns in insertion order; adding a column again replaces its value but
     * keeps its first position.
     */
    private final Map<String, Serializable> data = new LinkedHashMap<>();

    public void addData(String column, Serializable value) {
        data.put(column, value);
    }

    public Map<String, Serializable> getData() {
        return data;
    }
}
