package com.dortevia.fbdata.transformers.sales;

import com.evnt.util.Quantity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A fulfilled sales order line of a product: the order and its customer, the line, the quantity
 * shipped and fulfilled with the line's UOM, and a date. Built by multiselect in one of two shapes:
 * with a ship item (the ship item id, its quantity shipped and the ship date), or without one (the
 * fulfilled quantity as both quantities and the date given last).
 */
public class SoItemListTransformer {

    private final Integer soId;
    private final String customerName;
    /**
     * Set only by the ship item shape.
     */
    private final Integer shipItemId;
    private final Integer soItemId;
    private final String soNum;
    private final BigDecimal qtyShipped;
    private final BigDecimal qtyFulfilled;
    private final String uomCode;
    private final Integer uomId;
    /**
     * Set only by the ship item shape; the other shape has only dateFulfillment.
     */
    private final Date dateShipped;
    private final Date dateFulfillment;

    /**
     * The ship item shape takes 11 parameters. The quantity shipped arrives as a Quantity and is
     * stored as a BigDecimal; the last date is kept as dateFulfillment.
     */
    public SoItemListTransformer(Integer soId, String customerName, Integer shipItemId, Integer soItemId, String soNum,
                                 Quantity qtyShipped, BigDecimal qtyFulfilled, String uomCode, Integer uomId,
                                 Date dateShipped, Date dateLastFulfillment) {
        this.soId = soId;
        this.customerName = customerName;
        this.shipItemId = shipItemId;
        this.soItemId = soItemId;
        this.soNum = soNum;
        this.qtyShipped = qtyShipped;
        this.qtyFulfilled = qtyFulfilled;
        this.uomCode = uomCode;
        this.uomId = uomId;
        this.dateShipped = dateShipped;
        this.dateFulfillment = dateLastFulfillment;
    }

    /**
     * The shape without a ship item takes 9 parameters, so the two never clash. shipItemId and
     * dateShipped are always null for rows built this way.
     */
    public SoItemListTransformer(Integer soId, String customerName, Integer soItemId, String soNum,
                                 BigDecimal qtyShipped, BigDecimal qtyFulfilled, String uomCode, Integer uomId,
                                 Date dateFulfillment) {
        this.soId = soId;
        this.customerName = customerName;
        this.shipItemId = null;
        this.soItemId = soItemId;
        this.soNum = soNum;
        this.qtyShipped = qtyShipped;
        this.qtyFulfilled = qtyFulfilled;
        this.uomCode = uomCode;
        this.uomId = uomId;
        this.dateShipped = null;
        this.dateFulfillment = dateFulfillment;
    }

    public Integer getSoId() {
        return soId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public Integer getShipItemId() {
        return shipItemId;
    }

    public Integer getSoItemId() {
        return soItemId;
    }

    public String getSoNum() {
        return soNum;
    }

    public BigDecimal getQtyShipped() {
        return qtyShipped;
    }

    public BigDecimal getQtyFulfilled() {
        return qtyFulfilled;
    }

    public String getUomCode() {
        return uomCode;
    }

    public Integer getUomId() {
        return uomId;
    }

    public Date getDateShipped() {
        return dateShipped;
    }

    public Date getDateFulfillment() {
        return dateFulfillment;
    }
}
