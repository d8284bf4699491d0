package com.dortevia.sdk.constants.accounts;

/**
 * Type of a contact entry (address information) of an address.
 */
public enum AddressInformationTypeConst {
    /**
     * Ids step by 10 in list order. Stored rows hold the id, so a new type needs a fresh id.
     */
    HOME(10, "Home"),
    WORK(20, "Work"),
    MOBILE(30, "Mobile"),
    FAX(40, "Fax"),
    EMAIL(50, "Email"),
    WEB(60, "Web"),
    OTHER(70, "Other");

    private final int id;
    private final String name;

    AddressInformationTypeConst(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The id stored in the database for this constant.
     */
    public int getId() {
        return id;
    }

    /**
     * The readable name of this constant.
     */
    public String getName() {
        return name;
    }
}
