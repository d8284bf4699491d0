/*
 * Repository for XoFpo records. It offers lookups of open records, lookup by number, a
 * number-uniqueness check, a carrier usage count and a paged, filtered search. getTOSearch drives
 * the search through getToSearchCriteria, which builds one set of joins and filters. The result
 * class decides whether the query returns projected rows or a distinct count, so both queries
 * always filter the same way. Most text filters accept either a numeric id or a name, and the code
 * tries an integer parse first before falling back to a name match.
 */
package com.dortevia.entity.inventory;

import com.evnt.util.DateUtil;
import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.fbdata.inventory.XoFpo;
import com.dortevia.fbdata.inventory.XoFpo_;
import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.inventory.XoItemFpo_;
import com.dortevia.fbdata.inventory.XoStatusFpo;
import com.dortevia.fbdata.inventory.XoStatusFpo_;
import com.dortevia.fbdata.inventory.XoTypeFpo;
import com.dortevia.fbdata.inventory.XoTypeFpo_;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo_;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.setup.SysUserFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.transfers.TOSearchTransformer;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.to.TOStatusConst;
import com.dortevia.sdk.constants.to.TOTypeConst;
import com.dortevia.util.DateRange;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class XoRepository extends BaseRepository<XoFpo> {

    /**
     * Entity type bound to this repository; it must stay in line with the XoFpo type parameter.
     */
    @Override
    protected Class<XoFpo> getDataClass() {
        return XoFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TRANSFER_ORDER;
    }

    /**
     * Returns rows whose statusId is in the set from TOStatusConst.getAllOpen(), with no ordering
     * applied.
     */
    public List<XoFpo> findAllOpen() {
        final CriteriaQuery<XoFpo> criteriaQuery = getCriteriaBuilder().createQuery(XoFpo.class);
        final Root<XoFpo> xo = criteriaQuery.from(XoFpo.class);
        criteriaQuery.where(xo.get(XoFpo_.statusId).in(TOStatusConst.getAllOpen()));
        return list(criteriaQuery);
    }

    /**
     * Exact, case-sensitive equality on num, unlike isXONumUnique, which ignores case.
     */
    public XoFpo findByNum(final String num) {
        final CriteriaQuery<XoFpo> criteriaQuery = getCriteriaBuilder().createQuery(XoFpo.class);
        final Root<XoFpo> xo = criteriaQuery.from(XoFpo.class);
        criteriaQuery.where(getCriteriaBuilder().equal(xo.get(XoFpo_.num), num));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Selects only the ids of rows whose num matches xoNum ignoring case, and hands them to
     * isUnique together with the caller's id.
     */
    public boolean isXONumUnique(final int id, final String xoNum) {
        final CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        final Root<XoFpo> xo = criteriaQuery.from(XoFpo.class);
        criteriaQuery.select(xo.get(XoFpo_.id));
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(xo.get(XoFpo_.num), xoNum, 25));
        return isUnique(criteriaQuery, id);
    }

    /**
     * Returns the number of rows whose carrierId equals the given id.
     */
    public int checkCarrierDependencies(final int carrierId) {
        return countByAttribute(XoFpo_.carrierId, carrierId);
    }

    /**
     * Fetches one page of search rows and a total count, and returns them together in a
     * SearchResultsTransformer.
     */
    public SearchResultsTransformer<TOSearchTransformer> getTOSearch(final String toNum, final String toType,
                                                                     final String toStatus, final String user, final String fromLG,
                                                                     final String toLG, final Date dateIssuedStart, final Date dateIssuedEnd,
                                                                     final Date dateScheduledStart, final Date dateScheduledEnd,
                                                                     final Date dateReceivedStart, final Date dateReceivedEnd,
                                                                     final String containingPartNum, final String containingPartDesc,
                                                                     final List<CustomField> customFields,
                                                                     final Integer[] locGrpIDs, final int start, final int count) {
        CriteriaQuery<TOSearchTransformer> criteria = getToSearchCriteria(toNum, toType, toStatus, user,
                fromLG, toLG, dateIssuedStart, dateIssuedEnd, dateScheduledStart, dateScheduledEnd,
                dateReceivedStart, dateReceivedEnd, containingPartNum, containingPartDesc, locGrpIDs,
                customFields, TOSearchTransformer.class);
        List<TOSearchTransformer> list = list(criteria, start, count);

        int resultCount = list.size();
        // A second count query runs only when the total is unknown. For example, with start 0 and
        // count 50, a page of 12 rows means 12 is the whole total. A page of exactly 50, or any
        // start above 0, means earlier or later rows may exist, so the count query runs.
        if (resultCount == count || start > 0) {
            CriteriaQuery<Long> countCriteriaQuery = getToSearchCriteria(toNum, toType, toStatus, user,
                    fromLG, toLG, dateIssuedStart, dateIssuedEnd, dateScheduledStart, dateScheduledEnd,
                    dateReceivedStart, dateReceivedEnd, containingPartNum, containingPartDesc, locGrpIDs,
                    customFields, Long.class);
            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }

        return new SearchResultsTransformer<>(resultCount, list);
    }

    /**
     * The clazz argument picks the query shape. Long.class yields a distinct count, and any other
     * class gets a multiselect whose column order must match that class's constructor.
     */
    private <T> CriteriaQuery<T> getToSearchCriteria(final String toNum, final String toType,
                                                     final String toStatus, final String username, final String fromLG, final String toLG,
                                                     final Date dateIssuedStart, final Date dateIssuedEnd,
                                                     final Date dateScheduledStart, final Date dateScheduledEnd,
                                                     final Date dateReceivedStart, final Date dateReceivedEnd,
                                                     final String containingPartNum, final String containingPartDesc,
                                                     final Integer[] locationGroupIds,
                                                     final List<CustomField> customFields, final Class<T> clazz) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        final Root<XoFpo> xo = criteriaQuery.from(XoFpo.class);

        // These are inner joins, so records that lack a type, status, from group or ship-to group
        // are left out of both the rows and the count.
        final Join<XoFpo, XoTypeFpo> xoType = xo.join(XoFpo_.type, JoinType.INNER);
        final Join<XoFpo, XoStatusFpo> xoStatus = xo.join(XoFpo_.status, JoinType.INNER);
        final Join<XoFpo, LocationGroupFpo> fromLocationGroup = xo.join(XoFpo_.fromLG, JoinType.INNER);
        final Join<XoFpo, LocationGroupFpo> toLocationGroup = xo.join(XoFpo_.shipToLG, JoinType.INNER);

        if (clazz != Long.class) {
            criteriaQuery.multiselect(xo.get(XoFpo_.id), xo.get(XoFpo_.num),
                    xoStatus.get(XoStatusFpo_.name), fromLocationGroup.get(LocationGroupFpo_.id),
                    toLocationGroup.get(LocationGroupFpo_.id),
                    fromLocationGroup.get(LocationGroupFpo_.name),
                    toLocationGroup.get(LocationGroupFpo_.name), xoType.get(XoTypeFpo_.name),
                    xo.get(XoFpo_.dateIssued), xo.get(XoFpo_.dateScheduled));
            // Grouping on every selected column collapses the duplicate rows that the item join
            // produces when a record has several matching items.
            criteriaQuery.groupBy(xo.get(XoFpo_.id), xo.get(XoFpo_.num), xoStatus.get(XoStatusFpo_.name),
                    fromLocationGroup.get(LocationGroupFpo_.id), toLocationGroup.get(LocationGroupFpo_.id),
                    fromLocationGroup.get(LocationGroupFpo_.name),
                    toLocationGroup.get(LocationGroupFpo_.name), xoType.get(XoTypeFpo_.name),
                    xo.get(XoFpo_.dateIssued), xo.get(XoFpo_.dateScheduled));
            // Ordering by id keeps page boundaries stable between calls that use different start
            // values.
            criteriaQuery.orderBy(getCriteriaBuilder().asc(xo.get(XoFpo_.id)));
        } else {
            ((CriteriaQuery<Long>) criteriaQuery).select(getCriteriaBuilder().countDistinct(xo));
        }

        List<Predicate> predicateList = new ArrayList<>();

        // Case-insensitive substring match on the number.
        if (!Util.isEmpty(toNum)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(xo.get(XoFpo_.num),
                    toNum, MatchModeType.ANYWHERE));
        }

        if (!Util.isEmpty(toType)) {
            try {
                // A numeric value is treated as a type id. If it equals the ALL id, the filter
                // becomes typeId in every id from TOTypeConst.getAll().
                int toTypeId = Integer.parseInt(toType);

                if (toTypeId == TOTypeConst.ALL.getId()) {
                    predicateList.add(xo.get(XoFpo_.typeId).in((Object[]) TOTypeConst.getAll()));
                } else {
                    predicateList.add(getCriteriaBuilder().equal(xo.get(XoFpo_.typeId), toTypeId));
                }
            } catch (NumberFormatException nfe) {
                // A non-numeric value is compared with the ALL name first. Any other text must
                // equal the joined type name exactly.
                if (TOTypeConst.ALL.getName().equals(toType)) {
                    predicateList.add(xo.get(XoFpo_.typeId).in((Object[]) TOTypeConst.getAll()));
                } else {
                    predicateList.add(getCriteriaBuilder().equal(xoType.get(XoTypeFpo_.name), toType));
                }
            }
        }

        if (!Util.isEmpty(toStatus)) {
            TOStatusConst statusConst;
            try {
                // The status may arrive as an id or a name, and both paths resolve to the same
                // TOStatusConst constant.
                statusConst = TOStatusConst.getConstant(Integer.parseInt(toStatus));
            } catch (NumberFormatException e) {
                statusConst = TOStatusConst.getConstant(toStatus);
            }

            // ALL and ALL_OPEN expand to sets of status ids. Every other constant filters on its
            // single id.
            switch (statusConst) {
                case ALL:
                    predicateList.add(xo.get(XoFpo_.statusId).in((Object[]) TOStatusConst.getAll()));
                    break;
                case ALL_OPEN:
                    predicateList.add(xo.get(XoFpo_.statusId).in(TOStatusConst.getAllOpen()));
                    break;
                default:
                    predicateList.add(getCriteriaBuilder().equal(xo.get(XoFpo_.statusId),
                            statusConst.getId()));
                    break;
            }
        }

        if (!Util.isEmpty(username)) {
            try {
                int userId = Integer.parseInt(username);
                // A numeric user value filters directly on userId, without any join.
                predicateList.add(getCriteriaBuilder().equal(xo.get(XoFpo_.userId), userId));
            } catch (NumberFormatException nfe) {
                // The user join is added only for a text search, and the text is matched as a
                // case-insensitive substring of the user name.
                Join<XoFpo, SysUserFpo> user = xo.join(XoFpo_.user, JoinType.INNER);
                predicateList.add(criteriaUtil.likeIgnoreCase(user.get(SysUserFpo_.userName),
                        username, MatchModeType.ANYWHERE));
            }
        }

        if (!Util.isEmpty(fromLG)) {
            try {
                int locGroupNameId = Integer.parseInt(fromLG);
                // A numeric value of zero or less adds no filter. For example, "0" leaves the from
                // group unrestricted, while "Main" becomes a name-contains filter.
                if (locGroupNameId > 0) {
                    predicateList.add(getCriteriaBuilder().equal(xo.get(XoFpo_.fromLGId),
                            locGroupNameId));
                }
            } catch (NumberFormatException nfe) {
                predicateList.add(criteriaUtil.likeIgnoreCase(
                        fromLocationGroup.get(LocationGroupFpo_.name), fromLG, MatchModeType.ANYWHERE));
            }
        }

        if (!Util.isEmpty(toLG)) {
            try {
                int locactionGroupId = Integer.parseInt(toLG);
                // Same rule as the from group, applied to shipToLGId and the ship-to group name.
                if (locactionGroupId > 0) {
                    predicateList.add(getCriteriaBuilder().equal(xo.get(XoFpo_.shipToLGId),
                            locactionGroupId));
                }
            } catch (NumberFormatException nfe) {
                predicateList.add(criteriaUtil.likeIgnoreCase(
                        toLocationGroup.get(LocationGroupFpo_.name), toLG, MatchModeType.ANYWHERE));
            }
        }

        // Default bounds of an unfiltered range; a date range that matches them is skipped.
        Date fromDate = DateRange.getFirstDate();
        Date toDate = DateRange.getLastDate();

        // A range filter is added only when both ends are present and at least one end, formatted
        // with DATE_SQL_QUOTES_FORMATTER, differs from the default bounds. The between comparison
        // includes both ends.
        if (dateIssuedStart != null && dateIssuedEnd != null && (
                !DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateIssuedStart, fromDate) ||
                        !DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateIssuedEnd, toDate))) {
            predicateList.add(getCriteriaBuilder().between(xo.get(XoFpo_.dateIssued), dateIssuedStart,
                    dateIssuedEnd));
        }

        if (dateScheduledStart != null && dateScheduledEnd != null && (
                !DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateScheduledStart, fromDate) ||
                        !DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateScheduledEnd, toDate))) {
            predicateList.add(getCriteriaBuilder().between(xo.get(XoFpo_.dateScheduled), dateScheduledStart,
                    dateScheduledEnd));
        }

        if (dateReceivedStart != null && dateReceivedEnd != null && (
                !DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateReceivedStart, fromDate) ||
                        !DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateReceivedEnd, toDate))) {
            // The received-date range is applied to dateCompleted.
            predicateList.add(getCriteriaBuilder().between(xo.get(XoFpo_.dateCompleted), dateReceivedStart,
                    dateReceivedEnd));
        }

        // The item join is created once and shared, so the part number and description filters
        // must match the same item row, not two different items.
        ListJoin<XoFpo, XoItemFpo> xoItem = null;
        if (!Util.isEmpty(containingPartNum) || !Util.isEmpty(containingPartDesc)) {
            //check Join because it should be applied(joined) only once
            xoItem = xo.join(XoFpo_.xoItemList, JoinType.INNER);
        }

        if (!Util.isEmpty(containingPartNum)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(xoItem.get(XoItemFpo_.partNum),
                    containingPartNum, MatchModeType.ANYWHERE));
        }

        if (!Util.isEmpty(containingPartDesc)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(xoItem.get(XoItemFpo_.description),
                    containingPartDesc, MatchModeType.ANYWHERE));
        }

        // Visibility by location group. A record passes when its owning side's group is in the
        // list, at any status. It also passes when its other side's group is in the list and its
        // status id is greater than ENTERED's id. ownerIsFrom picks which side owns the record.
        // For example, with ownerIsFrom true, from group 5, to group 7 and ids {7}, only the
        // fourth branch can match, so the record shows only once its status id exceeds ENTERED's.
        if (!Util.isEmpty(locationGroupIds)) {
            predicateList.add(
                    getCriteriaBuilder().or(
                            getCriteriaBuilder().and(
                                    getCriteriaBuilder().isTrue(xo.get(XoFpo_.ownerIsFrom)),
                                    fromLocationGroup.get(LocationGroupFpo_.id).in(locationGroupIds)),
                            getCriteriaBuilder().and(
                                    getCriteriaBuilder().isFalse(xo.get(XoFpo_.ownerIsFrom)),
                                    fromLocationGroup.get(LocationGroupFpo_.id).in(locationGroupIds),
                                    getCriteriaBuilder().greaterThan(xo.get(XoFpo_.statusId),
                                            TOStatusConst.ENTERED.getId())),
                            getCriteriaBuilder().and(
                                    getCriteriaBuilder().isFalse(xo.get(XoFpo_.ownerIsFrom)),
                                    toLocationGroup.get(LocationGroupFpo_.id).in(locationGroupIds)),
                            getCriteriaBuilder().and(
                                    getCriteriaBuilder().isTrue(xo.get(XoFpo_.ownerIsFrom)),
                                    toLocationGroup.get(LocationGroupFpo_.id).in(locationGroupIds),
                                    getCriteriaBuilder().greaterThan(xo.get(XoFpo_.statusId),
                                            TOStatusConst.ENTERED.getId()))
                    ));
        }

        // Custom field conditions are appended to the same list, so they are combined with the
        // other filters.
        CustomFieldRepository.addCustomFieldFilters(criteriaUtil, xo.get(XoFpo_.customFields),
                predicateList, customFields);
        // All collected predicates are combined with AND. An empty list leaves the query
        // unrestricted, apart from the inner joins.
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return criteriaQuery;
    }
}
