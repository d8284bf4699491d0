/*
 * Holds one manufacture order search row in twelve final fields that the constructor sets once and
 * the getters expose unchanged. No field is checked or defaulted, so the three BOM values arrive
 * exactly as the query computed them.
 */
package com.dortevia.fbdata.transformers.manufacturing;

import java.util.Date;

/**
 * One row of the manufacture order search, with the count, the greatest number and the greatest
 * description of its top-level BOMs; built by multiselect in this order.
 */
public class MOSearchTransformer {

    private final Integer id;
    private final String num;
    /**
     * The Date fields keep the references passed in, and the getters return those same mutable
     * java.util.Date objects, so a caller that changes one changes this row's value.
     */
    private final Date dateIssued;
    private final Date dateScheduled;
    private final String statusName;
    private final Integer statusId;
    private final String locationGroupName;
    private final Integer locationGroupId;
    private final String soNum;
    /**
     * bomCount is Long, matching the Long result type of a JPA count expression.
     */
    private final Long bomCount;
    private final String bomNum;
    private final String bomDescription;

    /**
     * statusId and locationGroupId are both Integer and six parameters are String, so only
     * position keeps them apart. dateIssued comes before dateScheduled, and swapping the two would
     * also bind silently.
     */
    public MOSearchTransformer(Integer id, String num, Date dateIssued, Date dateScheduled, String statusName,
                               Integer statusId, String locationGroupName, Integer locationGroupId,
                               String soNum, Long bomCount, String bomNum, String bomDescription) {
        this.id = id;
        this.num = num;
        this.dateIssued = dateIssued;
        this.dateScheduled = dateScheduled;
        this.statusName = statusName;
        this.statusId = statusId;
        this.locationGroupName = locationGroupName;
        this.locationGroupId = locationGroupId;
        this.soNum = soNum;
        this.bomCount = bomCount;
        this.bomNum = bomNum;
        this.bomDescription = bomDescription;
    }

    public Integer getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public Date getDateIssued() {
        return dateIssued;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public String getStatusName() {
        return statusName;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public String getLocationGroupName() {
        return locationGroupName;
    }

    public Integer getLocationGroupId() {
        return locationGroupId;
    }

    public String getSoNum() {
        return soNum;
    }

    public Long getBomCount() {
        return bomCount;
    }

    public String getBomNum() {
        return bomNum;
    }

    public String getBomDescription() {
        return bomDescription;
    }
}
