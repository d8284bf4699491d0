package com.dortevia.fbdata.transformers.pick;

import java.util.Date;

/**
 * A pick with what decides whether it can be grouped with others: type, status, the number of
 * distinct orders on it, date scheduled and priority.
 */
public class GroupablePickTransformer {

    private final Integer pickId;
    private final Integer typeId;
    private final Integer statusId;
    /**
     * Long, because JPA's count and countDistinct yield Long; it cannot be assigned to an Integer
     * without conversion.
     */
    private final Long orderCount;
    private final Date dateScheduled;
    private final Integer priority;

    /**
     * pickId, typeId and statusId are adjacent Integers, and priority is one too; keep them in
     * column order.
     */
    public GroupablePickTransformer(Integer pickId, Integer typeId, Integer statusId, Long orderCount, Date dateScheduled, Integer priority) {
        this.pickId = pickId;
        this.typeId = typeId;
        this.statusId = statusId;
        this.orderCount = orderCount;
        this.dateScheduled = dateScheduled;
        this.priority = priority;
    }

    public Integer getPickId() {
        return pickId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public Long getOrderCount() {
        return orderCount;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public Integer getPriority() {
        return priority;
    }
}
