/*
 * Pairs one serial number text with the id of the part tracking type it belongs to; both are set
 * at construction and only read back.
 */
package com.dortevia.fbo.tracking;

/**
 * One serial number of one serial tracking type.
 */
public class SerialNum {

    private final int partTrackingID;
    private final String serialNum;

    public SerialNum(int partTrackingID, String serialNum) {
        this.partTrackingID = partTrackingID;
        this.serialNum = serialNum;
    }

    public int getPartTrackingID() {
        return partTrackingID;
    }

    public String getSerialNum() {
        return serialNum;
    }
}
