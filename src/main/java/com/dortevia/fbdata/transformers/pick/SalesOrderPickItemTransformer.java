package com.dortevia.fbdata.transformers.pick;

/**
 * The sales order side of a pick item: the order's id, number and note, the order line's id and
 * note, the customer's name and id and the customer's part number; built by multiselect in this
 * order.
 */
public class SalesOrderPickItemTransformer {

    private final Integer soId;
    private final String soNum;
    private final String soNote;
    private final Integer soItemId;
    private final String soItemNote;
    private final String customerName;
    /**
     * Compare ids with equals, not ==, because two Integer objects above 127 may be different
     * instances.
     */
    private final Integer customerId;
    private final String customerPartNum;

    /**
     * Bound by position, in the same shape as PurchaseOrderPickItemTransformer. soNum and soNote,
     * then soItemNote and customerName, are adjacent Strings that a reordered select would swap
     * silently.
     */
    public SalesOrderPickItemTransformer(Integer soId, String soNum, String soNote, Integer soItemId, String soItemNote,
                                         String customerName, Integer customerId, String customerPartNum) {
        this.soId = soId;
        this.soNum = soNum;
        this.soNote = soNote;
        this.soItemId = soItemId;
        this.soItemNote = soItemNote;
        this.customerName = customerName;
        this.customerId = customerId;
        this.customerPartNum = customerPartNum;
    }

    public Integer getSoId() {
        return soId;
    }

    public String getSoNum() {
        return soNum;
    }

    public String getSoNote() {
        return soNote;
    }

    public Integer getSoItemId() {
        return soItemId;
    }

    public String getSoItemNote() {
        return soItemNote;
    }

    public String getCustomerName() {
        return customerName;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public String getCustomerPartNum() {
        return customerPartNum;
    }
}
