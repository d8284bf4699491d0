package com.dortevia.fbdata.transformers.part;

/**
 * A part's default location in one location group, for export; the location and group are null
 * for a part with no default location.
 */
public class DefaultPartLocationTransformer {

    private final String partNum;
    private final String locationName;
    private final String locationGroupName;

    /**
     * locationName and locationGroupName are null together for a part without a default location.
     * partNum is then the only value set.
     */
    public DefaultPartLocationTransformer(String partNum, String locationName, String locationGroupName) {
        this.partNum = partNum;
        this.locationName = locationName;
        this.locationGroupName = locationGroupName;
    }

    public String getPartNum() {
        return partNum;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationGroupName() {
        return locationGroupName;
    }
}
