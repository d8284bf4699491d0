package com.dortevia.fbo.impl.dataexport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a data export query: column labels and classes, the rows, and the run time in
 * milliseconds.
 */
public class DataExportResult {

    /**
     * The getters return these lists themselves, so callers fill the result by adding to them;
     * nothing here keeps the list sizes in step.
     */
    private final List<String> headers = new ArrayList<>();
    private final List<Class<?>> types = new ArrayList<>();
    private final List<List<Serializable>> results = new ArrayList<>();
    /**
     * Stays 0 until setRunTime is called.
     */
    private long runTime;

    public List<String> getHeaders() {
        return headers;
    }

    public List<Class<?>> getTypes() {
        return types;
    }

    public List<List<Serializable>> getResults() {
        return results;
    }

    public long getRunTime() {
        return runTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }
}
