package com.dortevia.fbdata.transformers.inventory;

/**
 * One serial number of a tag: the tag number, the tracking type and the serial text; built by
 * multiselect in the order of the constructor's parameters.
 */
public class SerialTransformer {

    private final Long tagNum;
    private final Integer partTrackingId;
    private final String serialNum;

    /**
     * Argument order must match the multiselect; tagNum is a Long while partTrackingId is an
     * Integer.
     */
    public SerialTransformer(Long tagNum, Integer partTrackingId, String serialNum) {
        this.tagNum = tagNum;
        this.partTrackingId = partTrackingId;
        this.serialNum = serialNum;
    }

    public Long getTagNum() {
        return tagNum;
    }

    public Integer getPartTrackingId() {
        return partTrackingId;
    }

    public String getSerialNum() {
        return serialNum;
    }
}
