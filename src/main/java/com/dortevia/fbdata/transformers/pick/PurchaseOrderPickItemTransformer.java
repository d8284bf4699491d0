package com.dortevia.fbdata.transformers.pick;

/**
 * The purchase order side of a pick item: the order's id, number and note, the item's id and
 * note, the vendor's name and id and the vendor's part number; built by multiselect in this order.
 */
public class PurchaseOrderPickItemTransformer {

    private final Integer poId;
    private final String poNum;
    private final String poNote;
    private final Integer poItemId;
    private final String poItemNote;
    private final String vendorName;
    /**
     * Boxed. Check for null before unboxing, and compare with equals, since == on Integers above
     * 127 compares identity.
     */
    private final Integer vendorId;
    private final String vendorPartNum;

    /**
     * Bound by position. poNum and poNote, then poItemNote and vendorName, are adjacent Strings,
     * so a reordered select would bind without error and fill the wrong fields. This class has the
     * same shape as SalesOrderPickItemTransformer, field for field.
     */
    public PurchaseOrderPickItemTransformer(Integer poId, String poNum, String poNote, Integer poItemId, String poItemNote,
                                            String vendorName, Integer vendorId, String vendorPartNum) {
        this.poId = poId;
        this.poNum = poNum;
        this.poNote = poNote;
        this.poItemId = poItemId;
        this.poItemNote = poItemNote;
        this.vendorName = vendorName;
        this.vendorId = vendorId;
        this.vendorPartNum = vendorPartNum;
    }

    public Integer getPoId() {
        return poId;
    }

    public String getPoNum() {
        return poNum;
    }

    public String getPoNote() {
        return poNote;
    }

    public Integer getPoItemId() {
        return poItemId;
    }

    public String getPoItemNote() {
        return poItemNote;
    }

    public String getVendorName() {
        return vendorName;
    }

    public Integer getVendorId() {
        return vendorId;
    }

    public String getVendorPartNum() {
        return vendorPartNum;
    }
}
