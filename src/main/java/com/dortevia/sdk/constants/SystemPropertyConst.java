package com.dortevia.sdk.constants;

/**
 * System property keys. SysPropertyRepository.setSysProperties saves each value and copies it
 * into the JVM system properties under its key, which is where getBoolean reads it from.
 * The keys hold no underscore, since key lookups use LIKE, where an underscore is a wildcard.
 */
public enum SystemPropertyConst {
    /** Whether new customers are set to be emailed. */
    CUSTOMER_TO_BE_EMAILED("CustomerToBeEmailed"),
    /** Whether new customers are set to be printed. */
    CUSTOMER_TO_BE_PRINTED("CustomerToBePrinted"),
    /** Whether part reorder points are kept per location group. */
    LOCATION_GROUP_REORDER_LG("LocationGroupReorderLG"),
    /** Whether a pick may take stock from several location groups. */
    PICK_ALLOW_MULTI_LOCATION_GROUP_PICKING("PickAllowMultiLocationGroupPicking");

    /**
     * The key as stored. It must stay free of underscores, because lookups by key use LIKE.
     */
    private final String name;

    SystemPropertyConst(String name) {
        this.name = name;
    }

    /**
     * The key of this property in SysProperty and in the JVM system properties.
     */
    public String getName() {
        return name;
    }

    /**
     * The current value read as a boolean: true only for "true" in any letter case, false when
     * the property has not been set.
     */
    public boolean getBoolean() {
        // Reads the JVM copy, not SysProperty, so a saved value shows here only after
        // setSysProperties has copied it in.
        return Boolean.parseBoolean(System.getProperty(name));
    }
}
