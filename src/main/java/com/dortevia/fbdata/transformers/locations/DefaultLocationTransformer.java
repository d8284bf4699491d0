package com.dortevia.fbdata.transformers.locations;

/**
 * A part's default location in a location group: the part's number and description and the
 * location's name; built by multiselect in this order.
 */
public class DefaultLocationTransformer {

    private final String partNum;
    private final String partDescription;
    private final String locationName;

    /**
     * All three parameters are Strings, so the types can't catch a wrong order. A select that
     * lists them in another order still builds the object, but fills the wrong fields without any
     * error.
     */
    public DefaultLocationTransformer(String partNum, String partDescription, String locationName) {
        this.partNum = partNum;
        this.partDescription = partDescription;
        this.locationName = locationName;
    }

    public String getPartNum() {
        return partNum;
    }

    public String getPartDescription() {
        return partDescription;
    }

    public String getLocationName() {
        return locationName;
    }
}
