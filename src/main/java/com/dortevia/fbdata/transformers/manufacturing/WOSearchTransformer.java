/*
 * Holds one work order search row in thirteen final fields that the constructor sets once and the
 * getters return unchanged. Nothing is validated or defaulted.
 */
package com.dortevia.fbdata.transformers.manufacturing;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One row of the work order search; bomNum is the item's description when the item has no BOM.
 * Built by multiselect in this order.
 */
public class WOSearchTransformer {

    private final Integer id;
    private final String num;
    private final Integer moId;
    private final String moNum;
    private final Integer statusId;
    private final Date dateScheduled;
    private final Date dateScheduledToStart;
    /**
     * This field can hold an item description instead of a BOM number, so it is not a dependable
     * key for BOM lookups; bomId is the BOM identifier carried alongside it.
     */
    private final String bomNum;
    private final Integer bomId;
    private final Integer stageLevel;
    private final BigDecimal qtyOrdered;
    private final String locationGroupName;
    private final Integer locationGroupId;

    /**
     * There are six Integer parameters (id, moId, statusId, bomId, stageLevel, locationGroupId)
     * and two adjacent Dates, so only position maps each selected value to its field. Reordering
     * either side compiles and silently mixes values.
     */
    public WOSearchTransformer(Integer id, String num, Integer moId, String moNum, Integer statusId,
                               Date dateScheduled, Date dateScheduledToStart, String bomNum, Integer bomId,
                               Integer stageLevel, BigDecimal qtyOrdered, String locationGroupName,
                               Integer locationGroupId) {
        this.id = id;
        this.num = num;
        this.moId = moId;
        this.moNum = moNum;
        this.statusId = statusId;
        // dateScheduled and dateScheduledToStart keep the Date objects passed in and return them
        // by reference, so mutating a returned Date alters this row.
        this.dateScheduled = dateScheduled;
        this.dateScheduledToStart = dateScheduledToStart;
        this.bomNum = bomNum;
        this.bomId = bomId;
        this.stageLevel = stageLevel;
        // qtyOrdered is a BigDecimal kept as given, without scaling.
        this.qtyOrdered = qtyOrdered;
        this.locationGroupName = locationGroupName;
        this.locationGroupId = locationGroupId;
    }

    public Integer getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public Integer getMoId() {
        return moId;
    }

    public String getMoNum() {
        return moNum;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public Date getDateScheduledToStart() {
        return dateScheduledToStart;
    }

    public String getBomNum() {
        return bomNum;
    }

    public Integer getBomId() {
        return bomId;
    }

    public Integer getStageLevel() {
        return stageLevel;
    }

    public BigDecimal getQtyOrdered() {
        return qtyOrdered;
    }

    public String getLocationGroupName() {
        return locationGroupName;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }
}
