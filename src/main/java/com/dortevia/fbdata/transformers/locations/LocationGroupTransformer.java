package com.dortevia.fbdata.transformers.locations;

/**
 * A location group with its class; for a user's groups also the user's default and read-only
 * flags. Built by multiselect in the order of its constructors' parameters.
 */
public class LocationGroupTransformer {

    private final String name;
    private final Integer id;
    private final Boolean activeFlag;
    private final Integer qbClassId;
    private final String qbClassName;
    private final Boolean defaultFlag;
    private final Boolean readOnly;

    public LocationGroupTransformer(String name, Integer id, Boolean activeFlag, Integer qbClassId, String qbClassName) {
        // Used for listings without a user. Both user flags stay null rather than false, so
        // callers must null-check them before unboxing.
        this(name, id, activeFlag, qbClassId, qbClassName, null, null);
    }

    /**
     * The select must match this order: name before id, and the two user flags last. Both flags
     * are Boolean and adjacent, so swapping them compiles and maps silently.
     */
    public LocationGroupTransformer(String name, Integer id, Boolean activeFlag, Integer qbClassId, String qbClassName,
                                    Boolean defaultFlag, Boolean readOnly) {
        this.name = name;
        this.id = id;
        this.activeFlag = activeFlag;
        this.qbClassId = qbClassId;
        this.qbClassName = qbClassName;
        this.defaultFlag = defaultFlag;
        this.readOnly = readOnly;
    }

    public String getName() {
        return name;
    }

    public Integer getId() {
        return id;
    }

    public Boolean isActiveFlag() {
        return activeFlag;
    }

    public Integer getQbClassId() {
        return qbClassId;
    }

    public String getQbClassName() {
        return qbClassName;
    }

    /** Null when the groups were listed without a user. */
    public Boolean isDefaultFlag() {
        return defaultFlag;
    }

    /** Null when the groups were listed without a user. */
    public Boolean isReadOnly() {
        return readOnly;
    }
}
