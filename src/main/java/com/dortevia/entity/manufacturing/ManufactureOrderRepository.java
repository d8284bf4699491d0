/*
 * Builds JPA Criteria queries over manufacture orders. It covers single-order lookups by number,
 * item id, work order number or work order id, a uniqueness check on the order number, a list of
 * not-yet-fulfilled orders tied to a sales order, and a filtered, paged search. The search goes
 * through one private builder that sets up joins, three correlated subqueries over top-level BOM
 * items and a list of filter predicates. The public search calls that builder once for the row
 * projection and, when needed, a second time with the same filters to get a count. Query
 * execution, the criteria builder and criteriaUtil all come from BaseRepository.
 */
package com.dortevia.entity.manufacturing;

import com.evnt.util.DateUtil;
import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.fbdata.manufacturing.BomFpo;
import com.dortevia.fbdata.manufacturing.BomFpo_;
import com.dortevia.fbdata.manufacturing.ManufactureOrderFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderFpo_;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo_;
import com.dortevia.fbdata.manufacturing.ManufactureOrderStatusFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderStatusFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderAssignedUsersFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderAssignedUsersFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo_;
import com.dortevia.fbdata.misc.CalCategoryFpo;
import com.dortevia.fbdata.misc.CalCategoryFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo_;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo_;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo_;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.setup.SysUserFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.manufacturing.MOSearchTransformer;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.sdk.constants.wo.MOStatusConst;
import com.dortevia.util.DateRange;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Subquery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.stereotype.Repository;

@Repository
public class ManufactureOrderRepository extends BaseRepository<ManufactureOrderFpo> {

    @Override
    protected Class<ManufactureOrderFpo> getDataClass() {
        return ManufactureOrderFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.MANUFACTURE_ORDER;
    }

    /**
     * Matches the number exactly and case-sensitively, unlike isMoNumUnique, which ignores case.
     */
    public ManufactureOrderFpo findByNum(String num) {
        CriteriaQuery<ManufactureOrderFpo> criteriaQuery = getCriteriaBuilder().createQuery(ManufactureOrderFpo.class);
        Root<ManufactureOrderFpo> mo = criteriaQuery.from(ManufactureOrderFpo.class);
        criteriaQuery.where(getCriteriaBuilder().equal(mo.get(ManufactureOrderFpo_.num), num));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Selects only ids so that isUnique from the base repository can weigh the matching rows
     * against the given id. The number is compared ignoring case, so "mo-1" and "MO-1" count as
     * the same number here.
     */
    public boolean isMoNumUnique(int id, String moNum) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<ManufactureOrderFpo> mo = criteriaQuery.from(ManufactureOrderFpo.class);
        criteriaQuery.select(mo.get(ManufactureOrderFpo_.id));
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(mo.get(ManufactureOrderFpo_.num), moNum, 25));
        return isUnique(criteriaQuery, id);
    }

    /**
     * The inner join means an order with no items can never be found, even though only the item id
     * is tested.
     */
    public ManufactureOrderFpo findByMOItemId(int moItemId) {
        CriteriaQuery<ManufactureOrderFpo> criteriaQuery = getCriteriaBuilder().createQuery(ManufactureOrderFpo.class);
        Root<ManufactureOrderFpo> mo = criteriaQuery.from(ManufactureOrderFpo.class);
        ListJoin<ManufactureOrderFpo, ManufactureOrderItemFpo> moItem = mo.join(ManufactureOrderFpo_.moItemList, JoinType.INNER);
        criteriaQuery.where(getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.id), moItemId));
        return getSingleResult(criteriaQuery);
    }

    /**
     * The work order number goes to like exactly as given, with no wildcards added. A plain value
     * therefore matches whole numbers only, while % or _ in the argument act as patterns. The
     * where clause on the work order column keeps only rows that have a matching work order,
     * despite the left joins.
     */
    public ManufactureOrderFpo findByWONum(String woNum) {
        CriteriaQuery<ManufactureOrderFpo> criteriaQuery = getCriteriaBuilder().createQuery(ManufactureOrderFpo.class);
        Root<ManufactureOrderFpo> mo = criteriaQuery.from(ManufactureOrderFpo.class);
        ListJoin<ManufactureOrderFpo, ManufactureOrderItemFpo> moItem = mo.join(ManufactureOrderFpo_.moItemList, JoinType.LEFT);
        ListJoin<ManufactureOrderItemFpo, WorkOrderFpo> wo = moItem.join(ManufactureOrderItemFpo_.woList, JoinType.LEFT);
        criteriaQuery.where(getCriteriaBuilder().like(wo.get(WorkOrderFpo_.num), woNum));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Same join path as findByWONum, but with an equality test on the work order id.
     */
    public ManufactureOrderFpo findByWOId(int woId) {
        CriteriaQuery<ManufactureOrderFpo> criteriaQuery = getCriteriaBuilder().createQuery(ManufactureOrderFpo.class);
        Root<ManufactureOrderFpo> mo = criteriaQuery.from(ManufactureOrderFpo.class);
        ListJoin<ManufactureOrderFpo, ManufactureOrderItemFpo> moItem = mo.join(ManufactureOrderFpo_.moItemList, JoinType.LEFT);
        ListJoin<ManufactureOrderItemFpo, WorkOrderFpo> wo = moItem.join(ManufactureOrderItemFpo_.woList, JoinType.LEFT);
        criteriaQuery.where(getCriteriaBuilder().equal(wo.get(WorkOrderFpo_.id), woId));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Matches on the sales order id of the given item, not on the item itself. Any order with an
     * item linked to any line of that sales order qualifies, as long as its status id is strictly
     * below the FULFILLED status id.
     */
    public List<ManufactureOrderFpo> getMoIdsNotFulfilled(SalesOrderItemFpo soItem) {
        CriteriaQuery<ManufactureOrderFpo> criteriaQuery = getCriteriaBuilder().createQuery(ManufactureOrderFpo.class);
        Root<ManufactureOrderFpo> mo = criteriaQuery.from(ManufactureOrderFpo.class);
        ListJoin<ManufactureOrderFpo, ManufactureOrderItemFpo> moItem = mo.join(ManufactureOrderFpo_.moItemList, JoinType.INNER);
        Join<ManufactureOrderItemFpo, SalesOrderItemFpo> soItemTable = moItem.join(ManufactureOrderItemFpo_.soItem, JoinType.INNER);
        criteriaQuery.where(getCriteriaBuilder().equal(soItemTable.get(SalesOrderItemFpo_.soId), soItem.getSoId()),
                getCriteriaBuilder().lt(mo.get(ManufactureOrderFpo_.statusId), MOStatusConst.FULFILLED.getId()));
        return list(criteriaQuery);
    }

    /**
     * Shared by the row search and the count. When clazz is Long.class it builds a distinct count
     * of orders; for any other class it builds a multiselect of twelve values, which JPA passes to
     * a constructor of clazz in the listed order. Both calls must receive identical filters so
     * that the count agrees with the pages.
     */
    private <T> CriteriaQuery<T> getMOSearchCriteria(int moId, String moNum, String moStatusIdOrName, String user, String locationGroupIdOrName, String bomNum,
                                                     String woCategory, Date dateIssuedStart, Date dateIssuedEnd, Date dateScheduledStart, Date dateScheduledEnd,
                                                     Date dateFinishedStart, Date dateFinishedEnd, String containingPartNum, String containingPartDesc,
                                                     String containingBomItemType, String soNum, Integer[] locationGroupIds, List<CustomField> customFields, Class<T> clazz) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        Root<ManufactureOrderFpo> mo = criteriaQuery.from(ManufactureOrderFpo.class);
        // The inner joins drop orders that lack a status or location group. The sales order is
        // left-joined so that orders without one remain, with a null sales order number.
        Join<ManufactureOrderFpo, ManufactureOrderStatusFpo> moStatus = mo.join(ManufactureOrderFpo_.status, JoinType.INNER);
        Join<ManufactureOrderFpo, LocationGroupFpo> locationGroup = mo.join(ManufactureOrderFpo_.locationGroup, JoinType.INNER);
        Join<ManufactureOrderFpo, SalesOrderFpo> so = mo.join(ManufactureOrderFpo_.so, JoinType.LEFT);

        // Correlated on the outer order id, this counts the distinct BOMs on the order's top-level
        // items, meaning BOM-type items with no parent. Items with no BOM add nothing, because SQL
        // distinct counts skip nulls.
        Subquery<Long> bomCountQuery = criteriaQuery.subquery(Long.class);
        Root<ManufactureOrderItemFpo> bomCountMoItem = bomCountQuery.from(ManufactureOrderItemFpo.class);
        Join<ManufactureOrderItemFpo, BomFpo> bomCountBom = bomCountMoItem.join(ManufactureOrderItemFpo_.bom, JoinType.LEFT);
        bomCountQuery.select(getCriteriaBuilder().countDistinct(bomCountBom));
        bomCountQuery.where(
                getCriteriaBuilder().equal(bomCountMoItem.get(ManufactureOrderItemFpo_.moId), mo.get(ManufactureOrderFpo_.id)),
                getCriteriaBuilder().equal(bomCountMoItem.get(ManufactureOrderItemFpo_.typeId), BOMItemTypeConst.BOM.getId()),
                getCriteriaBuilder().isNull(bomCountMoItem.get(ManufactureOrderItemFpo_.parentId)));

        /*Get the max value from the Bom number for if there is more than one
        To keep it simple the bom num will be the highest bom num order by string*/
        Subquery<String> bomNumQuery = criteriaQuery.subquery(String.class);
        Root<ManufactureOrderItemFpo> bomNumMoItem = bomNumQuery.from(ManufactureOrderItemFpo.class);
        Join<ManufactureOrderItemFpo, BomFpo> bomNumBom = bomNumMoItem.join(ManufactureOrderItemFpo_.bom, JoinType.LEFT);
        // Because the maximum is taken as a string, "B9" beats "B10". The result is null when the
        // order has no top-level BOM item.
        bomNumQuery.select(getCriteriaBuilder().max(criteriaUtil.get(bomNumBom, BomFpo_.num)).as(String.class));
        bomNumQuery.where(
                getCriteriaBuilder().equal(bomNumMoItem.get(ManufactureOrderItemFpo_.moId), mo.get(ManufactureOrderFpo_.id)),
                getCriteriaBuilder().equal(bomNumMoItem.get(ManufactureOrderItemFpo_.typeId), BOMItemTypeConst.BOM.getId()),
                getCriteriaBuilder().isNull(bomNumMoItem.get(ManufactureOrderItemFpo_.parentId)));

        /*Get the max value from the Bom description for if there is more than one
        To keep it simple the description will be the highest bom description order by string*/
        Subquery<String> bomDescriptionQuery = criteriaQuery.subquery(String.class);
        Root<ManufactureOrderItemFpo> bomDescMoItem = bomDescriptionQuery.from(ManufactureOrderItemFpo.class);
        Join<ManufactureOrderItemFpo, BomFpo> bomDescBom = bomDescMoItem.join(ManufactureOrderItemFpo_.bom, JoinType.LEFT);
        // Uses the same correlation and top-level filter as the BOM number subquery, so the two
        // values are drawn from the same set of items. They may still come from different BOMs.
        bomDescriptionQuery.select(getCriteriaBuilder().max(criteriaUtil.get(bomDescBom, BomFpo_.description)).as(String.class));
        bomDescriptionQuery.where(
                getCriteriaBuilder().equal(bomDescMoItem.get(ManufactureOrderItemFpo_.moId), mo.get(ManufactureOrderFpo_.id)),
                getCriteriaBuilder().equal(bomDescMoItem.get(ManufactureOrderItemFpo_.typeId), BOMItemTypeConst.BOM.getId()),
                getCriteriaBuilder().isNull(bomDescMoItem.get(ManufactureOrderItemFpo_.parentId)));

        // Distinct is needed because the later filter joins to items, work orders and parts can
        // repeat an order once per matching row. Sorting by id keeps the paging stable from one
        // page to the next. The count branch uses countDistinct for the same reason, so that those
        // joins do not inflate the total.
        if (clazz != Long.class) {
            criteriaQuery.distinct(true);
            criteriaQuery.multiselect(
                    mo.get(ManufactureOrderFpo_.id), mo.get(ManufactureOrderFpo_.num), mo.get(ManufactureOrderFpo_.dateIssued),
                    mo.get(ManufactureOrderFpo_.dateScheduled), moStatus.get(ManufactureOrderStatusFpo_.name),
                    moStatus.get(ManufactureOrderStatusFpo_.id), locationGroup.get(LocationGroupFpo_.name),
                    locationGroup.get(LocationGroupFpo_.id), so.get(SalesOrderFpo_.num), bomCountQuery.getSelection(),
                    bomNumQuery.getSelection(), bomDescriptionQuery.getSelection());
            criteriaQuery.orderBy(getCriteriaBuilder().asc(mo.get(ManufactureOrderFpo_.id)));
        } else {
            ((CriteriaQuery<Long>) criteriaQuery).select(getCriteriaBuilder().countDistinct(mo));
        }
        // All collected predicates are combined with AND at the end. When none are added, the
        // query has no restriction.
        List<Predicate> predicateList = new ArrayList<>();
        // An id of zero or below means no id filter.
        if (moId > 0) {
            predicateList.add(getCriteriaBuilder().equal(mo.get(ManufactureOrderFpo_.id), moId));
        }
        if (!Util.isEmpty(moNum)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(mo.get(ManufactureOrderFpo_.num), moNum, MatchModeType.ANYWHERE));
        }
        // Because the sales order is left-joined, setting this filter drops every order that has
        // no sales order.
        if (!Util.isEmpty(soNum)) {
            predicateList.add(criteriaUtil.likeIgnoreCase(so.get(SalesOrderFpo_.num), soNum, MatchModeType.ANYWHERE));
        }
        // A numeric value is treated as a status id and anything else as a status name. The ALL id
        // or name adds no filter, and ALL_OPEN expands to the id list from getAllOpen.
        if (!Util.isEmpty(moStatusIdOrName)) {
            try {
                int moStatusId = Integer.parseInt(moStatusIdOrName);
                //Search based on the status id value
                switch (MOStatusConst.getConst(moStatusId)) {
                    case ALL:
                        break;
                    case ALL_OPEN:
                        predicateList.add(moStatus.get(ManufactureOrderStatusFpo_.id).in(Stream.of(MOStatusConst.getAllOpen()).
                                map(MOStatusConst::getId).collect(Collectors.toList())));
                        break;
                    default:
                        predicateList.add(getCriteriaBuilder().equal(moStatus.get(ManufactureOrderStatusFpo_.id), moStatusId));
                }
            } catch (NumberFormatException e) {
                //Search using the MO status name
                if (moStatusIdOrName.equals(MOStatusConst.ALL_OPEN.getName())) {
                    predicateList.add(moStatus.get(ManufactureOrderStatusFpo_.id).in(Stream.of(MOStatusConst.getAllOpen()).
                            map(MOStatusConst::getId).collect(Collectors.toList())));
                } else if (!moStatusIdOrName.equals(MOStatusConst.ALL.getName())) {
                    // The name is compared against ALL_OPEN and ALL case-sensitively. Any other
                    // name goes to like exactly as given, with no wildcards added.
                    predicateList.add(getCriteriaBuilder().like(moStatus.get(ManufactureOrderStatusFpo_.name), moStatusIdOrName));
                }
            }
        }
        // Joins through moItemListAU, limited by the ON clause to top-level BOM items, then to
        // their work orders and assigned users. Orders with no assigned user on such work orders
        // never match. A value that parses as a number, such as "42", is always treated as a user
        // id, never as a user name.
        if (!Util.isEmpty(user)) {
            ListJoin<ManufactureOrderFpo, ManufactureOrderItemFpo> moItemSearch = mo.join(ManufactureOrderFpo_.moItemListAU, JoinType.INNER);
            moItemSearch.on(getCriteriaBuilder().and(getCriteriaBuilder().equal(moItemSearch.get(ManufactureOrderItemFpo_.typeId),
                    BOMItemTypeConst.BOM.getId()), getCriteriaBuilder().isNull(moItemSearch.get(ManufactureOrderItemFpo_.parentId))));
            ListJoin<ManufactureOrderItemFpo, WorkOrderFpo> wo = moItemSearch.join(ManufactureOrderItemFpo_.woList, JoinType.INNER);
            ListJoin<WorkOrderFpo, WorkOrderAssignedUsersFpo> woAssignedUsers = wo.join(WorkOrderFpo_.workOrderAssignedUsers, JoinType.INNER);

            try {
                int userId = Integer.parseInt(user);
                //Set the predicate based on the user id
                predicateList.add(getCriteriaBuilder().equal(woAssignedUsers.get(WorkOrderAssignedUsersFpo_.userId), userId));
            } catch (NumberFormatException e) {
                //Search using the assigned user name
                Join<WorkOrderAssignedUsersFpo, SysUserFpo> sysUser = woAssignedUsers.join(WorkOrderAssignedUsersFpo_.user, JoinType.INNER);
                predicateList.add(criteriaUtil.likeIgnoreCase(sysUser.get(SysUserFpo_.userName), user, MatchModeType.ANYWHERE));
            }
        }
        // A numeric value of zero or below adds no filter, so "0" means any location group. Text
        // is matched as a case-insensitive substring of the group name.
        if (!Util.isEmpty(locationGroupIdOrName)) {
            try {
                int locationGroupId = Integer.parseInt(locationGroupIdOrName);
                if (locationGroupId > 0) {
                    //Set the predicate based on the Location Group id
                    predicateList.add(getCriteriaBuilder().equal(locationGroup.get(LocationGroupFpo_.id), locationGroupId));
                }
            } catch (NumberFormatException e) {
                //Search using the Location Group name
                predicateList.add(criteriaUtil.likeIgnoreCase(locationGroup.get(LocationGroupFpo_.name), locationGroupIdOrName, MatchModeType.ANYWHERE));
            }
        }
        // An order matches when either its top-level BOM number or the BOM number of any item with
        // stageLevel above 1 contains the text, ignoring case. For example, "ABC" matches a
        // top-level BOM numbered "XABC1". The inner join still requires the order to have a
        // top-level item with a BOM.
        if (!Util.isEmpty(bomNum)) {
            ListJoin<ManufactureOrderFpo, ManufactureOrderItemFpo> moItemSearch = mo.join(ManufactureOrderFpo_.moItemList, JoinType.INNER);
            moItemSearch.on(getCriteriaBuilder().and(getCriteriaBuilder().equal(moItemSearch.get(ManufactureOrderItemFpo_.typeId),
                    BOMItemTypeConst.BOM.getId()), getCriteriaBuilder().isNull(moItemSearch.get(ManufactureOrderItemFpo_.parentId))));
            Join<ManufactureOrderItemFpo, BomFpo> bomSearch = moItemSearch.join(ManufactureOrderItemFpo_.bom, JoinType.INNER);
            ListJoin<ManufactureOrderFpo, ManufactureOrderItemFpo> stageMoItem = mo.join(ManufactureOrderFpo_.moItemListAlias, JoinType.LEFT);
            stageMoItem.on(getCriteriaBuilder().greaterThan(stageMoItem.get(ManufactureOrderItemFpo_.stageLevel), 1));
            Join<ManufactureOrderItemFpo, BomFpo> stageBom = stageMoItem.join(ManufactureOrderItemFpo_.bom, JoinType.LEFT);
            predicateList.add(getCriteriaBuilder().or(criteriaUtil.likeIgnoreCase(bomSearch.get(BomFpo_.num), bomNum, MatchModeType.ANYWHERE),
                    criteriaUtil.likeIgnoreCase(stageBom.get(BomFpo_.num), bomNum, MatchModeType.ANYWHERE)));
        }
        // Unlike the user filter, this join has no ON restriction, so the work orders of any item
        // on the order can supply the category.
        if (!Util.isEmpty(woCategory)) {
            ListJoin<ManufactureOrderFpo, ManufactureOrderItemFpo> moItemSearch = mo.join(ManufactureOrderFpo_.moItemList, JoinType.INNER);
            ListJoin<ManufactureOrderItemFpo, WorkOrderFpo> wo = moItemSearch.join(ManufactureOrderItemFpo_.woList, JoinType.INNER);
            Join<WorkOrderFpo, CalCategoryFpo> calCategory = wo.join(WorkOrderFpo_.calCategory, JoinType.INNER);
            predicateList.add(criteriaUtil.likeIgnoreCase(calCategory.get(CalCategoryFpo_.name), woCategory, MatchModeType.ANYWHERE));
        }
        //A date range equal to the default full range adds no filter
        Date fromDate = DateRange.getFirstDate();

        // Each date range filters only when both of its ends are non-null and at least one end
        // differs from these bounds. The comparison uses the strings made by
        // DATE_SQL_QUOTES_FORMATTER, so only the parts that formatter writes are compared. If
        // either end is null, that range is ignored.
        Date toDate = DateRange.getLastDate();

        //Check the date parameters for the Date Issued column
        if (dateIssuedStart != null && dateIssuedEnd != null && (!DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateIssuedStart, fromDate) ||
                !DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateIssuedEnd, toDate))) {
            // SQL between includes both ends.
            predicateList.add(getCriteriaBuilder().between(mo.get(ManufactureOrderFpo_.dateIssued), dateIssuedStart, dateIssuedEnd));
        }
        //Check the date parameters for the Date Scheduled column
        if (dateScheduledStart != null && dateScheduledEnd != null && (!DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateScheduledStart, fromDate) ||
                !DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateScheduledEnd, toDate))) {
            predicateList.add(getCriteriaBuilder().between(mo.get(ManufactureOrderFpo_.dateScheduled), dateScheduledStart, dateScheduledEnd));
        }
        //Check the date parameters for the Date Finished column
        if (dateFinishedStart != null && dateFinishedEnd != null && (!DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateFinishedStart, fromDate) ||
                !DateUtil.formatDateEquals(Util.DATE_SQL_QUOTES_FORMATTER, dateFinishedEnd, toDate))) {
            // The Finished range is applied to dateCompleted.
            predicateList.add(getCriteriaBuilder().between(mo.get(ManufactureOrderFpo_.dateCompleted), dateFinishedStart, dateFinishedEnd));
        }
        // The part number and description predicates share one joined item row, so when both are
        // given, a single item's part must match both.
        if (!Util.isEmpty(containingPartNum) || !Util.isEmpty(containingPartDesc)) {
            ListJoin<ManufactureOrderFpo, ManufactureOrderItemFpo> moItemSearch = mo.join(ManufactureOrderFpo_.moItemListCP, JoinType.INNER);
            Join<ManufactureOrderItemFpo, PartFpo> part = moItemSearch.join(ManufactureOrderItemFpo_.part, JoinType.INNER);
            if (!Util.isEmpty(containingPartNum)) {
                predicateList.add(criteriaUtil.likeIgnoreCase(part.get(PartFpo_.num), containingPartNum, MatchModeType.ANYWHERE));
            }
            if (!Util.isEmpty(containingPartDesc)) {
                predicateList.add(criteriaUtil.likeIgnoreCase(part.get(PartFpo_.description), containingPartDesc, MatchModeType.ANYWHERE));
            }
            // The item type is read only inside the part branch, so it has no effect unless a part
            // number or description is also given.
            if (!Util.isEmpty(containingBomItemType)) {
                int moItemTypeId = 0;
                //Get the MO Item Type Parameter
                try {
                    moItemTypeId = Integer.parseInt(containingBomItemType);
                } catch (NumberFormatException e) {
                    //Set the MO Item Type Id if the Item is a bom type
                    BOMItemTypeConst bomItemTypeConst = BOMItemTypeConst.getConst(containingBomItemType);
                    if (bomItemTypeConst != null) {
                        moItemTypeId = bomItemTypeConst.getId();
                    }
                }
                if (moItemTypeId > 0) {
                    predicateList.add(getCriteriaBuilder().equal(moItemSearch.get(ManufactureOrderItemFpo_.typeId), moItemTypeId));
                }
            }
        }
        // Restricts the results to the given location group ids whenever Util.isEmpty does not
        // report the array as empty.
        if (!Util.isEmpty(locationGroupIds)) {
            predicateList.add(mo.get(ManufactureOrderFpo_.locationGroupId).in(locationGroupIds));
        }
        //Add the custom fields search filter
        CustomFieldRepository.addCustomFieldFilters(criteriaUtil, mo.get(ManufactureOrderFpo_.customFields), predicateList, customFields);

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return criteriaQuery;
    }

    /**
     * Searches manufacture orders and returns one page of results with the total result count
     */
    public SearchResultsTransformer<MOSearchTransformer> getMOSearch(int moId, String moNum, String moStatus, String user, String moLocGroup, String bomNum,
                                                                     String woCategory, Date dateIssuedStart, Date dateIssuedEnd, Date dateScheduledStart, Date dateScheduledEnd,
                                                                     Date dateFinishedStart, Date dateFinishedEnd, String containingPartNum, String containingPartDesc,
                                                                     String containingBomItemType, List<CustomField> customFields, String soNum, Integer[] locGroupIds, int start, int count) {
        // Builds the row query with MOSearchTransformer as the projection class.
        CriteriaQuery<MOSearchTransformer> criteriaQuery = getMOSearchCriteria(moId, moNum, moStatus, user, moLocGroup, bomNum, woCategory, dateIssuedStart,
                dateIssuedEnd, dateScheduledStart, dateScheduledEnd, dateFinishedStart, dateFinishedEnd, containingPartNum, containingPartDesc, containingBomItemType,
                soNum, locGroupIds, customFields, MOSearchTransformer.class);
        List<MOSearchTransformer> moSearchList = list(criteriaQuery, start, count);
        int resultCount = moSearchList.size();
        // The count query runs only when the page is full or is not the first page. For example,
        // with count 50 and start 0, a result of 12 rows is itself the total; a result of 50 rows,
        // or any page with start above 0, needs a separate count.
        if (resultCount == count || start > 0) {
            CriteriaQuery<Long> countCriteriaQuery = getMOSearchCriteria(moId, moNum, moStatus, user, moLocGroup, bomNum, woCategory, dateIssuedStart,
                    dateIssuedEnd, dateScheduledStart, dateScheduledEnd, dateFinishedStart, dateFinishedEnd, containingPartNum, containingPartDesc,
                    containingBomItemType, soNum, locGroupIds, customFields, Long.class);
            // The long count from the database is narrowed to an int for the result object.
            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }
        return new SearchResultsTransformer<>(resultCount, moSearchList);
    }

}
