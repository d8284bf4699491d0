/*
 * Carries one transfer order search row as an immutable value. The constructor copies its ten
 * arguments into final fields unchanged, and the getters return them. There is no merging, no
 * default and no null check, so a null column stays null.
 */
package com.dortevia.fbdata.transformers.transfers;

import java.util.Date;

/**
 * One row of the transfer order search; built by multiselect in the order of the constructor's
 * parameters.
 */
public class TOSearchTransformer {

    private final Integer id;
    private final String num;
    private final String statusName;
    /**
     * Each side of the transfer is held both as a location group id and, a few lines below, as its
     * name.
     */
    private final Integer fromLGId;
    private final Integer shipToLGId;
    private final String fromLGName;
    private final String shipToLGName;
    private final String typeName;
    private final Date dateIssued;
    private final Date dateScheduled;

    /**
     * A select that lists its columns in another order, or adds one, no longer matches this
     * signature, so both must change together.
     */
    public TOSearchTransformer(Integer id, String num, String statusName, Integer fromLGId, Integer shipToLGId,
                               String fromLGName, String shipToLGName, String typeName, Date dateIssued,
                               Date dateScheduled) {
        this.id = id;
        this.num = num;
        this.statusName = statusName;
        this.fromLGId = fromLGId;
        this.shipToLGId = shipToLGId;
        this.fromLGName = fromLGName;
        this.shipToLGName = shipToLGName;
        this.typeName = typeName;
        this.dateIssued = dateIssued;
        this.dateScheduled = dateScheduled;
    }

    public Integer getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public String getStatusName() {
        return statusName;
    }

    public Integer getFromLGId() {
        return fromLGId;
    }

    public Integer getShipToLGId() {
        return shipToLGId;
    }

    public String getFromLGName() {
        return fromLGName;
    }

    public String getShipToLGName() {
        return shipToLGName;
    }

    public String getTypeName() {
        return typeName;
    }

    public Date getDateIssued() {
        return dateIssued;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }
}
