/*
 * Runs the JPA Criteria queries behind picks and their pick items: lookups by pick number, order
 * or work order number, removal of picks with no items, grouping helpers, a filtered and paged
 * pick search, and checks of whether stock can fill a pick. A search goes through
 * getPickSearchList, which builds its query with getPickSearchCriteria, runs one page, attaches
 * order details from getPickOrderInfo, can grade each pick with the two fulfillable-id queries,
 * and reruns the same builder with Long to count. The fulfillable-id subqueries are built on
 * whatever outer query is passed in, so the search filters and the standalone id lookups share one
 * definition. The criteria builder, criteriaUtil and the list, getSingleResult, delete and exists
 * helpers all come from BaseRepository.
 */
package com.dortevia.entity.picking;

import com.evnt.util.Quantity;
import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.customer.CustomerFpo_;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.TagFpo_;
import com.dortevia.fbdata.inventory.XoFpo;
import com.dortevia.fbdata.inventory.XoFpo_;
import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.inventory.XoItemFpo_;
import com.dortevia.fbdata.lists.OrderTypeFpo;
import com.dortevia.fbdata.lists.OrderTypeFpo_;
import com.dortevia.fbdata.manufacturing.BomFpo;
import com.dortevia.fbdata.manufacturing.BomFpo_;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo_;
import com.dortevia.fbdata.misc.PriorityFpo;
import com.dortevia.fbdata.misc.PriorityFpo_;
import com.dortevia.fbdata.misc.UomConversionFpo;
import com.dortevia.fbdata.misc.UomConversionFpo_;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.misc.UomFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.picking.PickFpo;
import com.dortevia.fbdata.picking.PickFpo_;
import com.dortevia.fbdata.picking.PickItemFpo;
import com.dortevia.fbdata.picking.PickItemFpo_;
import com.dortevia.fbdata.picking.PickStatusFpo;
import com.dortevia.fbdata.picking.PickStatusFpo_;
import com.dortevia.fbdata.picking.PickTypeFpo;
import com.dortevia.fbdata.picking.PickTypeFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo_;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo_;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo_;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.LocationFpo_;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo_;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.setup.SysUserFpo_;
import com.dortevia.fbdata.shipping.CarrierFpo;
import com.dortevia.fbdata.shipping.CarrierFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.pick.GroupablePickTransformer;
import com.dortevia.fbdata.transformers.pick.NewPickIdForOrderTransformer;
import com.dortevia.fbdata.transformers.pick.PickSearchTransformer;
import com.dortevia.fbdata.transformers.pick.SingleItemPickTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorFpo_;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.PartTypeConst;
import com.dortevia.sdk.constants.SystemPropertyConst;
import com.dortevia.sdk.constants.pick.PickFinishConst;
import com.dortevia.sdk.constants.pick.PickItemStatusConst;
import com.dortevia.sdk.constants.pick.PickItemTypeConst;
import com.dortevia.sdk.constants.pick.PickStatusConst;
import com.dortevia.sdk.constants.pick.PickTypeConst;
import com.dortevia.sdk.constants.pick.PriorityConst;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;
import jakarta.persistence.criteria.SetJoin;
import jakarta.persistence.criteria.Subquery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for PickFpo; the two overrides below tell the generic BaseRepository which
 * entity and which code object it serves, and every other method builds its own Criteria query on
 * top of the inherited helpers.
 */
@Repository
public class PickRepository extends BaseRepository<PickFpo> {

    /**
     * Entity class the inherited generic helpers work on, such as existsByAttribute in
     * existsByUserId.
     */
    @Override
    protected Class<PickFpo> getDataClass() {
        return PickFpo.class;
    }

    /**
     * Code object constant that identifies picks to the base repository.
     */
    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.PICK;
    }

    /**
     * Matches the number through criteriaUtil.equalIgnoreCase, so "pk-10" and "PK-10" find the
     * same pick; what happens on no match or several matches is decided by the inherited
     * getSingleResult.
     */
    public PickFpo findByNum(String num) {
        CriteriaQuery<PickFpo> criteriaQuery = getCriteriaBuilder().createQuery(PickFpo.class);
        Root<PickFpo> pick = criteriaQuery.from(PickFpo.class);

        criteriaQuery.where(criteriaUtil.equalIgnoreCase(pick.get(PickFpo_.num), num));

        return getSingleResult(criteriaQuery);
    }

    /**
     * Both the order id and the order type id must match on the same pick item row, and the inner
     * join means a pick with no items can never be returned.
     */
    public List<PickFpo> findByOrderIdAndOrderTypeId(int orderId, int orderTypeId) {
        CriteriaQuery<PickFpo> criteriaQuery = getCriteriaBuilder().createQuery(PickFpo.class);
        Root<PickFpo> pick = criteriaQuery.from(PickFpo.class);
        ListJoin<PickFpo, PickItemFpo> pickItem = pick.join(PickFpo_.pickItems, JoinType.INNER);

        // A pick with several items on the same order would otherwise come back once per matching
        // item; distinct collapses those rows to one pick each.
        criteriaQuery.distinct(true);
        criteriaQuery.where(
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderId), orderId),
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), orderTypeId)
        );
        criteriaQuery.orderBy(getCriteriaBuilder().asc(pick.get(PickFpo_.num)));

        return list(criteriaQuery);
    }

    /**
     * Works in two steps: first it collects the ids of picks that have no item rows, then it bulk
     * deletes by that id list.
     */
    public void deleteEmptyPicks() {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PickFpo> pick = criteriaQuery.from(PickFpo.class);
        // A left join keeps picks with no items as one row whose item columns are null, which is
        // what the isNull test below detects.
        ListJoin<PickFpo, PickItemFpo> pickItem = pick.join(PickFpo_.pickItems, JoinType.LEFT);
        List<Integer> emptyPickIdList;

        criteriaQuery.select(pick.get(PickFpo_.id));
        criteriaQuery.where(
                getCriteriaBuilder().isNull(pickItem.get(PickItemFpo_.id))
        );

        emptyPickIdList = list(criteriaQuery);

        // Returning here skips building and running a delete with an empty IN list when every pick
        // has at least one item.
        if (Util.isEmpty(emptyPickIdList)) {
            return;
        }

        // The delete targets only the ids gathered by the select above, so the two statements must
        // run in this order within the same unit of work for the list to stay accurate.
        CriteriaDelete<PickFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(PickFpo.class);
        Root<PickFpo> pickDelete = criteriaDelete.from(PickFpo.class);

        criteriaDelete.where(
                pickDelete.get(PickFpo_.id)
                        .in(emptyPickIdList)
        );

        delete(criteriaDelete);
    }

    /**
     * Returns at most one row, because the pick id is fixed and the result is grouped by it; a
     * pick id that does not exist gives no row at all.
     */
    public NewPickIdForOrderTransformer findNewPickIdForOrder(int pickId) {
        CriteriaQuery<NewPickIdForOrderTransformer> criteriaQuery = getCriteriaBuilder().createQuery(NewPickIdForOrderTransformer.class);
        Root<PickFpo> pick = criteriaQuery.from(PickFpo.class);
        ListJoin<PickFpo, PickItemFpo> pickItem = pick.join(PickFpo_.pickItems, JoinType.LEFT);

        // The CASE adds the distinct order id count to the distinct order type count and folds the
        // sum into a code: a pick with no items gives 0+0=0 and code 0; items all on one order of
        // one type give 1+1=2 and code 1; two orders of the same type give 2+1=3 and code 2. The
        // two MAX columns identify that one order only when the code is 1.
        criteriaQuery.multiselect(
                pick.get(PickFpo_.id),
                getCriteriaBuilder()
                        .selectCase(
                                getCriteriaBuilder().sum(
                                        getCriteriaBuilder().countDistinct(pickItem.get(PickItemFpo_.orderId)),
                                        getCriteriaBuilder().countDistinct(pickItem.get(PickItemFpo_.orderTypeId))
                                )
                        )
                        .when(0L, 0L)
                        .when(2L, 1L)
                        .otherwise(2L),
                getCriteriaBuilder().max(pickItem.get(PickItemFpo_.orderId)),
                getCriteriaBuilder().max(pickItem.get(PickItemFpo_.orderTypeId))
        );
        criteriaQuery.where(
                getCriteriaBuilder().equal(pick.get(PickFpo_.id), pickId)
        );
        criteriaQuery.groupBy(pick.get(PickFpo_.id));

        return getSingleResult(criteriaQuery);
    }

    /**
     * An empty or null id list returns a new mutable empty list without touching the database.
     */
    public List<GroupablePickTransformer> findGroupablePicks(List<Integer> pickIdList) {
        if (Util.isEmpty(pickIdList)) {
            return new ArrayList<>();
        }

        CriteriaQuery<GroupablePickTransformer> criteriaQuery = getCriteriaBuilder().createQuery(GroupablePickTransformer.class);
        Root<PickFpo> pick = criteriaQuery.from(PickFpo.class);
        // The inner join drops any requested pick that has no items, so the result can hold fewer
        // entries than the input list.
        ListJoin<PickFpo, PickItemFpo> pickItem = pick.join(PickFpo_.pickItems, JoinType.INNER);

        // Each row carries a pick's type, status, schedule date, priority and how many distinct
        // orders its items reference.
        criteriaQuery.multiselect(
                pick.get(PickFpo_.id),
                pick.get(PickFpo_.typeId),
                pick.get(PickFpo_.statusId),
                getCriteriaBuilder().countDistinct(pickItem.get(PickItemFpo_.orderId)),
                pick.get(PickFpo_.dateScheduled),
                pick.get(PickFpo_.priority)
        );
        criteriaQuery.where(
                pick.get(PickFpo_.id)
                        .in(pickIdList)
        );
        // Every selected column that is not an aggregate has to appear in the GROUP BY, so
        // changing the select list above needs the same change here.
        criteriaQuery.groupBy(
                pick.get(PickFpo_.id),
                pick.get(PickFpo_.typeId),
                pick.get(PickFpo_.statusId),
                pick.get(PickFpo_.dateScheduled),
                pick.get(PickFpo_.priority)
        );
        // Rows come out oldest schedule date first, then by priority, type and status as tie
        // breakers.
        criteriaQuery.orderBy(
                getCriteriaBuilder().asc(pick.get(PickFpo_.dateScheduled)),
                getCriteriaBuilder().asc(pick.get(PickFpo_.priority)),
                getCriteriaBuilder().asc(pick.get(PickFpo_.typeId)),
                getCriteriaBuilder().asc(pick.get(PickFpo_.statusId))
        );

        return list(criteriaQuery);
    }

    /**
     * Filters only on the inclusive schedule date range and on the ENTERED or COMMITTED status; no
     * condition on item count is applied, so every pick meeting those two tests is returned.
     */
    public List<PickFpo> findMultiItemPickGroups(Date fromDate, Date toDate) {
        CriteriaQuery<PickFpo> criteriaQuery = getCriteriaBuilder().createQuery(PickFpo.class);
        Root<PickFpo> pick = criteriaQuery.from(PickFpo.class);

        criteriaQuery.where(
                criteriaUtil.betweenInclusive(pick.get(PickFpo_.dateScheduled), fromDate, toDate),
                pick.get(PickFpo_.statusId)
                        .in(
                                PickStatusConst.ENTERED.getId(),
                                PickStatusConst.COMMITTED.getId()
                        )
        );

        return list(criteriaQuery);
    }

    /**
     * Uses the same date and status filters as findMultiItemPickGroups but keeps only picks whose
     * items all point at exactly one order line, returning that line's order id and order type id.
     */
    public List<SingleItemPickTransformer> findSingleItemPickGroups(Date fromDate, Date toDate) {
        CriteriaQuery<SingleItemPickTransformer> criteriaQuery = getCriteriaBuilder().createQuery(SingleItemPickTransformer.class);
        Root<PickFpo> pick = criteriaQuery.from(PickFpo.class);
        // The inner join removes picks with no items, which would otherwise reach the HAVING test
        // with a sum of zero.
        ListJoin<PickFpo, PickItemFpo> pickItem = pick.join(PickFpo_.pickItems, JoinType.INNER);

        criteriaQuery.multiselect(
                pick.get(PickFpo_.id),
                getCriteriaBuilder().max(pickItem.get(PickItemFpo_.orderId)),
                getCriteriaBuilder().max(pickItem.get(PickItemFpo_.orderTypeId))
        );
        criteriaQuery.where(
                criteriaUtil.betweenInclusive(pick.get(PickFpo_.dateScheduled), fromDate, toDate),
                pick.get(PickFpo_.statusId)
                        .in(
                                PickStatusConst.ENTERED.getId(),
                                PickStatusConst.COMMITTED.getId()
                        )
        );
        criteriaQuery.groupBy(pick.get(PickFpo_.id));
        // COUNT DISTINCT ignores nulls, so each item adds to just the column of its own order
        // kind: items on one sales order line give 1+0+0+0=1 and pass, while items on two sales
        // order lines, or one sales and one purchase line, give 2 and are dropped.
        criteriaQuery.having(
                getCriteriaBuilder().equal(
                        criteriaUtil.sum(
                                getCriteriaBuilder().countDistinct(pickItem.get(PickItemFpo_.soItemId)),
                                getCriteriaBuilder().countDistinct(pickItem.get(PickItemFpo_.poItemId)),
                                getCriteriaBuilder().countDistinct(pickItem.get(PickItemFpo_.xoItemId)),
                                getCriteriaBuilder().countDistinct(pickItem.get(PickItemFpo_.woItemId))
                        ),
                        1
                )
        );

        return list(criteriaQuery);
    }

    /**
     * Builds and runs the data query for one page, fills in order details and an optional finish
     * grade for each pick on that page, then works out the total match count.
     */
    public SearchResultsTransformer<PickSearchTransformer> getPickSearchList(int startRecord, int recordCount, String pickNum, String orderNum, String orderTypeIdOrName, String orderValue, String orderCarrier, int orderCarrierServiceId, String pickTypeIdOrName, String pickStatusIdOrName, String priorityIdOrName, Date startDate, Date endDate, String userIdOrName, boolean fulfillable, boolean fulfillableEntirely, String locationGroupIdOrName, String partNum, String partDescription, Integer[] locationGroupIds, Boolean toBePrinted, boolean calculatePickFinishStatus, List<CustomField> customFieldList) {
        // The same builder is called again later with Long.class, so the data and count queries
        // always share their joins and filters.
        CriteriaQuery<PickSearchTransformer> criteriaQuery = getPickSearchCriteria(pickNum, orderNum, orderTypeIdOrName, orderValue, orderCarrier, orderCarrierServiceId, pickTypeIdOrName, pickStatusIdOrName, priorityIdOrName, startDate, endDate, userIdOrName, fulfillable, fulfillableEntirely, locationGroupIdOrName, partNum, partDescription, locationGroupIds, toBePrinted, customFieldList, PickSearchTransformer.class);

        // Paging is applied by the inherited list helper with startRecord as the offset and
        // recordCount as the page size.
        List<PickSearchTransformer> resultList = list(criteriaQuery, startRecord, recordCount);

        // Keying by pick id lets the order detail rows, which arrive per pick item, be attached to
        // the transformer of their own pick.
        Map<Integer, PickSearchTransformer> pickIdToTransformerMap = resultList.stream()
                .collect(Collectors.toMap(PickSearchTransformer::getPickId, Function.identity(),
                        // Merge doesn't matter for this scenario
                        (x, y) -> x));

        // The key set covers only the picks on this page, so the later detail and fulfillable
        // queries stay limited to what is shown.
        Set<Integer> pickIdSet = pickIdToTransformerMap.keySet();

        // getPickOrderInfo filters by these same ids, so every returned pickId has an entry in the
        // map and the lookup finds its transformer.
        for (PickSearchTransformer.OrderInfo orderInfo : getPickOrderInfo(pickIdSet)) {
            pickIdToTransformerMap.get(orderInfo.pickId())
                    .getOrderInfoList()
                    .add(orderInfo);
        }

        // The empty page check matters because the public fulfillable queries drop their id filter
        // on an empty set and would then evaluate every pick in the database.
        if (calculatePickFinishStatus && !resultList.isEmpty()) {
            Set<Integer> entirelyFulfillableIdSet = getEntirelyFulfillableIds(pickIdSet, locationGroupIds);
            Set<Integer> partiallyFulfillableIdSet = getFulfillableIds(pickIdSet, locationGroupIds);

            for (PickSearchTransformer pickSearchTransformer : resultList) {
                // Grades are checked from strongest to weakest: entirely fulfillable wins over
                // partly fulfillable, and only a pick in neither set is marked FINISHED, by a
                // case-insensitive status name match, or else NONE.
                if (entirelyFulfillableIdSet.contains(pickSearchTransformer.getPickId())) {
                    pickSearchTransformer.setPickFinishConst(PickFinishConst.ALL);
                } else if (partiallyFulfillableIdSet.contains(pickSearchTransformer.getPickId())) {
                    pickSearchTransformer.setPickFinishConst(PickFinishConst.SOMETHING);
                } else if (PickStatusConst.FINISHED.getName().equalsIgnoreCase(pickSearchTransformer.getPickStatusName())) {
                    pickSearchTransformer.setPickFinishConst(PickFinishConst.FINISHED);
                } else {
                    pickSearchTransformer.setPickFinishConst(PickFinishConst.NONE);
                }
            }
        }

        // When the page is not full and it is the first page, its size is already the total; for
        // example startRecord 0 with recordCount 50 and 12 rows gives a total of 12 without a
        // second query.
        int resultCount = resultList.size();

        // A full page, such as 50 rows for a recordCount of 50, or any later page, can have more
        // matches than it holds, so the count query is run instead.
        if (resultCount == recordCount || startRecord > 0) {
            CriteriaQuery<Long> countCriteriaQuery = getPickSearchCriteria(pickNum, orderNum, orderTypeIdOrName, orderValue, orderCarrier, orderCarrierServiceId, pickTypeIdOrName, pickStatusIdOrName, priorityIdOrName, startDate, endDate, userIdOrName, fulfillable, fulfillableEntirely, locationGroupIdOrName, partNum, partDescription, locationGroupIds, toBePrinted, customFieldList, Long.class);
            Long count = getSingleResult(countCriteriaQuery);

            // A null count from the database is treated as zero matches.
            resultCount = count != null ? count.intValue() : 0;
        }

        return new SearchResultsTransformer<>(resultCount, resultList);
    }

    /**
     * Builds one search query for two shapes: when clazz is Long.class it counts matching picks,
     * and otherwise it selects the columns that fill a PickSearchTransformer row. All filters are
     * collected into one list and joined with AND at the end.
     */
    private <T> CriteriaQuery<T> getPickSearchCriteria(String pickNum, String orderNum, String orderTypeIdOrName, String orderValue, String orderCarrier, int orderCarrierServiceId, String pickTypeIdOrName, String pickStatusIdOrName, String priorityIdOrName, Date startDate, Date endDate, String userIdOrName, boolean fulfillable, boolean fulfillableEntirely, String locationGroupIdOrName, String partNum, String partDescription, Integer[] locationGroupIds, Boolean toBePrinted, List<CustomField> customFieldList, Class<T> clazz) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        Root<PickFpo> pick = criteriaQuery.from(PickFpo.class);
        // These inner joins require each pick to have at least one item and a type, status,
        // priority and item order type, so picks lacking any of them never appear in a search.
        ListJoin<PickFpo, PickItemFpo> pickItem = pick.join(PickFpo_.pickItems, JoinType.INNER);
        Join<PickFpo, PickTypeFpo> pickType = pick.join(PickFpo_.type, JoinType.INNER);
        Join<PickFpo, PickStatusFpo> pickStatus = pick.join(PickFpo_.status, JoinType.INNER);
        Join<PickFpo, PriorityFpo> pickPriority = pick.join(PickFpo_.pickPriority, JoinType.INNER);
        Join<PickItemFpo, OrderTypeFpo> orderType = pickItem.join(PickItemFpo_.orderTypeFPO, JoinType.INNER);
        // The user and every order kind are left joined so that a filter on any one of them can be
        // written without removing picks whose items belong to other order kinds; unused joins
        // stay null.
        Join<PickFpo, SysUserFpo> sysUser = pick.join(PickFpo_.user, JoinType.LEFT);
        Join<PickItemFpo, PurchaseOrderItemFpo> poItem = pickItem.join(PickItemFpo_.poItem, JoinType.LEFT);
        Join<PurchaseOrderItemFpo, PurchaseOrderFpo> po = poItem.join(PurchaseOrderItemFpo_.po, JoinType.LEFT);
        Join<PurchaseOrderFpo, CarrierFpo> poCarrier = po.join(PurchaseOrderFpo_.carrier, JoinType.LEFT);
        Join<PickItemFpo, SalesOrderItemFpo> soItem = pickItem.join(PickItemFpo_.soItem, JoinType.LEFT);
        Join<SalesOrderItemFpo, SalesOrderFpo> so = soItem.join(SalesOrderItemFpo_.so, JoinType.LEFT);
        Join<SalesOrderFpo, CarrierFpo> soCarrier = so.join(SalesOrderFpo_.carrier, JoinType.LEFT);
        Join<PickItemFpo, WorkOrderItemFpo> woItem = pickItem.join(PickItemFpo_.woItem, JoinType.LEFT);
        Join<WorkOrderItemFpo, WorkOrderFpo> wo = woItem.join(WorkOrderItemFpo_.wo, JoinType.LEFT);
        Join<WorkOrderFpo, ManufactureOrderItemFpo> moItem = wo.join(WorkOrderFpo_.manufactureOrderItem, JoinType.LEFT);
        Join<PickItemFpo, XoItemFpo> xoItem = pickItem.join(PickItemFpo_.xoItem, JoinType.LEFT);
        Join<XoItemFpo, XoFpo> xo = xoItem.join(XoItemFpo_.xo, JoinType.LEFT);
        Join<XoFpo, CarrierFpo> xoCarrier = xo.join(XoFpo_.carrier, JoinType.LEFT);
        Join<XoFpo, LocationGroupFpo> fromLocationGroup = xo.join(XoFpo_.fromLG, JoinType.LEFT);
        Join<XoFpo, LocationGroupFpo> toLocationGroup = xo.join(XoFpo_.shipToLG, JoinType.LEFT);

        // The data variant needs distinct because the item join gives one row per pick item; the
        // selected columns depend on the pick alone, so each pick collapses to a single row.
        if (clazz != Long.class) {
            criteriaQuery.distinct(true)
                    .multiselect(
                            pick.get(PickFpo_.id),
                            pick.get(PickFpo_.num),
                            pick.get(PickFpo_.dateScheduled),
                            pickType.get(PickTypeFpo_.name),
                            pickStatus.get(PickStatusFpo_.name),
                            pickPriority.get(PriorityFpo_.name),
                            sysUser.get(SysUserFpo_.userName)
                    );
            // Sorting by schedule date and then pick number keeps paging stable, since the number
            // breaks ties between picks scheduled at the same time.
            criteriaQuery.orderBy(
                    getCriteriaBuilder().asc(pick.get(PickFpo_.dateScheduled)),
                    getCriteriaBuilder().asc(pick.get(PickFpo_.num))
            );
        } else {
            ((CriteriaQuery<Long>) criteriaQuery).select(getCriteriaBuilder().countDistinct(pick));
        }

        // Each filter below appends only when its input is given, so empty inputs leave the search
        // wider rather than failing.
        List<Predicate> predicateList = new ArrayList<>();

        // The pick number matches as a case-insensitive substring, so "10" finds "PK-10" and
        // "10-3".
        if (!Util.isEmpty(pickNum)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(pick.get(PickFpo_.num), pickNum, MatchModeType.ANYWHERE));
        }

        // A positive number filters on the item order type id and zero or a negative number adds
        // nothing; a non-numeric value is compared exactly with the order type name unless it
        // equals the name of OrderTypeConst.ALL.
        if (!Util.isEmpty(orderTypeIdOrName)) {
            try {
                int orderTypeId = Integer.parseInt(orderTypeIdOrName);

                if (orderTypeId > 0) {
                    predicateList.add(getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), orderTypeId));
                }
            } catch (NumberFormatException e) {
                if (!orderTypeIdOrName.equals(OrderTypeConst.ALL.getName())) {
                    predicateList.add(getCriteriaBuilder().equal(orderType.get(OrderTypeFpo_.name), orderTypeIdOrName));
                }
            }
        }

        // The part join is created only when a part filter is given and is shared by both part
        // filters, so number and description must match on the same part of the same item.
        Join<PickItemFpo, PartFpo> part = null;

        if (!Util.isEmpty(partNum)) {
            part = pickItem.join(PickItemFpo_.part, JoinType.INNER);
            predicateList.add(criteriaUtil.likeIgnoreCase(part.get(PartFpo_.num), partNum, MatchModeType.ANYWHERE));
        }

        if (!Util.isEmpty(partDescription)) {
            if (part == null) {
                part = pickItem.join(PickItemFpo_.part, JoinType.INNER);
            }

            predicateList.add(criteriaUtil.likeIgnoreCase(part.get(PartFpo_.description), partDescription, MatchModeType.ANYWHERE));
        }

        // Any non-zero number filters on the pick type id, negatives included, and 0 adds nothing;
        // a non-numeric value matches the type name exactly unless it equals the name of
        // PickTypeConst.ALL.
        if (!Util.isEmpty(pickTypeIdOrName)) {
            try {
                int pickTypeId = Integer.parseInt(pickTypeIdOrName);

                if (pickTypeId != 0) {
                    predicateList.add(getCriteriaBuilder().equal(pick.get(PickFpo_.typeId), pickTypeId));
                }
            } catch (NumberFormatException e) {
                if (!pickTypeIdOrName.equals(PickTypeConst.ALL.getName())) {
                    predicateList.add(getCriteriaBuilder().equal(pickType.get(PickTypeFpo_.name), pickTypeIdOrName));
                }
            }
        }

        // The number or name is first resolved to a PickStatusConst, so the grouped choices below
        // can be picked by either form.
        if (!Util.isEmpty(pickStatusIdOrName)) {
            PickStatusConst pickStatusConst;

            try {
                int pickStatusId = Integer.parseInt(pickStatusIdOrName);

                pickStatusConst = PickStatusConst.getConstant(pickStatusId);
            } catch (NumberFormatException e) {
                pickStatusConst = PickStatusConst.getConstant(pickStatusIdOrName);
            }

            // ALL adds nothing, ALL_OPEN keeps every pick that is not finished, IN_PROGRESS keeps
            // committed or started picks, and every other status filters on its own id.
            switch (pickStatusConst) {
                case ALL -> { }
                case ALL_OPEN -> predicateList.add(getCriteriaBuilder()
                        .notEqual(pick.get(PickFpo_.statusId), PickStatusConst.FINISHED.getId()));
                case IN_PROGRESS -> predicateList.add(pick.get(PickFpo_.statusId)
                        .in(
                                PickStatusConst.COMMITTED.getId(),
                                PickStatusConst.STARTED.getId()
                        )
                );
                default -> predicateList.add(getCriteriaBuilder().equal(pick.get(PickFpo_.statusId), pickStatusConst.getId()));
            }
        }

        // Any non-zero number filters on the priority id and 0 adds nothing; a non-numeric value
        // matches the priority name exactly unless it equals the name of PriorityConst.ALL.
        if (!Util.isEmpty(priorityIdOrName)) {
            try {
                int priorityId = Integer.parseInt(priorityIdOrName);

                if (priorityId != 0) {
                    predicateList.add(getCriteriaBuilder().equal(pick.get(PickFpo_.priority), priorityId));
                }
            } catch (NumberFormatException e) {
                if (!priorityIdOrName.equals(PriorityConst.ALL.getName())) {
                    predicateList.add(getCriteriaBuilder().equal(pickPriority.get(PriorityFpo_.name), priorityIdOrName));
                }
            }
        }

        // A positive number filters on the pick's location group id and zero or a negative adds
        // nothing; a non-numeric value adds an inner join to the pick's location group and matches
        // its name as a case-insensitive substring.
        if (!Util.isEmpty(locationGroupIdOrName)) {
            try {
                int locationGroupNameId = Integer.parseInt(locationGroupIdOrName);

                if (locationGroupNameId > 0) {
                    predicateList.add(getCriteriaBuilder()
                            .equal(pick.get(PickFpo_.locationGroupId), locationGroupNameId));
                }
            } catch (NumberFormatException e) {
                Join<PickFpo, LocationGroupFpo> locationGroup = pick.join(PickFpo_.locationGroup, JoinType.INNER);

                predicateList.add(criteriaUtil.likeIgnoreCase(locationGroup.get(LocationGroupFpo_.name), locationGroupIdOrName, MatchModeType.ANYWHERE));
            }
        }

        // The date filter always has both ends, so a missing start becomes a far past date;
        // Calendar months count from 0, so month 1 is February, and the current time of day is
        // kept.
        if (startDate == null) {
            Calendar calTemp = Calendar.getInstance();

            calTemp.set(Calendar.YEAR, 1900);
            calTemp.set(Calendar.MONTH, 1);
            calTemp.set(Calendar.DAY_OF_MONTH, 1);

            startDate = calTemp.getTime();
        }

        // A missing end becomes a far future date in the same way, 1 February 2900 at the current
        // time of day.
        if (endDate == null) {
            Calendar calTemp = Calendar.getInstance();

            calTemp.set(Calendar.YEAR, 2900);
            calTemp.set(Calendar.MONTH, 1);
            calTemp.set(Calendar.DAY_OF_MONTH, 1);

            endDate = calTemp.getTime();
        }

        // SQL BETWEEN includes both ends, so a pick scheduled exactly at startDate or endDate is
        // kept.
        predicateList.add(getCriteriaBuilder().between(pick.get(PickFpo_.dateScheduled), startDate, endDate));

        // Any number matches the pick's user id exactly, 0 included; a non-numeric value matches
        // the user name as a case-insensitive substring, which also leaves out picks with no user,
        // because their left-joined name is null.
        if (!Util.isEmpty(userIdOrName)) {
            try {
                int userId = Integer.parseInt(userIdOrName);

                predicateList.add(getCriteriaBuilder().equal(pick.get(PickFpo_.userId), userId));
            } catch (NumberFormatException e) {
                predicateList.add(criteriaUtil.likeIgnoreCase(sysUser.get(SysUserFpo_.userName), userIdOrName, MatchModeType.ANYWHERE));
            }
        }

        // Limits results to picks whose own location group is in the given list.
        if (!Util.isEmpty(locationGroupIds)) {
            predicateList.add(pick.get(PickFpo_.locationGroupId).in(locationGroupIds));
        }

        // The four number tests are joined with OR; because of the left joins only the order kind
        // an item belongs to has a non-null number, so each item is in effect matched against its
        // own order.
        if (orderNum != null && orderNum.length() > 0) {
            predicateList.add(
                    getCriteriaBuilder().or(
                            criteriaUtil.likeEscaped(po.get(PurchaseOrderFpo_.num), orderNum, MatchModeType.ANYWHERE),
                            criteriaUtil.likeEscaped(so.get(SalesOrderFpo_.num), orderNum, MatchModeType.ANYWHERE),
                            criteriaUtil.likeEscaped(xo.get(XoFpo_.num), orderNum, MatchModeType.ANYWHERE),
                            criteriaUtil.likeEscaped(wo.get(WorkOrderFpo_.num), orderNum, MatchModeType.ANYWHERE)
                    )
            );
        }

        // The order type is resolved a second time here, to a single id that decides how
        // orderValue is read; it starts as the id of OrderTypeConst.ALL and changes only for a
        // positive number or a name other than ALL's.
        if (!Util.isEmpty(orderTypeIdOrName)) {
            int mainOrderTypeId = OrderTypeConst.ALL.getId();

            try {
                int orderTypeID = Integer.parseInt(orderTypeIdOrName);

                if (orderTypeID > 0) {
                    mainOrderTypeId = orderTypeID;
                }
            } catch (NumberFormatException e) {
                if (!orderTypeIdOrName.equals(OrderTypeConst.ALL.getName())) {
                    mainOrderTypeId = OrderTypeConst.getConstant(orderTypeIdOrName).getId();
                }
            }

            // orderValue is used only together with an order type, because its meaning depends on
            // the type.
            if (!Util.isEmpty(orderValue)) {
                // When a concrete type is known, items are first limited to that type, so a
                // vendor, customer, location group or bill test applies only to items of the
                // matching kind.
                if (mainOrderTypeId != OrderTypeConst.ALL.getId() && mainOrderTypeId != OrderTypeConst.NONE.getId()) {
                    predicateList.add(getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), mainOrderTypeId));
                }

                // A number in orderValue matches an id and only positive ids filter; text matches
                // a name. For PO this is the vendor, for SO the customer, for TO either location
                // group of the transfer, and for WO the bill of materials of the linked
                // manufacture order item; any other type adds nothing here.
                switch (OrderTypeConst.getConstant(mainOrderTypeId)) {
                    case PO -> {
                        try {
                            int orderValueId = Integer.parseInt(orderValue);

                            if (orderValueId > 0) {
                                predicateList.add(getCriteriaBuilder().equal(po.get(PurchaseOrderFpo_.vendorId), orderValueId));
                            }
                        } catch (NumberFormatException e) {
                            // The vendor inner join is added only for a name search, and it needs
                            // the purchase order to be present.
                            Join<PurchaseOrderFpo, VendorFpo> vendor = po.join(PurchaseOrderFpo_.vendor, JoinType.INNER);

                            predicateList.add(criteriaUtil.likeIgnoreCase(vendor.get(VendorFpo_.name), orderValue, MatchModeType.ANYWHERE));
                        }
                    }
                    case SO -> {
                        try {
                            int orderValueId = Integer.parseInt(orderValue);

                            if (orderValueId > 0) {
                                predicateList.add(getCriteriaBuilder().equal(so.get(SalesOrderFpo_.customerId), orderValueId));
                            }
                        } catch (NumberFormatException e) {
                            Join<SalesOrderFpo, CustomerFpo> customer = so.join(SalesOrderFpo_.customer, JoinType.INNER);

                            predicateList.add(criteriaUtil.likeIgnoreCase(customer.get(CustomerFpo_.name), orderValue, MatchModeType.ANYWHERE));
                        }
                    }
                    // The literal IN test keeps a transfer when either its from group id or its
                    // ship-to group id equals the number given.
                    case TO -> {
                        try {
                            int orderValueId = Integer.parseInt(orderValue);

                            if (orderValueId > 0) {
                                predicateList.add(
                                        getCriteriaBuilder().literal(orderValueId)
                                                .in(xo.get(XoFpo_.fromLGId), xo.get(XoFpo_.shipToLGId))
                                );
                            }
                        } catch (NumberFormatException e) {
                            // Plain JPA LIKE is used here without added wildcards or case folding,
                            // so text without % matches only a group name written exactly as
                            // given.
                            predicateList.add(
                                    getCriteriaBuilder().or(
                                            getCriteriaBuilder().like(fromLocationGroup.get(LocationGroupFpo_.name), orderValue),
                                            getCriteriaBuilder().like(toLocationGroup.get(LocationGroupFpo_.name), orderValue)
                                    )
                            );
                        }
                    }
                    case WO -> {
                        try {
                            int orderValueId = Integer.parseInt(orderValue);

                            if (orderValueId > 0) {
                                predicateList.add(getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.bomId), orderValueId));
                            }
                        } catch (NumberFormatException e) {
                            // A bill name search matches the bill number as a case-insensitive
                            // substring through an inner join from the manufacture order item.
                            Join<ManufactureOrderItemFpo, BomFpo> bom = moItem.join(ManufactureOrderItemFpo_.bom, JoinType.INNER);

                            predicateList.add(criteriaUtil.likeIgnoreCase(bom.get(BomFpo_.num), orderValue, MatchModeType.ANYWHERE));
                        }
                    }
                }
            }
        }

        // Each carrier test is paired with the item's order type so that only the carrier of the
        // item's own order is looked at; work orders have no branch here, so work order items
        // never match a carrier filter.
        if (!Util.isEmpty(orderCarrier)) {
            try {
                int carrierId = Integer.parseInt(orderCarrier);

                if (carrierId > 0) {
                    // Need parent pick item type to determine which carrier to apply to
                    predicateList.add(
                            getCriteriaBuilder().or(
                                    getCriteriaBuilder().and(
                                            getCriteriaBuilder().equal(poCarrier.get(CarrierFpo_.id), carrierId),
                                            getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), OrderTypeConst.PO.getId())
                                    ),
                                    getCriteriaBuilder().and(
                                            getCriteriaBuilder().equal(soCarrier.get(CarrierFpo_.id), carrierId),
                                            getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), OrderTypeConst.SO.getId())
                                    ),
                                    getCriteriaBuilder().and(
                                            getCriteriaBuilder().equal(xoCarrier.get(CarrierFpo_.id), carrierId),
                                            getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), OrderTypeConst.TO.getId())
                                    )
                            )
                    );
                }
            } catch (NumberFormatException e) {
                // A non-numeric carrier is matched as a substring of the carrier name of the
                // item's purchase, sales or transfer order.
                predicateList.add(
                        getCriteriaBuilder().or(
                                getCriteriaBuilder().and(
                                        criteriaUtil.likeEscaped(poCarrier.get(CarrierFpo_.name), orderCarrier, MatchModeType.ANYWHERE),
                                        getCriteriaBuilder().equal(
                                                pickItem.get(PickItemFpo_.orderTypeId),
                                                OrderTypeConst.PO.getId()
                                        )
                                ),
                                getCriteriaBuilder().and(
                                        criteriaUtil.likeEscaped(soCarrier.get(CarrierFpo_.name), orderCarrier, MatchModeType.ANYWHERE),
                                        getCriteriaBuilder().equal(
                                                pickItem.get(PickItemFpo_.orderTypeId),
                                                OrderTypeConst.SO.getId()
                                        )
                                ),
                                getCriteriaBuilder().and(
                                        criteriaUtil.likeEscaped(xoCarrier.get(CarrierFpo_.name), orderCarrier, MatchModeType.ANYWHERE),
                                        getCriteriaBuilder().equal(
                                                pickItem.get(PickItemFpo_.orderTypeId),
                                                OrderTypeConst.TO.getId()
                                        )
                                )
                        )
                );
            }

            // The carrier service filter sits inside the carrier block, so a positive service id
            // is ignored unless a carrier is also given.
            if (orderCarrierServiceId > 0) {
                predicateList.add(
                        getCriteriaBuilder().or(
                                getCriteriaBuilder().and(
                                        getCriteriaBuilder().equal(po.get(PurchaseOrderFpo_.carrierServiceId), orderCarrierServiceId),
                                        getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), OrderTypeConst.PO.getId())
                                ),
                                getCriteriaBuilder().and(
                                        getCriteriaBuilder().equal(so.get(SalesOrderFpo_.carrierServiceId), orderCarrierServiceId),
                                        getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), OrderTypeConst.SO.getId())
                                ),
                                getCriteriaBuilder().and(
                                        getCriteriaBuilder().equal(xo.get(XoFpo_.carrierServiceId), orderCarrierServiceId),
                                        getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), OrderTypeConst.TO.getId())
                                )
                        )
                );
            }
        }

        // The subquery is created from this same criteriaQuery, which lets it be nested in both
        // the data and the count variants of the search.
        if (fulfillable) {
            predicateList.add(pick.get(PickFpo_.id)
                    .in(getFulfillableIds(criteriaQuery, locationGroupIds)));
        }

        // When both flags are set the two conditions are joined with AND, and since entirely
        // fulfillable is the stricter test it decides the result.
        if (fulfillableEntirely) {
            predicateList.add(pick.get(PickFpo_.id)
                    .in(getEntirelyFulfillableIds(criteriaQuery, locationGroupIds)));
        }

        // A null toBePrinted means no filter, while true or false keeps only picks with that flag
        // value.
        if (toBePrinted != null) {
            predicateList.add(getCriteriaBuilder().equal(pick.get(PickFpo_.toBePrinted), toBePrinted));
        }

        // Custom field filters are added to the same list before the single where call, since
        // another call to where would replace the filters set earlier.
        CustomFieldRepository.addCustomFieldFilters(criteriaUtil, pick.get(PickFpo_.customFields), predicateList, customFieldList);
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return criteriaQuery;
    }

    /**
     * Returns one entry per distinct combination of pick, order number, order type name, contact
     * text and carrier name for the given picks, for example one entry for a pick whose three
     * items share a sales order and two for a pick with one sales and one purchase item.
     */
    private List<PickSearchTransformer.OrderInfo> getPickOrderInfo(Set<Integer> pickIds) {
        if (pickIds.isEmpty()) {
            // An empty id set returns an immutable empty list and skips a query whose IN list
            // would be empty.
            return List.of();
        }

        CriteriaQuery<PickSearchTransformer.OrderInfo> criteriaQuery = getCriteriaBuilder().createQuery(PickSearchTransformer.OrderInfo.class);
        Root<PickItemFpo> pickItem = criteriaQuery.from(PickItemFpo.class);
        // Every order kind is left joined so that one pass over the items can select the right
        // columns for each item, with each CASE below choosing by the item's order type id.
        Join<PickItemFpo, OrderTypeFpo> orderType = pickItem.join(PickItemFpo_.orderTypeFPO, JoinType.INNER);
        Join<PickItemFpo, PurchaseOrderItemFpo> poItem = pickItem.join(PickItemFpo_.poItem, JoinType.LEFT);
        Join<PurchaseOrderItemFpo, PurchaseOrderFpo> po = poItem.join(PurchaseOrderItemFpo_.po, JoinType.LEFT);
        Join<PurchaseOrderFpo, CarrierFpo> poCarrier = po.join(PurchaseOrderFpo_.carrier, JoinType.LEFT);
        Join<PickItemFpo, SalesOrderItemFpo> soItem = pickItem.join(PickItemFpo_.soItem, JoinType.LEFT);
        Join<SalesOrderItemFpo, SalesOrderFpo> so = soItem.join(SalesOrderItemFpo_.so, JoinType.LEFT);
        Join<SalesOrderFpo, CarrierFpo> soCarrier = so.join(SalesOrderFpo_.carrier, JoinType.LEFT);
        Join<PickItemFpo, WorkOrderItemFpo> woItem = pickItem.join(PickItemFpo_.woItem, JoinType.LEFT);
        Join<WorkOrderItemFpo, WorkOrderFpo> wo = woItem.join(WorkOrderItemFpo_.wo, JoinType.LEFT);
        Join<WorkOrderFpo, ManufactureOrderItemFpo> moItem = wo.join(WorkOrderFpo_.manufactureOrderItem, JoinType.LEFT);
        Join<PickItemFpo, XoItemFpo> xoItem = pickItem.join(PickItemFpo_.xoItem, JoinType.LEFT);
        Join<XoItemFpo, XoFpo> xo = xoItem.join(XoItemFpo_.xo, JoinType.LEFT);
        Join<XoFpo, CarrierFpo> xoCarrier = xo.join(XoFpo_.carrier, JoinType.LEFT);
        Join<XoFpo, LocationGroupFpo> fromLocationGroup = xo.join(XoFpo_.fromLG, JoinType.LEFT);
        Join<XoFpo, LocationGroupFpo> toLocationGroup = xo.join(XoFpo_.shipToLG, JoinType.LEFT);

        // The second column is the order number, the fourth is the sales customer contact, the
        // purchase vendor contact, the two transfer group names joined with "->", or the
        // manufacture order item description, and the fifth is the carrier name, which stays null
        // for work orders.
        criteriaQuery
                .multiselect(
                        pickItem.get(PickItemFpo_.pickId),
                        getCriteriaBuilder().selectCase(orderType.get(OrderTypeFpo_.id))
                                .when(getCriteriaBuilder().literal(OrderTypeConst.SO.getId()), so.get(SalesOrderFpo_.num))
                                .when(getCriteriaBuilder().literal(OrderTypeConst.PO.getId()), po.get(PurchaseOrderFpo_.num))
                                .when(getCriteriaBuilder().literal(OrderTypeConst.TO.getId()), xo.get(XoFpo_.num))
                                .when(getCriteriaBuilder().literal(OrderTypeConst.WO.getId()), wo.get(WorkOrderFpo_.num))
                                .otherwise(getCriteriaBuilder().nullLiteral(String.class)),
                        orderType.get(OrderTypeFpo_.name),
                        getCriteriaBuilder().selectCase(orderType.get(OrderTypeFpo_.id))
                                .when(getCriteriaBuilder().literal(OrderTypeConst.SO.getId()), so.get(SalesOrderFpo_.customerContact))
                                .when(getCriteriaBuilder().literal(OrderTypeConst.PO.getId()), po.get(PurchaseOrderFpo_.vendorContact))
                                .when(getCriteriaBuilder().literal(OrderTypeConst.TO.getId()),
                                        getCriteriaBuilder().concat(
                                                getCriteriaBuilder().concat(fromLocationGroup.get(LocationGroupFpo_.name), getCriteriaBuilder().literal("->")),
                                                toLocationGroup.get(LocationGroupFpo_.name)
                                        )
                                )
                                .when(getCriteriaBuilder().literal(OrderTypeConst.WO.getId()), moItem.get(ManufactureOrderItemFpo_.description))
                                .otherwise(getCriteriaBuilder().nullLiteral(String.class)),
                        getCriteriaBuilder().selectCase(orderType.get(OrderTypeFpo_.id))
                                .when(getCriteriaBuilder().literal(OrderTypeConst.SO.getId()), soCarrier.get(CarrierFpo_.name))
                                .when(getCriteriaBuilder().literal(OrderTypeConst.PO.getId()), poCarrier.get(CarrierFpo_.name))
                                .when(getCriteriaBuilder().literal(OrderTypeConst.TO.getId()), xoCarrier.get(CarrierFpo_.name))
                                .otherwise(getCriteriaBuilder().nullLiteral(String.class))
                );

        criteriaQuery.where(pickItem.get(PickItemFpo_.pickId)
                .in(pickIds));
        // Sorting by item id means the first copy of each duplicate comes from the pick's earliest
        // item, which keeps the entry order of orderInfoList predictable.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(pickItem.get(PickItemFpo_.id)));

        // Duplicate rows are collapsed here, keeping the first occurrence so item order is kept.
        return list(criteriaQuery).stream()
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Returns the ids of picks that stock can fill completely; a non-empty pickIds narrows the
     * check, while an empty set applies no id filter and checks every pick.
     */
    public Set<Integer> getEntirelyFulfillableIds(Set<Integer> pickIds, Integer[] locationGroupIds) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PickFpo> pick = criteriaQuery.from(PickFpo.class);

        criteriaQuery.select(pick.get(PickFpo_.id));

        List<Predicate> predicateList = new ArrayList<>();

        if (!pickIds.isEmpty()) {
            predicateList.add(
                    pick.get(PickFpo_.id)
                            .in(pickIds)
            );
        }

        predicateList.add(
                pick.get(PickFpo_.id)
                        .in(getEntirelyFulfillableIds(criteriaQuery, locationGroupIds))
        );
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        // The outer query selects only pick ids, so the result set holds each qualifying id once.
        return new HashSet<>(list(criteriaQuery));
    }

    /**
     * A pick qualifies when it is not finished and the number of its open items that can be picked
     * equals the number of its open items overall, where open adds HOLD to the statuses counted as
     * pickable. An item on hold, or an open BTO item, is counted only on the total side, so either
     * one keeps the pick out.
     */
    private Subquery<Integer> getEntirelyFulfillableIds(CriteriaQuery<?> criteriaQuery, Integer[] locationGroupIds) {
        Subquery<Integer> subquery = criteriaQuery.subquery(Integer.class);
        Root<PickFpo> _pick = subquery.from(PickFpo.class);

        // Worked case: a pick with one entered item that has enough stock and one item on hold
        // counts 1 pickable against 2 total and is left out; a pick with no open items counts 0
        // against 0 and is kept.
        subquery.select(_pick.get(PickFpo_.id)).distinct(true);

        // Pickable pick item count subquery
        Subquery<Long> pickablePickItemCountQuery = criteriaQuery.subquery(Long.class);

        Root<PickItemFpo> _pickItem = pickablePickItemCountQuery.from(PickItemFpo.class);
        Join<PickItemFpo, PartFpo> _part = _pickItem.join(PickItemFpo_.part, JoinType.INNER);

        // Counts a pick's items that are in an open status other than HOLD, are not BTO and pass
        // the stock test below.
        pickablePickItemCountQuery.select(getCriteriaBuilder().countDistinct(_pickItem));
        pickablePickItemCountQuery.where(
                _pickItem.get(PickItemFpo_.statusId)
                        .in(
                                PickItemStatusConst.ENTERED.getId(),
                                PickItemStatusConst.ENTERED_NEW.getId(),
                                PickItemStatusConst.SHORT.getId(),
                                PickItemStatusConst.STARTED.getId()
                        ),
                // Exclude BTO
                getCriteriaBuilder().notEqual(_pickItem.get(PickItemFpo_.typeId), PickItemTypeConst.BTO.getId()),
                getCriteriaBuilder().equal(_pickItem.get(PickItemFpo_.pickId), _pick.get(PickFpo_.id)),
                // Enough available tag quantity, or a non-inventory part
                getCriteriaBuilder().or(
                        getCriteriaBuilder().greaterThanOrEqualTo(
                                criteriaUtil.subquery(() -> {
                                    // Free stock for the item's part is qty minus qtyCommitted
                                    // summed over tags in pickable locations; with no matching
                                    // tags the SQL SUM is null, the >= test is not true, and only
                                    // a non-inventory part can still let the item count.
                                    Subquery<Quantity> tagQtyQuery = criteriaQuery.subquery(Quantity.class);

                                    Root<TagFpo> _tag = tagQtyQuery.from(TagFpo.class);
                                    Join<TagFpo, LocationFpo> _location = _tag.join(TagFpo_.location, JoinType.INNER);

                                    tagQtyQuery.select(criteriaUtil.sum(getCriteriaBuilder()
                                            .diff(criteriaUtil.get(_tag, TagFpo_.qty), criteriaUtil.get(_tag, TagFpo_.qtyCommitted))));

                                    List<Predicate> predicateList = new ArrayList<>();

                                    predicateList.add(getCriteriaBuilder().isTrue(_location.get(LocationFpo_.pickable)));

                                    // With multi location group picking turned on, tags are
                                    // limited to the given groups only when groups are given and
                                    // otherwise come from any group; with it off they must be in
                                    // the pick's own location group.
                                    if (SystemPropertyConst.PICK_ALLOW_MULTI_LOCATION_GROUP_PICKING.getBoolean()) {
                                        if (!Util.isEmpty(locationGroupIds)) {
                                            predicateList.add(_location.get(LocationFpo_.locationGroupId).in(locationGroupIds));
                                        }
                                    } else {
                                        predicateList.add(
                                                getCriteriaBuilder().equal(
                                                        _location.get(LocationFpo_.locationGroupId),
                                                        _pick.get(PickFpo_.locationGroupId)
                                                )
                                        );
                                    }

                                    // Ties each tag to the part of the outer item so that stock is
                                    // summed for that part alone.
                                    predicateList.add(
                                            getCriteriaBuilder().equal(
                                                    _pickItem.get(PickItemFpo_.partId),
                                                    _tag.get(TagFpo_.partId)
                                            )
                                    );
                                    tagQtyQuery.where(predicateList.toArray(new Predicate[0]));

                                    return tagQtyQuery;
                                }),
                                criteriaUtil.subquery(() -> {
                                    // The demand side adds up every open item on the same pick for
                                    // the same part, not just the current item, so two items of
                                    // one part must be covered by the stock together.
                                    Subquery<Quantity> pickItemQtyQuery = criteriaQuery.subquery(Quantity.class);

                                    Root<PickItemFpo> __pickItem = pickItemQtyQuery.from(PickItemFpo.class);
                                    Join<PickItemFpo, PartFpo> __part = __pickItem.join(PickItemFpo_.part, JoinType.INNER);
                                    Join<PartFpo, UomFpo> __uom = __part.join(PartFpo_.uom, JoinType.INNER);
                                    // The conversion join is left and limited by ON to conversions
                                    // from the item's uom, so items already in the part's uom, or
                                    // with no conversion row, still produce a row.
                                    SetJoin<UomFpo, UomConversionFpo> __uomConversion = __uom.join(UomFpo_.toUomConversionList, JoinType.LEFT);

                                    // The uom test sits in ON rather than WHERE so that a missing
                                    // conversion gives null columns instead of removing the item
                                    // row from the sum.
                                    __uomConversion.on(getCriteriaBuilder().equal(__uomConversion.get(UomConversionFpo_.fromUomId), __pickItem.get(PickItemFpo_.uomId)));

                                    // Pick item quantity converted to the part's uom
                                    pickItemQtyQuery.select(getCriteriaBuilder().coalesce(
                                            getCriteriaBuilder().sum(
                                                    (Expression) getCriteriaBuilder().selectCase()
                                                            .when(
                                                                    getCriteriaBuilder().and(
                                                                            getCriteriaBuilder().notEqual(__pickItem.get(PickItemFpo_.uomId), __part.get(PartFpo_.uomId)),
                                                                            // If the uom is different, and the uom conversion isn't null
                                                                            getCriteriaBuilder().isNotNull(__uomConversion.get(UomConversionFpo_.id))
                                                                    ),
                                                                    getCriteriaBuilder().quot(getCriteriaBuilder().prod(criteriaUtil.get(__pickItem, PickItemFpo_.qty), __uomConversion.get(UomConversionFpo_.multiply)), __uomConversion.get(UomConversionFpo_.factor))
                                                            )
                                                            .otherwise(criteriaUtil.get(__pickItem, PickItemFpo_.qty))
                                            ),
                                            getCriteriaBuilder().literal(0)
                                    ));
                                    // Converted quantity is qty times multiply divided by factor,
                                    // for example qty 2 with multiply 12 and factor 1 counts as 24
                                    // in the part's uom; when the uoms match, or no conversion row
                                    // exists, the raw qty is used, and COALESCE turns an empty sum
                                    // into 0.
                                    pickItemQtyQuery.where(
                                            __pickItem.get(PickItemFpo_.statusId)
                                                    .in(
                                                            PickItemStatusConst.ENTERED.getId(),
                                                            PickItemStatusConst.ENTERED_NEW.getId(),
                                                            PickItemStatusConst.SHORT.getId(),
                                                            PickItemStatusConst.STARTED.getId()
                                                    ),
                                            getCriteriaBuilder().equal(__pickItem.get(PickItemFpo_.pickId), _pick.get(PickFpo_.id)),
                                            getCriteriaBuilder().equal(__pickItem.get(PickItemFpo_.partId), _part.get(PartFpo_.id))
                                    );

                                    return pickItemQtyQuery;
                                })),
                        getCriteriaBuilder().notEqual(_part.get(PartFpo_.typeId), PartTypeConst.INVENTORY.getId())
                )
        );

        // Total pick item count subquery
        Subquery<Long> pickItemCountQuery = criteriaQuery.subquery(Long.class);

        // This count uses plain COUNT and the wider status list with HOLD, forming the total the
        // pickable count must equal.
        Root<PickItemFpo> _pickItem1 = pickItemCountQuery.from(PickItemFpo.class);

        pickItemCountQuery.select(getCriteriaBuilder().count(_pickItem1));
        pickItemCountQuery.where(
                _pickItem1.get(PickItemFpo_.statusId)
                        .in(
                                PickItemStatusConst.ENTERED.getId(),
                                PickItemStatusConst.ENTERED_NEW.getId(),
                                PickItemStatusConst.SHORT.getId(),
                                PickItemStatusConst.HOLD.getId(),
                                PickItemStatusConst.STARTED.getId()
                        ),
                getCriteriaBuilder().equal(_pickItem1.get(PickItemFpo_.pickId), _pick.get(PickFpo_.id))
        );

        // Comparing the two correlated counts is what makes this an all-items test rather than an
        // any-item test.
        subquery.where(
                getCriteriaBuilder().notEqual(_pick.get(PickFpo_.statusId), PickStatusConst.FINISHED.getId()),
                getCriteriaBuilder().equal(pickablePickItemCountQuery, pickItemCountQuery)
        );

        return subquery;
    }

    /**
     * Returns the ids of picks where stock can fill at least one item; an empty pickIds set
     * applies no id filter and checks every pick.
     */
    public Set<Integer> getFulfillableIds(Set<Integer> pickIds, Integer[] locationGroupIds) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PickFpo> pick = criteriaQuery.from(PickFpo.class);

        criteriaQuery.select(pick.get(PickFpo_.id));

        List<Predicate> predicateList = new ArrayList<>();

        if (!pickIds.isEmpty()) {
            predicateList.add(
                    pick.get(PickFpo_.id)
                            .in(pickIds)
            );
        }

        predicateList.add(
                pick.get(PickFpo_.id)
                        .in(getFulfillableIds(criteriaQuery, locationGroupIds))
        );
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return new HashSet<>(list(criteriaQuery));
    }

    /**
     * Yields one pick id for each open item that can be filled, so a pick is in the result when
     * any single item qualifies; for example a pick whose item X has no free stock and whose item
     * Y has 5 units free is in the result because of Y.
     */
    private Subquery<Integer> getFulfillableIds(CriteriaQuery<?> criteriaQuery, Integer[] locationGroupIds) {
        Subquery<Integer> subquery = criteriaQuery.subquery(Integer.class);
        Root<PickItemFpo> _pickItem = subquery.from(PickItemFpo.class);
        Join<PickItemFpo, PickFpo> _pick = _pickItem.join(PickItemFpo_.pick, JoinType.INNER);
        Join<PickItemFpo, PartFpo> _part = _pickItem.join(PickItemFpo_.part, JoinType.INNER);
        // The left joins keep parts with no tags as rows with null tag columns, so non-inventory
        // and committed items still reach the HAVING test.
        SetJoin<PartFpo, TagFpo> _tag = _part.join(PartFpo_.tagList, JoinType.LEFT);
        Join<TagFpo, LocationFpo> _location = _tag.join(TagFpo_.location, JoinType.LEFT);

        subquery.select(_pick.get(PickFpo_.id));

        List<Predicate> _predicateList = new ArrayList<>();

        // The location test is added only when groups are given; without groups, tags in any
        // location and any location group count towards stock.
        if (locationGroupIds != null && locationGroupIds.length > 0) {
            if (SystemPropertyConst.PICK_ALLOW_MULTI_LOCATION_GROUP_PICKING.getBoolean()) {
                // Or join non-inventory part
                _predicateList.add(
                        getCriteriaBuilder().or(
                                getCriteriaBuilder().and(
                                        getCriteriaBuilder().isTrue(_location.get(LocationFpo_.pickable)),
                                        _location.get(LocationFpo_.locationGroupId).in(locationGroupIds)
                                ),
                                getCriteriaBuilder().notEqual(_part.get(PartFpo_.typeId), PartTypeConst.INVENTORY.getId())
                        )
                );
            } else {
                // With multi location group picking off, tags must sit in a pickable location of
                // the pick's own location group, while non-inventory parts pass whatever their
                // tags.
                _predicateList.add(
                        getCriteriaBuilder().or(
                                getCriteriaBuilder().and(
                                        getCriteriaBuilder().isTrue(_location.get(LocationFpo_.pickable)),
                                        getCriteriaBuilder().equal(
                                                _location.get(LocationFpo_.locationGroupId),
                                                _pick.get(PickFpo_.locationGroupId)
                                        )
                                ),
                                getCriteriaBuilder().notEqual(_part.get(PartFpo_.typeId), PartTypeConst.INVENTORY.getId())
                        )
                );
            }
        }

        // Or join BTO item and committed status
        _predicateList.add(
                getCriteriaBuilder().or(
                        getCriteriaBuilder().and(
                                getCriteriaBuilder().equal(_pickItem.get(PickItemFpo_.typeId), PickItemTypeConst.BTO.getId()),
                                getCriteriaBuilder().equal(_pickItem.get(PickItemFpo_.statusId), PickItemStatusConst.COMMITTED.getId())
                        ),
                        getCriteriaBuilder().notEqual(_pickItem.get(PickItemFpo_.typeId), PickItemTypeConst.BTO.getId())
                )
        );
        // COMMITTED counts as open here, unlike in the entirely fulfillable check, so committed
        // items can make a pick fulfillable.
        _predicateList.add(
                _pickItem.get(PickItemFpo_.statusId)
                        .in(
                                PickItemStatusConst.ENTERED.getId(),
                                PickItemStatusConst.ENTERED_NEW.getId(),
                                PickItemStatusConst.SHORT.getId(),
                                PickItemStatusConst.STARTED.getId(),
                                PickItemStatusConst.COMMITTED.getId()
                        )
        );
        // Grouping by the item id gives one group per item, and the other grouped columns are the
        // ones the HAVING test and the select need.
        subquery.where(_predicateList.toArray(new Predicate[0]));
        // A part with tags in several qualifying locations produces several rows per item, and
        // this grouping folds them into one total per item before the stock test.
        subquery.groupBy(
                _pickItem.get(PickItemFpo_.id),
                _pickItem.get(PickItemFpo_.qty),
                _pickItem.get(PickItemFpo_.pickId),
                _part.get(PartFpo_.typeId),
                _pickItem.get(PickItemFpo_.statusId)
        );
        // An item is kept when its free stock summed over the joined tags is above zero, or its
        // part is not an inventory part, or it is already committed; a null sum from a part with
        // no tags fails the first test.
        subquery.having(
                getCriteriaBuilder()
                        .or(
                                getCriteriaBuilder().greaterThan(
                                        criteriaUtil.sum(getCriteriaBuilder()
                                                .diff(criteriaUtil.get(_tag, TagFpo_.qty), criteriaUtil.get(_tag, TagFpo_.qtyCommitted))
                                        ),
                                        getCriteriaBuilder().literal(0)
                                ),
                                getCriteriaBuilder().notEqual(_part.get(PartFpo_.typeId), PartTypeConst.INVENTORY.getId()),
                                getCriteriaBuilder().equal(_pickItem.get(PickItemFpo_.statusId), PickItemStatusConst.COMMITTED.getId())
                        )
        );

        return subquery;
    }

    /**
     * Answers through the inherited existsByAttribute with the pick's userId attribute.
     */
    public boolean existsByUserId(int userId) {
        return existsByAttribute(PickFpo_.userId, userId);
    }

    /**
     * Inner joins down from pick item to work order item to work order keep only picks with at
     * least one work order item, and the work order number must match exactly.
     */
    public PickFpo findByWoNum(String woNum) {
        CriteriaQuery<PickFpo> criteriaQuery = getCriteriaBuilder().createQuery(PickFpo.class);
        Root<PickFpo> pick = criteriaQuery.from(PickFpo.class);
        ListJoin<PickFpo, PickItemFpo> pickItem = pick.join(PickFpo_.pickItems, JoinType.INNER);
        Join<PickItemFpo, WorkOrderItemFpo> woItem = pickItem.join(PickItemFpo_.woItem, JoinType.INNER);
        Join<WorkOrderItemFpo, WorkOrderFpo> wo = woItem.join(WorkOrderItemFpo_.wo, JoinType.INNER);

        criteriaQuery.where(
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), OrderTypeConst.WO.getId()),
                getCriteriaBuilder().equal(wo.get(WorkOrderFpo_.num), woNum)
        );

        // Several items, or several picks, can match; the query has no ORDER BY, so the database
        // decides which row getFirstResult sees first.
        return getFirstResult(criteriaQuery);
    }

}
