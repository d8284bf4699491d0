package com.dortevia.sdk.constants;

/**
 * Table that a row of a shared table (e.g. Image) belongs to; the name is the table name stored.
 */
public enum TableConst {
    /** Instruction item of a bill of materials. */
    BOM_INSTRUCTION(10, "BomInstructionItem");

    /**
     * Persisted id. Keep it fixed, since stored rows hold this number rather than the constant.
     */
    private final int id;
    private final String name;

    TableConst(int id, String name) {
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
