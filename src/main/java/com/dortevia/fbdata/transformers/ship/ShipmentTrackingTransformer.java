package com.dortevia.fbdata.transformers.ship;

/**
 * A carton's tracking number with the name of its carrier.
 */
public class ShipmentTrackingTransformer {

    private final String trackingNum;
    private final String carrierName;

    /**
     * Values are stored as given, nulls included; nothing here checks them.
     */
    public ShipmentTrackingTransformer(String trackingNum, String carrierName) {
        this.trackingNum = trackingNum;
        this.carrierName = carrierName;
    }

    public String getTrackingNum() {
        return trackingNum;
    }

    public String getCarrierName() {
        return carrierName;
    }
}
