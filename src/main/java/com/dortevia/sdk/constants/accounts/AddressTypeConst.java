package com.dortevia.sdk.constants.accounts;

/**
 * Type of an address. Main office has the highest id, so ordering by ascending type puts a
 * requested type ahead of the main office.
 */
public enum AddressTypeConst {
    SHIPPING(10, "Ship To"),
    BILLING(20, "Bill To"),
    REMIT(30, "Remit To"),
    HOME(40, "Home"),
    /**
     * Must keep the highest id, so that ascending type order still ranks any requested type ahead
     * of it.
     */
    MAIN_OFFICE(50, "Main Office");

    private final int id;
    private final String name;

    AddressTypeConst(int id, String name) {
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
