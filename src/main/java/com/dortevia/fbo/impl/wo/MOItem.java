package com.dortevia.fbo.impl.wo;

/**
 * A manufacture order item as the business layer handles it; the repositories read its id.
 */
public class MOItem {

    /**
     * Stays 0 until setID is called.
     */
    private int id;

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }
}
