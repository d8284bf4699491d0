package com.dortevia.fbdata.transformers.pick;

import com.dortevia.sdk.constants.pick.PickFinishConst;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row of the pick search, with the orders on the pick (filled in after the query) and, on
 * request, how much of it can be finished.
 */
public class PickSearchTransformer {

    private final Integer pickId;
    private final String num;
    private final Date dateScheduled;
    private final String pickTypeName;
    private final String pickStatusName;
    private final String priorityName;
    private final String userName;
    /**
     * Created empty and final, so never null. It stays empty until the search appends to it after
     * the query.
     */
    private final List<OrderInfo> orderInfoList = new ArrayList<>();
    /**
     * Not final and not in the constructor, so it is null unless the search sets it on request.
     */
    private PickFinishConst pickFinishConst;

    /**
     * After pickId and the date, four adjacent Strings (type, status, priority and user name) must
     * follow the query's column order.
     */
    public PickSearchTransformer(Integer pickId, String num, Date dateScheduled, String pickTypeName, String pickStatusName, String priorityName, String userName) {
        this.pickId = pickId;
        this.num = num;
        this.dateScheduled = dateScheduled;
        this.pickTypeName = pickTypeName;
        this.pickStatusName = pickStatusName;
        this.priorityName = priorityName;
        this.userName = userName;
    }

    public Integer getPickId() {
        return pickId;
    }

    public String getNum() {
        return num;
    }

    public Date getDateScheduled() {
        return dateScheduled;
    }

    public String getPickTypeName() {
        return pickTypeName;
    }

    public String getPickStatusName() {
        return pickStatusName;
    }

    public String getPriorityName() {
        return priorityName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The orders of the pick's items, in item order; a live list that the search appends to.
     */
    public List<OrderInfo> getOrderInfoList() {
        return orderInfoList;
    }

    public PickFinishConst getPickFinishConst() {
        return pickFinishConst;
    }

    public void setPickFinishConst(PickFinishConst pickFinishConst) {
        // Replaces any earlier value; passing null clears it.
        this.pickFinishConst = pickFinishConst;
    }

    /**
     * An order behind a pick item: its number, type name, a detail text (customer or vendor
     * contact, "from->to" location groups of a transfer, or the work order's description) and
     * carrier name.
     */
    public record OrderInfo(Integer pickId, String orderNum, String orderTypeName, String orderDetail, String carrierName) {
    }
}
