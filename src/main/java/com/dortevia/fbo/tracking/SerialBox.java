package com.dortevia.fbo.tracking;

import java.util.List;

/**
 * The serial numbers of one serialized unit, one for each serial tracking type of the part.
 */
public class SerialBox {

    private final List<SerialNum> serialList;

    public SerialBox(List<SerialNum> serialList) {
        this.serialList = serialList;
    }

    public List<SerialNum> getSerialList() {
        return serialList;
    }

    /**
     * Throws NullPointerException when the box was built with a null list.
     */
    public int getSerialListSize() {
        return serialList.size();
    }
}
