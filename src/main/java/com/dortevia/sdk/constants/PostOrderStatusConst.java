package com.dortevia.sdk.constants;

/**
 * Accounting export status of a posted order (PostPo, PostSo, PostWo, PostXo). The statuses that
 * wait for export (FOR_*) have the lowest ids, FOR_INVOICE the highest of them; the exported ones
 * follow, then the voids.
 */
public enum PostOrderStatusConst {
    /**
     * Keep the bands intact: 10 to 40 wait for export, 50 to 80 are exported, and 90 and up are
     * voids. Code comparing ids against FOR_INVOICE (40) depends on this.
     */
    FOR_ITEM_RECEIPT(10, "For Item Receipt"),
    FOR_BILL(20, "For Bill"),
    FOR_JOURNAL_ENTRY(30, "For Journal Entry"),
    FOR_INVOICE(40, "For Invoice"),
    ITEM_RECEIPT(50, "Item Receipt"),
    BILL(60, "Bill"),
    JOURNAL_ENTRY(70, "Journal Entry"),
    INVOICE(80, "Invoice"),
    /**
     * Each void status sits 80 above its non-void match, e.g. FOR_BILL 20 + 80 = FOR_VOID_BILL
     * 100.
     */
    FOR_VOID_ITEM_RECEIPT(90, "For Void Item Receipt"),
    FOR_VOID_BILL(100, "For Void Bill"),
    FOR_VOID_JOURNAL_ENTRY(110, "For Void Journal Entry"),
    FOR_VOID_INVOICE(120, "For Void Invoice"),
    VOID_ITEM_RECEIPT(130, "Void Item Receipt"),
    VOID_BILL(140, "Void Bill"),
    VOID_JOURNAL_ENTRY(150, "Void Journal Entry"),
    VOID_INVOICE(160, "Void Invoice");

    private final int id;
    private final String name;

    PostOrderStatusConst(int id, String name) {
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
