/*
 * The constructor wraps the raw BigDecimal in a Quantity once. totalQty, the only non-final field,
 * stays null until setTotalQty runs, so getTotalQty returns null before that call.
 */
package com.dortevia.fbdata.transformers.part;

import com.evnt.util.Quantity;

import java.math.BigDecimal;

/**
 * A part's used quantity in a period (the negated sum of its inventory changes), with the total
 * of all parts set afterwards to rank its share.
 */
public class AutoAbcDataTransformer {

    private final Integer partId;
    private final String num;
    private final String description;
    private final String abcCode;
    private final Integer uomId;
    private final Quantity changeQty;
    private Quantity totalQty;

    public AutoAbcDataTransformer(Integer partId, String num, String description, String abcCode, Integer uomId,
                                  BigDecimal changeQty) {
        this.partId = partId;
        this.num = num;
        this.description = description;
        this.abcCode = abcCode;
        this.uomId = uomId;
        // Because the conversion happens at construction, each row pays for it once, and
        // getChangeQty hands back the same Quantity every time.
        this.changeQty = new Quantity(changeQty);
    }

    public Integer getPartId() {
        return partId;
    }

    public String getNum() {
        return num;
    }

    public String getDescription() {
        return description;
    }

    public String getAbcCode() {
        return abcCode;
    }

    public Integer getUomId() {
        return uomId;
    }

    public Quantity getChangeQty() {
        return changeQty;
    }

    public Quantity getTotalQty() {
        return totalQty;
    }

    /**
     * Stores the reference without copying, so one Quantity instance can be shared by many rows.
     */
    public void setTotalQty(Quantity totalQty) {
        this.totalQty = totalQty;
    }
}
