package com.dortevia.fbdata.transformers.manufacturing;

import java.math.BigDecimal;
import java.util.Date;

/**
 * An open order that needs a part: its number, id and scheduled date, the quantities in the
 * item's UOM, and the part's UOM with its code; built by multiselect in this order.
 */
public class OrderNeededOnPartTransformer {

    private final String orderNum;
    private final Integer orderId;
    private final Date dateScheduled;
    private final BigDecimal qtyToFulfill;
    private final BigDecimal qtyFulfilled;
    private final Integer uomId;
    private final Integer partUomId;
    private final String partUomCode;

    /**
     * Both quantities are in the item's UOM (uomId). They must be converted to partUomId before
     * being compared with part stock, and that step can be skipped only when the two ids are
     * equal. For example, 10 to fulfill with 4 fulfilled leaves 6 in the item's UOM.
     */
    public OrderNeededOnPartTransformer(String orderNum, Integer orderId, Date dateScheduled, BigDecimal qtyToFulfill,
                                        BigDecimal qtyFulfilled, Integer uomId, Integer partUomId, String partUomCode) {
        this.orderNum = orderNum;
        this.orderId = orderId;
        this.dateScheduled = dateScheduled;
        this.qtyToFulfill = qtyToFulfill;
        this.qtyFulfilled = qtyFulfilled;
        this.uomId = uomId;
        this.partUomId = partUomId;
        this.partUomCode = partUomCode;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public BigDecimal getQtyToFulfill() {
        return qtyToFulfill;
    }

    public BigDecimal getQtyFulfilled() {
        return qtyFulfilled;
    }

    public Integer getUomId() {
        return uomId;
    }

    public Integer getPartUomId() {
        return partUomId;
    }

    public String getPartUomCode() {
        return partUomCode;
    }
}
