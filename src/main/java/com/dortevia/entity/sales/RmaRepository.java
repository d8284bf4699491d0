/*
 * Finds RMAs by number or item and runs the paged RMA search. getRmaSearchList builds the same
 * filtered criteria through getRmaSearchListCriteria, once for RMASearchTransformer rows and, when
 * needed, once as a distinct count. Sales order number and customer PO filters are resolved first:
 * private helpers find matching order and order item ids, then map them to RMA item ids through
 * object-to-object link rows. The search then restricts its item join to those ids. Every other
 * filter becomes a predicate on the RMA, its customer, its status or its items.
 */
package com.dortevia.entity.sales;

import com.evnt.util.DateUtil;
import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.customer.CustomerFpo_;
import com.dortevia.fbdata.misc.ObjectToObjectFpo;
import com.dortevia.fbdata.misc.ObjectToObjectFpo_;
import com.dortevia.fbdata.sales.RmaFpo;
import com.dortevia.fbdata.sales.RmaFpo_;
import com.dortevia.fbdata.sales.RmaItemFpo;
import com.dortevia.fbdata.sales.RmaItemFpo_;
import com.dortevia.fbdata.sales.RmaStatusFpo;
import com.dortevia.fbdata.sales.RmaStatusFpo_;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo_;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.sales.RMASearchTransformer;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.RMAStatusConst;
import com.dortevia.sdk.constants.RecordTypeConst;
import com.dortevia.util.DateRange;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.SetJoin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class RmaRepository extends BaseRepository<RmaFpo> {

    @Override
    protected Class<RmaFpo> getDataClass() {
        return RmaFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.RMA;
    }

    /**
     * Matches the RMA number ignoring case, so "R100" and "r100" find the same row.
     */
    public RmaFpo findByNum(String num) {
        CriteriaQuery<RmaFpo> criteriaQuery = getCriteriaBuilder().createQuery(RmaFpo.class);

        Root<RmaFpo> rma = criteriaQuery.from(RmaFpo.class);

        criteriaQuery.where(criteriaUtil.equalIgnoreCase(rma.get(RmaFpo_.num),num));

        return getSingleResult(criteriaQuery);
    }

    /**
     * A number counts as valid when no RMA has it, or when the RMA found has id 0.
     */
    public boolean isNumValid(String num) {
        RmaFpo rmaFpo = findByNum(num);
        return rmaFpo == null || rmaFpo.getId() == 0;
    }

    /**
     * The inner join on the item set finds the RMA that owns the given item id; an unknown item id
     * gives no row.
     */
    public RmaFpo findByItemId(int itemId) {
        CriteriaQuery<RmaFpo> criteriaQuery = getCriteriaBuilder().createQuery(RmaFpo.class);

        Root<RmaFpo> rma = criteriaQuery.from(RmaFpo.class);
        SetJoin<RmaFpo, RmaItemFpo> rmaItem = rma.join(RmaFpo_.rmaItemList, JoinType.INNER);

        criteriaQuery.where(getCriteriaBuilder().equal( rmaItem.get(RmaItemFpo_.id), itemId));

        return getSingleResult(criteriaQuery);
    }

    public SearchResultsTransformer<RMASearchTransformer> getRmaSearchList(int start, int count, String rmaNum, int typeId, int issueId,
                                                                           int resolutionId, int customerId, RMAStatusConst status, int locationGroupId,
                                                                           Date dateCreatedBegin, Date dateCreatedEnd, Date dateExpiresBegin,
                                                                           Date dateExpiresEnd, Integer[] locationGroupList,
                                                                           List<CustomField> customFields, String soLinkNum, String customerPo) {

        // The row query is sorted by RMA number and paged by start and count.
        CriteriaQuery<RMASearchTransformer> criteriaQuery = getRmaSearchListCriteria(rmaNum, typeId, issueId, resolutionId, customerId, status,
                                                                                     locationGroupId, dateCreatedBegin, dateCreatedEnd, dateExpiresBegin,
                                                                                     dateExpiresEnd, locationGroupList, soLinkNum, customerPo, customFields,
                                                                                     RMASearchTransformer.class);

        //execute query
        List<RMASearchTransformer> dataList = list(criteriaQuery, start, count);
        //get result count
        int resultCount = dataList.size();

        // A second count query runs only when the page is full or is not the first page, because
        // otherwise the page already holds every match. For example, start 0, count 50 and 12 rows
        // returned give a total of 12 without another query.
        if (resultCount == count || start > 0) {
            // The count is built from the same arguments with Long.class, so its filters cannot
            // differ from those of the row query.
            CriteriaQuery<Long> countCriteriaQuery = getRmaSearchListCriteria(rmaNum, typeId, issueId, resolutionId, customerId, status,
                    locationGroupId, dateCreatedBegin, dateCreatedEnd, dateExpiresBegin,
                    dateExpiresEnd, locationGroupList, soLinkNum, customerPo, customFields,
                    Long.class);

            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }

        return new SearchResultsTransformer<>(resultCount, dataList);
    }

    /**
     * Each non-empty argument adds one case-insensitive contains match on the order number or
     * customer PO. When both are given, both must match.
     */
    private List<Integer> getSoIdList(String soLinkNum, String customerPo) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

        Root<SalesOrderFpo> so = criteriaQuery.from(SalesOrderFpo.class);
        criteriaQuery.select(so.get(SalesOrderFpo_.id));

        List<Predicate> predicateList = new ArrayList<>();
        if (!Util.isEmpty(soLinkNum)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(so.get(SalesOrderFpo_.num), soLinkNum, MatchModeType.ANYWHERE));
        }
        if (!Util.isEmpty(customerPo)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(so.get(SalesOrderFpo_.customerPO), customerPo, MatchModeType.ANYWHERE));
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[]{}));

        return list(criteriaQuery);
    }

    private List<Integer> getRMAItemIdList(String soLinkNum, String customerPo) {
        List<Integer> soIdList = getSoIdList(soLinkNum, customerPo);
        // Returning early avoids an IN over an empty id list. The caller later adds to the list
        // returned here.
        if (Util.isEmpty(soIdList)) {
            return new ArrayList<>();
        }

        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

        Root<ObjectToObjectFpo> objectToObject = criteriaQuery.from(ObjectToObjectFpo.class);
        criteriaQuery.select(objectToObject.get(ObjectToObjectFpo_.recordId1));

        // Link rows whose second side is one of these sales orders give their first-side record
        // id, which the search compares with RMA item ids. Only link rows with typeId 20 are read.
        criteriaQuery.where(objectToObject.get(ObjectToObjectFpo_.recordId2).in(soIdList),
                            getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.tableId2), RecordTypeConst.SO.getId()),
                            getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.typeId), 20));

        return list(criteriaQuery);
    }

    /**
     * Applies the same text filters as getSoIdList, but through each item's order join, and
     * returns sales order item ids instead of order ids.
     */
    private List<Integer> getSoItemIdList(String soLinkNum, String customerPo) {

        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);
        Join<SalesOrderItemFpo, SalesOrderFpo> so = soItem.join(SalesOrderItemFpo_.so, JoinType.INNER);

        criteriaQuery.select(soItem.get(SalesOrderItemFpo_.id));

        List<Predicate> predicateList = new ArrayList<>();
        if (!Util.isEmpty(soLinkNum)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(so.get(SalesOrderFpo_.num), soLinkNum, MatchModeType.ANYWHERE));
        }
        if (!Util.isEmpty(customerPo)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(so.get(SalesOrderFpo_.customerPO), customerPo, MatchModeType.ANYWHERE));
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[]{}));


        return list(criteriaQuery);
    }


    private List<Integer> getRMAItemIdListBySoItem(String soLinkNum, String customerPo) {

        List<Integer> soItemIdList = getSoItemIdList(soLinkNum, customerPo);
        // Returning early avoids an IN over an empty id list.
        if (Util.isEmpty(soItemIdList)) {
            return new ArrayList<>();
        }

        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

        Root<ObjectToObjectFpo> objectToObject = criteriaQuery.from(ObjectToObjectFpo.class);
        criteriaQuery.select(objectToObject.get(ObjectToObjectFpo_.recordId1));

        // Mirrors getRMAItemIdList, but for links whose second side is a sales order item rather
        // than the order itself.
        criteriaQuery.where(objectToObject.get(ObjectToObjectFpo_.recordId2).in(soItemIdList),
                            getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.tableId2), RecordTypeConst.SO_ITEM.getId()),
                            getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.typeId), 20));

        return list(criteriaQuery);
    }

    /**
     * One builder serves both the result page and its total. The clazz argument picks the select
     * shape, while every filter below is shared by both.
     */
    public <T> CriteriaQuery<T> getRmaSearchListCriteria(String rmaNum, int typeId, int issueId,
                                                              int resolutionId, int customerId, RMAStatusConst status, int locationGroupId,
                                                              Date dateCreatedBegin, Date dateCreatedEnd, Date dateExpiresBegin,
                                                              Date dateExpiresEnd, Integer[] locationGroupIds, String soLinkNum, String customerPo,
                                                              List<CustomField> customFields, Class<T> clazz) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);

        Root<RmaFpo> rma = criteriaQuery.from(RmaFpo.class);
        Join<RmaFpo, CustomerFpo> customer = rma.join(RmaFpo_.customer, JoinType.INNER);
        Join<RmaFpo, RmaStatusFpo> rmaStatus = rma.join(RmaFpo_.status, JoinType.INNER);

        // For rows, grouping by every selected column collapses duplicates that the item join can
        // produce, one per matching item.
        if (clazz != Long.class) {
            criteriaQuery.multiselect(rma.get(RmaFpo_.id), rma.get(RmaFpo_.num), customer.get(CustomerFpo_.name),
                                      customer.get(CustomerFpo_.id), rmaStatus.get(RmaStatusFpo_.name), rma.get(RmaFpo_.dateCreated));

            criteriaQuery.groupBy(rma.get(RmaFpo_.id), rma.get(RmaFpo_.num), customer.get(CustomerFpo_.name),
                                  customer.get(CustomerFpo_.id), rmaStatus.get(RmaStatusFpo_.name), rma.get(RmaFpo_.dateCreated));

            criteriaQuery.orderBy(getCriteriaBuilder().asc(rma.get(RmaFpo_.num)));
        } else {
            ((CriteriaQuery<Long>) criteriaQuery).select(getCriteriaBuilder().countDistinct(rma));
        }

        List<Predicate> predicateList = new ArrayList<>();
        if (!Util.isEmpty(rmaNum))
            predicateList.add(criteriaUtil.likeIgnoreCase(rma.get(RmaFpo_.num), rmaNum, MatchModeType.ANYWHERE));

        // Ids of zero or below mean no filter, for customer and also for type, issue, resolution
        // and location group.
        if (customerId > 0)
            predicateList.add(getCriteriaBuilder().equal(rma.get(RmaFpo_.customerId), customerId));

        SetJoin<RmaFpo, RmaItemFpo> rmaItem = null;
        // The item join is added only when an item-level filter is present, because an inner join
        // drops RMAs that have no items.
        if (typeId > 0 || issueId > 0 || resolutionId > 0 || !Util.isEmpty(soLinkNum) || !Util.isEmpty(customerPo)) {
            rmaItem = rma.join(RmaFpo_.rmaItemList, JoinType.INNER);
        }

        if (issueId > 0) {
            predicateList.add(getCriteriaBuilder().equal(rmaItem.get(RmaItemFpo_.issueId), issueId));
        }

        if (resolutionId > 0) {
            predicateList.add(getCriteriaBuilder().equal(rmaItem.get(RmaItemFpo_.resolutionId), resolutionId));
        }

        if (typeId > 0)
            predicateList.add(getCriteriaBuilder().equal(rmaItem.get(RmaItemFpo_.typeId), typeId));

        // The expired filter keeps RMAs whose expiry date is earlier than now minus 86400000 ms
        // (24 hours), and also any RMA whose status id is the expired one.
        if (status == RMAStatusConst.EXPIRED) {
            predicateList.add(
                    getCriteriaBuilder().or(getCriteriaBuilder().lessThan(rma.get(RmaFpo_.dateExpires),
                                                                          new java.sql.Date(new Date().getTime() - 86400000L)),
                                            getCriteriaBuilder().equal(rma.get(RmaFpo_.statusId), status.getId())));
        } else {
            // Other statuses filter only when their id is above 1; a null status, or an id of 1 or
            // less, leaves status unfiltered.
            if (status != null && status.getId() > 1) {
                predicateList.add(getCriteriaBuilder().equal(rma.get(RmaFpo_.statusId), status.getId()));
            }
        }

        if (locationGroupId > 0)
            predicateList.add(getCriteriaBuilder().equal(rma.get(RmaFpo_.locationGroupId), locationGroupId));

        if (!Util.isEmpty(locationGroupIds))
            predicateList.add(rma.get(RmaFpo_.locationGroupId).in((Object[]) locationGroupIds));

        Date fromDate = DateRange.getFirstDate();
        Date toDate = DateRange.getLastDate();

        // Both ends must be non-null. A range equal to the DateRange first and last dates,
        // compared as formatted SQL date strings, is taken as unset and adds no filter.
        if (dateCreatedBegin != null && dateCreatedEnd != null) {
            if (!DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateCreatedBegin, fromDate) ||
                    !DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateCreatedEnd, toDate)) {
                predicateList.add(getCriteriaBuilder().between(rma.get(RmaFpo_.dateCreated), dateCreatedBegin, dateCreatedEnd));
            }
        }

        // Expiry dates follow the same rule as creation dates: both ends non-null, and no filter
        // when the range equals the DateRange first and last dates.
        if (dateExpiresBegin != null && dateExpiresEnd != null) {
            if (!DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateExpiresBegin, fromDate) ||
                    !DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateExpiresEnd, toDate)) {
                predicateList.add(getCriteriaBuilder().between(rma.get(RmaFpo_.dateExpires), dateExpiresBegin, dateExpiresEnd));
            }
        }

        // The SO text filters are turned into RMA item ids first, from links to orders plus links
        // to order items, and then applied as an IN on the item join.
        if (!Util.isEmpty(soLinkNum) || !Util.isEmpty(customerPo)) {
            List<Integer> rmaItemIdList = getRMAItemIdList(soLinkNum, customerPo);
            rmaItemIdList.addAll(getRMAItemIdListBySoItem(soLinkNum, customerPo));

            if (rmaItem == null)
                rmaItem = rma.join(RmaFpo_.rmaItemList, JoinType.INNER);
            if (!rmaItemIdList.isEmpty()) {
                predicateList.add(rmaItem.get(RmaItemFpo_.id).in(rmaItemIdList));
            } else {
                // When no linked item is found, comparing the item id with -1 keeps the filter in
                // place. Dropping it instead would return RMAs regardless of the SO text.
                predicateList.add(getCriteriaBuilder().equal(rmaItem.get(RmaItemFpo_.id), getCriteriaBuilder().literal(-1)));
            }
        }

        // Any predicates added to the list here are combined by AND with the others in the where
        // call below.
        CustomFieldRepository.addCustomFieldFilters(criteriaUtil, rma.get(RmaFpo_.customFields), predicateList, customFields);

        criteriaQuery.where(predicateList.toArray(new Predicate[]{}));

        return criteriaQuery;
    }
}
