/*
 * Builds JPA Criteria queries over work orders for lookups, a calendar view, a paged filtered
 * search and a few aggregate reads. Most methods create a query rooted at the work order entity
 * and join through its manufacture order item to the manufacture order or bill of materials as
 * needed. Each method then hands the query to helpers inherited from the base repository. The
 * paged search reuses one private builder twice: first to fetch a page of projected rows, then,
 * only when needed, to count all matches with the same filters. Projection queries rely on the
 * order of multiselect arguments matching a constructor of the transformer class.
 */
package com.dortevia.entity.manufacturing;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.fbdata.manufacturing.BomFpo;
import com.dortevia.fbdata.manufacturing.BomFpo_;
import com.dortevia.fbdata.manufacturing.ManufactureOrderFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderFpo_;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderAssignedUsersFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderAssignedUsersFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo_;
import com.dortevia.fbdata.misc.CalCategoryFpo;
import com.dortevia.fbdata.misc.CalCategoryFpo_;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.manufacturing.WOSearchTransformer;
import com.dortevia.fbdata.transformers.manufacturing.WoCalendarSearchTransformer;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.pick.PriorityConst;
import com.dortevia.sdk.constants.wo.WOStatusConst;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean whose query helpers and criteriaUtil come from the base class; the two
 * overrides below tie it to the work order entity and its code object.
 */
@Repository
public class WorkOrderRepository extends BaseRepository<WorkOrderFpo> {

    @Override
    protected Class<WorkOrderFpo> getDataClass() {
        return WorkOrderFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.WORK_ORDER;
    }

    /**
     * Matches the number with plain equality and, unlike findByNumExact, does not short-circuit on
     * an empty number, so an empty string still reaches the database.
     */
    public WorkOrderFpo findByNum(String num) {
        CriteriaQuery<WorkOrderFpo> criteriaQuery = getCriteriaBuilder().createQuery(WorkOrderFpo.class);
        Root<WorkOrderFpo> wo = criteriaQuery.from(WorkOrderFpo.class);
        criteriaQuery.where(getCriteriaBuilder().equal(wo.get(WorkOrderFpo_.num), num));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Returns null without querying when the number is null or empty as judged by Util.isEmpty;
     * otherwise delegates to the base attribute lookup.
     */
    public WorkOrderFpo findByNumExact(String num) {
        if (Util.isEmpty(num))
            return null;
        return findByAttribute(WorkOrderFpo_.num, num);
    }


    /**
     * The inner join means only work orders linked to a manufacture order item can be returned.
     * The filter is on the item's moId, so work orders under any item of that manufacture order
     * are listed.
     */
    public List<WorkOrderFpo> findAllByMoId(int moId) {
        CriteriaQuery<WorkOrderFpo> criteriaQuery = getCriteriaBuilder().createQuery(WorkOrderFpo.class);
        Root<WorkOrderFpo> wo = criteriaQuery.from(WorkOrderFpo.class);
        Join<WorkOrderFpo, ManufactureOrderItemFpo> moItem = wo.join(WorkOrderFpo_.manufactureOrderItem, JoinType.INNER);
        criteriaQuery.where(getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.moId), moId));
        return list(criteriaQuery);
    }

    public List<WorkOrderFpo> findAllByMoItemId(int moItemId) {
        return findAllByAttribute(WorkOrderFpo_.moItemId, moItemId);
    }

    /**
     * Finds the owning work order by joining its item list and matching the item id; an id that
     * belongs to no item yields no row.
     */
    public WorkOrderFpo findByWoItemId(int woItemId) {
        CriteriaQuery<WorkOrderFpo> criteriaQuery = getCriteriaBuilder().createQuery(WorkOrderFpo.class);
        Root<WorkOrderFpo> wo = criteriaQuery.from(WorkOrderFpo.class);
        ListJoin<WorkOrderFpo, WorkOrderItemFpo> woItem = wo.join(WorkOrderFpo_.workOrderItemList, JoinType.INNER);
        criteriaQuery.where(getCriteriaBuilder().equal(woItem.get(WorkOrderItemFpo_.id), woItemId));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Returns projected rows for a calendar: work orders whose schedule overlaps the inclusive
     * window, optionally limited to some location groups, ordered by id.
     */
    public List<WoCalendarSearchTransformer> getWOSearchForCalendar(Date startDate, Date endDate, Integer[] locationGroupIds) {
        CriteriaQuery<WoCalendarSearchTransformer> criteriaQuery = getCriteriaBuilder().createQuery(WoCalendarSearchTransformer.class);
        Root<WorkOrderFpo> wo = criteriaQuery.from(WorkOrderFpo.class);
        Join<WorkOrderFpo, ManufactureOrderItemFpo> moItem = wo.join(WorkOrderFpo_.manufactureOrderItem, JoinType.INNER);
        // Left join so work orders with no bill of materials still appear, with null BOM number
        // and id in the row.
        Join<ManufactureOrderItemFpo, BomFpo> bom = moItem.join(ManufactureOrderItemFpo_.bom, JoinType.LEFT);
        // JPA maps these sixteen values positionally onto a WoCalendarSearchTransformer
        // constructor, so adding, removing or reordering a value needs the constructor changed in
        // step.
        criteriaQuery.multiselect(
                wo.get(WorkOrderFpo_.id),
                wo.get(WorkOrderFpo_.num),
                wo.get(WorkOrderFpo_.statusId),
                wo.get(WorkOrderFpo_.dateScheduled),
                wo.get(WorkOrderFpo_.dateLastModified),
                wo.get(WorkOrderFpo_.dateCreated),
                wo.get(WorkOrderFpo_.dateStarted),
                wo.get(WorkOrderFpo_.dateFinished),
                wo.get(WorkOrderFpo_.dateScheduledToStart),
                bom.get(BomFpo_.num),
                bom.get(BomFpo_.id),
                moItem.get(ManufactureOrderItemFpo_.description),
                wo.get(WorkOrderFpo_.calCategoryId),
                wo.get(WorkOrderFpo_.note),
                wo.get(WorkOrderFpo_.locationId),
                wo.get(WorkOrderFpo_.locationGroupId)
        );

        List<Predicate> predicateList = new ArrayList<>();

        // Three ways to overlap the window: the planned start lies in it, the scheduled date lies
        // in it, or the work spans it entirely. Example with a window of 1 to 31 March: a start of
        // 20 February and a scheduled date of 5 April fail the first two tests but pass the third,
        // since 5 April is after the end and 20 February is before the start.
        predicateList.add(getCriteriaBuilder().or(
                criteriaUtil.betweenInclusive(wo.get(WorkOrderFpo_.dateScheduledToStart), startDate, endDate),
                criteriaUtil.betweenInclusive(wo.get(WorkOrderFpo_.dateScheduled), startDate, endDate),
                getCriteriaBuilder().and(
                        getCriteriaBuilder().greaterThan(wo.get(WorkOrderFpo_.dateScheduled), endDate),
                        getCriteriaBuilder().lessThan(wo.get(WorkOrderFpo_.dateScheduledToStart), startDate)
                )
        ));

        // An empty or null id array leaves location groups unrestricted instead of producing an
        // empty IN list.
        if (!Util.isEmpty(locationGroupIds))
            predicateList.add(wo.get(WorkOrderFpo_.locationGroupId).in(locationGroupIds));

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        criteriaQuery.orderBy(getCriteriaBuilder().asc(wo.get(WorkOrderFpo_.id)));
        return list(criteriaQuery);
    }

    /**
     * Returns one page of search rows plus a total count; start is the row offset and count the
     * page size passed to the base list helper.
     */
    public SearchResultsTransformer<WOSearchTransformer> getWOSearchList(String woNum, String moNum, String bomNum, String bomDesc, String woStatus,
                                                                         String locationGroup, String woCategory, Integer assignedUserId, String priority, Date fromStartedDate,
                                                                         Date toStartedDate, Date fromScheduledDate, Date toScheduledDate,
                                                                         Date fromFinishedDate, Date toFinishedDate, List<CustomField> customFields, Integer[] locationGroupIdList, int start, int count) {
        CriteriaQuery<WOSearchTransformer> criteriaQuery = getWorkOrderSearchCriteria(woNum, moNum, bomNum, bomDesc, woStatus, locationGroup, woCategory,
                assignedUserId, priority, fromStartedDate, toStartedDate, fromScheduledDate, toScheduledDate, fromFinishedDate, toFinishedDate, locationGroupIdList, customFields, WOSearchTransformer.class);

        List<WOSearchTransformer> fpoList = list(criteriaQuery, start, count);
        int resultCount = fpoList.size();

        // On the first page, a result shorter than requested already holds every match, so its
        // size is the total and the count query is skipped. Example: start 0, count 50 and 37 rows
        // gives a total of 37 directly. Getting 50 rows, or any start above 0, runs the count
        // query, because more rows may lie beyond or before the page.
        if (resultCount == count || start > 0) {
            // Built from the same arguments so the count sees exactly the filters and joins of the
            // page query.
            CriteriaQuery<Long> countCriteriaQuery = getWorkOrderSearchCriteria(woNum, moNum, bomNum, bomDesc, woStatus, locationGroup, woCategory,
                    assignedUserId, priority, fromStartedDate, toStartedDate, fromScheduledDate, toScheduledDate, fromFinishedDate, toFinishedDate, locationGroupIdList, customFields,
                    Long.class);
            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }

        return new SearchResultsTransformer<>(resultCount, fpoList);
    }

    /**
     * Builds either the page query or the count query from one set of filters, chosen by clazz.
     * Each filter is skipped when its argument is null, empty or out of range as described per
     * step. All added predicates are ANDed together by where.
     */
    @SuppressWarnings("Duplicates")
    private <T> CriteriaQuery<T> getWorkOrderSearchCriteria(String woNum, String moNum, String bomNum, String bomDesc, String woStatus,
                                                            String locationGroup, String woCategory, Integer assignedUserId, String priority, Date fromStartedDate,
                                                            Date toStartedDate, Date fromScheduledDate, Date toScheduledDate,
                                                            Date fromFinishedDate, Date toFinishedDate, Integer[] locationGroupIds, List<CustomField> customFields, Class<T> clazz) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        Root<WorkOrderFpo> wo = criteriaQuery.from(WorkOrderFpo.class);
        Join<WorkOrderFpo, ManufactureOrderItemFpo> moItem = wo.join(WorkOrderFpo_.manufactureOrderItem, JoinType.INNER);
        Join<ManufactureOrderItemFpo, ManufactureOrderFpo> mo = moItem.join(ManufactureOrderItemFpo_.manufactureOrder, JoinType.INNER);
        Join<ManufactureOrderItemFpo, BomFpo> bom = moItem.join(ManufactureOrderItemFpo_.bom, JoinType.LEFT);

        // Left join used only to project the location group name, so work orders without a group
        // are kept.
        Join<WorkOrderFpo, LocationGroupFpo> locationGroupJoin = wo.join(WorkOrderFpo_.locationGroup, JoinType.LEFT);

        // Passing Long.class selects the counting form, with no projection or ordering; any other
        // class must have a constructor matching the multiselect below.
        if (clazz != Long.class) {
            criteriaQuery.multiselect(
                    wo.get(WorkOrderFpo_.id),
                    wo.get(WorkOrderFpo_.num),
                    mo.get(ManufactureOrderFpo_.id),
                    mo.get(ManufactureOrderFpo_.num),
                    wo.get(WorkOrderFpo_.statusId),
                    wo.get(WorkOrderFpo_.dateScheduled),
                    wo.get(WorkOrderFpo_.dateScheduledToStart),
                    getCriteriaBuilder().selectCase()
                            .when(bom.get(BomFpo_.num).isNotNull(), bom.get(BomFpo_.num))
                            .otherwise(moItem.get(ManufactureOrderItemFpo_.description)),
                    bom.get(BomFpo_.id),
                    moItem.get(ManufactureOrderItemFpo_.stageLevel),
                    wo.get(WorkOrderFpo_.qtyOrdered),
                    locationGroupJoin.get(LocationGroupFpo_.name),
                    wo.get(WorkOrderFpo_.locationGroupId)
            );

            criteriaQuery.orderBy(
                    getCriteriaBuilder().asc(wo.get(WorkOrderFpo_.dateScheduled)),
                    getCriteriaBuilder().asc(wo.get(WorkOrderFpo_.num))
            );
        } else {
            ((CriteriaQuery<Long>) criteriaQuery).select(getCriteriaBuilder().countDistinct(wo));
        }

        List<Predicate> predicateList = new ArrayList<>();

        if (!Util.isEmpty(woNum))
            predicateList.add(criteriaUtil.likeIgnoreCase(wo.get(WorkOrderFpo_.num), woNum, MatchModeType.ANYWHERE));

        if (!Util.isEmpty(moNum))
            predicateList.add(criteriaUtil.likeIgnoreCase(mo.get(ManufactureOrderFpo_.num), moNum, MatchModeType.ANYWHERE));

        if (!Util.isEmpty(bomNum))
            predicateList.add(criteriaUtil.likeIgnoreCase(bom.get(BomFpo_.num), bomNum, MatchModeType.ANYWHERE));

        if (!Util.isEmpty(bomDesc))
            predicateList.add(criteriaUtil.likeIgnoreCase(bom.get(BomFpo_.description), bomDesc, MatchModeType.ANYWHERE));

        // A numeric status is resolved to a constant. ALL adds no filter, ALL_OPEN matches the set
        // of open status ids, and any other constant matches its id exactly. Text that is not a
        // number is honoured only when it equals the ALL_OPEN name; other text adds no filter.
        if (!Util.isEmpty(woStatus)) {
            try {
                WOStatusConst status = WOStatusConst.getConst(Integer.parseInt(woStatus));
                switch (status) {
                    case ALL:
                        break;
                    case ALL_OPEN:
                        predicateList.add(wo.get(WorkOrderFpo_.statusId).in(WOStatusConst.getAllOpenIDs()));
                        break;
                    default:
                        predicateList.add(getCriteriaBuilder().equal(wo.get(WorkOrderFpo_.statusId), status.getId()));
                }
            }
            catch (NumberFormatException e) {
                if (woStatus.equals(WOStatusConst.ALL_OPEN.getName()))
                    predicateList.add(wo.get(WorkOrderFpo_.statusId).in(WOStatusConst.getAllOpenIDs()));
            }
        }

        // A number selects a location group by id, with 0 or a negative number meaning no filter.
        // Text that does not parse is matched case-insensitively against any part of the group
        // name.
        if (!Util.isEmpty(locationGroup)) {
            try {
                final int locationGroupId = Integer.parseInt(locationGroup);
                if (locationGroupId > 0)
                    predicateList.add(getCriteriaBuilder().equal(wo.get(WorkOrderFpo_.locationGroupId), locationGroupId));
            } catch (final NumberFormatException e) {
                // This separate inner join, distinct from the left join used for projection, drops
                // work orders without a location group once a name filter is given.
                Join<WorkOrderFpo, LocationGroupFpo> lg = wo.join(WorkOrderFpo_.locationGroup, JoinType.INNER);
                predicateList.add(criteriaUtil.likeIgnoreCase(lg.get(LocationGroupFpo_.name), locationGroup, MatchModeType.ANYWHERE));
            }
        }

        if (!Util.isEmpty(woCategory)) {
            // Inner join, so filtering by category excludes work orders that have none.
            Join<WorkOrderFpo, CalCategoryFpo> calCategory = wo.join(WorkOrderFpo_.calCategory, JoinType.INNER);
            predicateList.add(criteriaUtil.likeIgnoreCase(calCategory.get(CalCategoryFpo_.name), woCategory, MatchModeType.ANYWHERE));
        }

        // A null or non-positive id means no assignee filter; the inner join keeps only work
        // orders with a matching assigned user row.
        if (assignedUserId != null && assignedUserId > 0) {
            ListJoin<WorkOrderFpo, WorkOrderAssignedUsersFpo> woAssignedUsers = wo.join(WorkOrderFpo_.workOrderAssignedUsers, JoinType.INNER);
            predicateList.add(getCriteriaBuilder().equal(woAssignedUsers.get(WorkOrderAssignedUsersFpo_.userId), assignedUserId));
        }

        // Non-numeric text, a number with no matching constant, and ALL all leave priority
        // unfiltered.
        if (!Util.isEmpty(priority)){
            try {
                PriorityConst priorityConst = PriorityConst.getConstant(Integer.parseInt(priority));
                if (priorityConst != null && priorityConst != PriorityConst.ALL)
                    predicateList.add(getCriteriaBuilder().equal(wo.get(WorkOrderFpo_.priorityId), priorityConst.getId()));
            }
            catch (NumberFormatException ignored) {
            }
        }

        // A range filter needs both ends. It is skipped only when the start year is 1901 or
        // earlier and the end year is 2700 or later, so such an extremely wide range counts as no
        // filter. Example: 1900 to 2800 fails both tests and adds nothing, while 1900 to 2020
        // passes the second test and filters. Calendar.getInstance reads the years in the default
        // time zone.
        if (fromStartedDate != null && toStartedDate != null) {
            Calendar calStart = Calendar.getInstance();
            calStart.setTime(fromStartedDate);
            Calendar calEnd = Calendar.getInstance();
            calEnd.setTime(toStartedDate);
            if (calStart.get(Calendar.YEAR) > 1901 || calEnd.get(Calendar.YEAR) < 2700)
                predicateList.add(criteriaUtil.betweenInclusive(wo.get(WorkOrderFpo_.dateStarted), fromStartedDate, toStartedDate));
        }

        // Same both-ends and wide-range rule as the started range, applied to the scheduled date.
        if (fromScheduledDate != null && toScheduledDate != null) {
            Calendar calStart = Calendar.getInstance();
            calStart.setTime(fromScheduledDate);
            Calendar calEnd = Calendar.getInstance();
            calEnd.setTime(toScheduledDate);
            if (calStart.get(Calendar.YEAR) > 1901 || calEnd.get(Calendar.YEAR) < 2700)
                predicateList.add(criteriaUtil.betweenInclusive(wo.get(WorkOrderFpo_.dateScheduled), fromScheduledDate, toScheduledDate));
        }

        // Same rule again for the finished date.
        if (fromFinishedDate != null && toFinishedDate != null) {
            Calendar calStart = Calendar.getInstance();
            calStart.setTime(fromFinishedDate);
            Calendar calEnd = Calendar.getInstance();
            calEnd.setTime(toFinishedDate);
            if (calStart.get(Calendar.YEAR) > 1901 || calEnd.get(Calendar.YEAR) < 2700)
                predicateList.add(criteriaUtil.betweenInclusive(wo.get(WorkOrderFpo_.dateFinished), fromFinishedDate, toFinishedDate));
        }

        if (!Util.isEmpty(locationGroupIds))
            predicateList.add(wo.get(WorkOrderFpo_.locationGroupId).in(locationGroupIds));

        // The shared helper appends custom field conditions to the same predicate list, so they
        // are ANDed with the rest.
        CustomFieldRepository.addCustomFieldFilters(criteriaUtil, wo.get(WorkOrderFpo_.customFields), predicateList, customFields);

        // where replaces any earlier restriction, so every predicate must be collected before this
        // single call.
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        return criteriaQuery;
    }

    /**
     * Takes the number of the work order with the highest id under the manufacture order, which is
     * not necessarily the greatest number in text order.
     */
    public String getLastWoNumberByMoId(final Integer moId) {
        CriteriaQuery<String> criteriaQuery = getCriteriaBuilder().createQuery(String.class);
        Root<WorkOrderFpo> wo = criteriaQuery.from(WorkOrderFpo.class);
        Join<WorkOrderFpo, ManufactureOrderItemFpo> moItem = wo.join(WorkOrderFpo_.manufactureOrderItem, JoinType.INNER);
        criteriaQuery.select(wo.get(WorkOrderFpo_.num));
        criteriaQuery.where(getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.moId), moId));
        criteriaQuery.orderBy(getCriteriaBuilder().desc(wo.get(WorkOrderFpo_.id)));
        return getFirstResult(criteriaQuery);
    }


    /**
     * Despite the name, returns the description of the work order's manufacture order item, not a
     * BOM field.
     */
    public String getBomNameByWoId(int woId) {
        CriteriaQuery<String> criteriaQuery = getCriteriaBuilder().createQuery(String.class);
        Root<WorkOrderFpo> wo = criteriaQuery.from(WorkOrderFpo.class);
        Join<WorkOrderFpo, ManufactureOrderItemFpo> moItem = wo.join(WorkOrderFpo_.manufactureOrderItem, JoinType.INNER);
        criteriaQuery.select(moItem.get(ManufactureOrderItemFpo_.description));
        criteriaQuery.where(getCriteriaBuilder().equal(wo.get(WorkOrderFpo_.id), woId));
        return getSingleResult(criteriaQuery);
    }

    /**
     * ALL_OPEN is handled here as any status other than FULFILLED, which is broader than the
     * open-id list used by the search; any other constant matches its id exactly.
     */
    public List<WorkOrderFpo> findAllByStatus(WOStatusConst status) {
        CriteriaQuery<WorkOrderFpo> criteriaQuery = getCriteriaBuilder().createQuery(WorkOrderFpo.class);
        Root<WorkOrderFpo> wo = criteriaQuery.from(WorkOrderFpo.class);
        if (status == WOStatusConst.ALL_OPEN)
            criteriaQuery.where(getCriteriaBuilder().notEqual(wo.get(WorkOrderFpo_.statusId), WOStatusConst.FULFILLED.getId()));
        else
            criteriaQuery.where(getCriteriaBuilder().equal(wo.get(WorkOrderFpo_.statusId), status.getId()));
        return list(criteriaQuery);
    }

    public boolean existsByUserId(int userId) {
        return existsByAttribute(WorkOrderFpo_.userId, userId);
    }

    /**
     * Returns the latest finish date among work orders under the manufacture order; SQL MAX
     * ignores work orders with a null finish date.
     */
    public Date getLastDateFinished(int moId) {
        CriteriaQuery<Date> criteriaQuery = getCriteriaBuilder().createQuery(Date.class);
        Root<WorkOrderFpo> wo = criteriaQuery.from(WorkOrderFpo.class);
        Join<WorkOrderFpo, ManufactureOrderItemFpo> moItem = wo.join(WorkOrderFpo_.manufactureOrderItem, JoinType.INNER);
        criteriaQuery.select(criteriaUtil.max(criteriaUtil.get(wo, WorkOrderFpo_.dateFinished)));
        criteriaQuery.where(getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.moId), moId));
        return getSingleResult(criteriaQuery);
    }
}
