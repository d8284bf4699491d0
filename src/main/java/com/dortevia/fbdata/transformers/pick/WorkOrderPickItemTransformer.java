package com.dortevia.fbdata.transformers.pick;

/**
 * The work order of a pick item: the work order and item ids, the BOM, the work order number and
 * note, and the manufacture order item's description; built by multiselect in this order.
 */
public class WorkOrderPickItemTransformer {

    private final Integer woId;
    private final Integer woItemId;
    private final Integer bomId;
    private final String woNum;
    /**
     * note is the work order's and description is the manufacture order item's; the unprefixed
     * names make them easy to mix up.
     */
    private final String note;
    private final String description;

    /**
     * Three adjacent Integers (woId, woItemId, bomId) come before three Strings. Reordering within
     * either run still compiles and swaps values silently.
     */
    public WorkOrderPickItemTransformer(Integer woId, Integer woItemId, Integer bomId, String woNum,
                                        String note, String description) {
        this.woId = woId;
        this.woItemId = woItemId;
        this.bomId = bomId;
        this.woNum = woNum;
        this.note = note;
        this.description = description;
    }

    public Integer getWoId() {
        return woId;
    }

    public Integer getWoItemId() {
        return woItemId;
    }

    public Integer getBomId() {
        return bomId;
    }

    public String getWoNum() {
        return woNum;
    }

    public String getNote() {
        return note;
    }

    public String getDescription() {
        return description;
    }
}
