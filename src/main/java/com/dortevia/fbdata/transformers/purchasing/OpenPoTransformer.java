package com.dortevia.fbdata.transformers.purchasing;

/**
 * An open purchase order item: the order's number and the item's id; built by multiselect in this
 * order.
 */
public class OpenPoTransformer {

    private final String poNum;
    private final Integer poItemId;

    /**
     * Either value is kept as given, so a null column stays null.
     */
    public OpenPoTransformer(String poNum, Integer poItemId) {
        this.poNum = poNum;
        this.poItemId = poItemId;
    }

    public String getPoNum() {
        return poNum;
    }

    public Integer getPoItemId() {
        return poItemId;
    }
}
