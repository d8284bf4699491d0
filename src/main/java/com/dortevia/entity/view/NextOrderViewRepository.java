/*
 * Finds open orders for one part, across the given location groups, that still have quantity left
 * to fulfill, and returns one page of them with a total count. findNextOrders builds the same
 * filters twice through getNextOrdersCriteria. The first build selects view rows ordered by id.
 * The second build selects a distinct count, and it runs only when the page may not hold every
 * match. A row qualifies if it is an open work order, an issued or partial purchase order with a
 * listed item status, or an issued or in-progress sales order with an entered or partial item
 * status.
 */
package com.dortevia.entity.view;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.views.NextOrderViewFpo;
import com.dortevia.fbdata.views.NextOrderViewFpo_;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.POItemStatusConst;
import com.dortevia.sdk.constants.POStatusConst;
import com.dortevia.sdk.constants.SOItemStatusConst;
import com.dortevia.sdk.constants.SOStatusConst;
import com.dortevia.sdk.constants.wo.WOStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class NextOrderViewRepository extends BaseRepository<NextOrderViewFpo> {

    @Override
    protected Class<NextOrderViewFpo> getDataClass() {
        return NextOrderViewFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.UNKNOWN;
    }

    /**
     * start and count are passed to list for paging, and either may be null, which the null checks
     * below allow for.
     */
    public SearchResultsTransformer<NextOrderViewFpo> findNextOrders(Integer partId, Integer[] locationGroupIds, Integer start, Integer count) {
        CriteriaQuery<NextOrderViewFpo> criteriaQuery = getNextOrdersCriteria(partId, locationGroupIds, NextOrderViewFpo.class);
        List<NextOrderViewFpo> resultList = list(criteriaQuery, start, count);

        // The page size is only a valid total when the page was not full and began at the start.
        // For example, count 50 returning 50 rows, or any start above 0, triggers a second count
        // query, while start 0 returning 12 of 50 uses 12 directly.
        int resultCount = resultList.size();
        if ((count != null && resultCount == count) || (start != null && start > 0)) {
            // Passing Long.class makes the shared builder produce a count with the same filters,
            // so the total and the page always agree.
            CriteriaQuery<Long> countCriteriaQuery = getNextOrdersCriteria(partId, locationGroupIds, Long.class);
            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }
        return new SearchResultsTransformer<>(resultCount, resultList);
    }

    /**
     * The class argument chooses the select. Long gives a distinct count of view rows with no
     * ordering, and any other class selects whole view rows ordered by id ascending.
     */
    private <T> CriteriaQuery<T> getNextOrdersCriteria(Integer partId, Integer[] locationGroupIds, Class<T> clazz) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        Root<NextOrderViewFpo> nextOrderView = criteriaQuery.from(NextOrderViewFpo.class);
        // Ordering is added only to the row query, since the count query returns a single value.
        if (!clazz.equals(Long.class)) {
            ((CriteriaQuery<NextOrderViewFpo>) criteriaQuery).select(nextOrderView);
            criteriaQuery.orderBy(getCriteriaBuilder().asc(nextOrderView.get(NextOrderViewFpo_.id)));
        } else {
            ((CriteriaQuery<Long>) criteriaQuery).select(getCriteriaBuilder().countDistinct(nextOrderView));
        }

        // The where arguments are combined with AND. Remaining quantity is computed in the
        // database as qtyToFulfill minus qtyFulfilled, so a line with 5 to fulfill and 5 fulfilled
        // is excluded. The OR branch tests typeId first and then applies that order kind's status
        // rules. locationGroupIds is spread into the IN list, so the array holds the allowed
        // groups.
        criteriaQuery.where(
                getCriteriaBuilder().equal(nextOrderView.get(NextOrderViewFpo_.partId), partId),
                getCriteriaBuilder().greaterThan(
                        getCriteriaBuilder().diff(criteriaUtil.get(nextOrderView, NextOrderViewFpo_.qtyToFulfill), criteriaUtil.get(nextOrderView, NextOrderViewFpo_.qtyFulfilled)),
                        getCriteriaBuilder().literal(0)),
                getCriteriaBuilder().or(
                        //is one of the open WO statuses?
                        getCriteriaBuilder().and(
                                getCriteriaBuilder().equal(nextOrderView.get(NextOrderViewFpo_.typeId), OrderTypeConst.WO.getId()),
                                nextOrderView.get(NextOrderViewFpo_.orderStatusId).in(WOStatusConst.getAllOpenIDs())
                        ),
                        //is PO Issued or Partial, and item status should be Entered, Picking, Partial, Picked, or Shipped
                        getCriteriaBuilder().and(
                                getCriteriaBuilder().equal(nextOrderView.get(NextOrderViewFpo_.typeId), OrderTypeConst.PO.getId()),
                                nextOrderView.get(NextOrderViewFpo_.orderStatusId).in(POStatusConst.ISSUED.getId(), POStatusConst.PARTIAL.getId()),
                                nextOrderView.get(NextOrderViewFpo_.itemStatusId).in(
                                        POItemStatusConst.ENTERED.getId(),
                                        POItemStatusConst.PICKING.getId(),
                                        POItemStatusConst.PARTIAL.getId(),
                                        POItemStatusConst.PICKED.getId(),
                                        POItemStatusConst.SHIPPED.getId()
                                )
                        ),
                        //is Issued or InProgress, and item status should be Entered or Partial
                        getCriteriaBuilder().and(
                                getCriteriaBuilder().equal(nextOrderView.get(NextOrderViewFpo_.typeId), OrderTypeConst.SO.getId()),
                                nextOrderView.get(NextOrderViewFpo_.orderStatusId).in(SOStatusConst.ISSUED.getId(), SOStatusConst.IN_PROGRESS.getId()),
                                nextOrderView.get(NextOrderViewFpo_.itemStatusId).in(SOItemStatusConst.ENTERED.getId(), SOItemStatusConst.PARTIAL.getId())
                        )
                ),
                nextOrderView.get(NextOrderViewFpo_.locationGroupId).in((Object[]) locationGroupIds)
        );

        return criteriaQuery;
    }
}
