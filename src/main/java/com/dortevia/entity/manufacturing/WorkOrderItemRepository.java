/*
 * Builds JPA Criteria queries over work order items, joining each item to its work order, its part
 * or the work order's manufacture order item, and runs them through helpers inherited from
 * BaseRepository such as list, getSingleResult and getFirstResult. Each method builds and runs its
 * own query, and nothing is shared between calls beyond the inherited criteria builder and
 * criteriaUtil. The quantity methods come in pairs: a per-part form returning one row per matching
 * item, and a grouped form summing qtyTarget per unit of measure, part and location group.
 * Finished good and repair finished good lines feed the on-order figures, raw good and repair
 * lines feed the allocated figures, and both look only at entered or started work orders.
 */
package com.dortevia.entity.manufacturing;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.picking.PickItemFpo;
import com.dortevia.fbdata.transformers.manufacturing.WoItemQtyOnOrderTransformer;
import com.dortevia.fbdata.transformers.pick.WorkOrderPickItemTransformer;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.sdk.constants.wo.WOStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.Tuple;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean for WorkOrderItemFpo; the generic lookup, count and delete helpers it
 * calls come from BaseRepository.
 */
@Repository
public class WorkOrderItemRepository extends BaseRepository<WorkOrderItemFpo> {
  /**
   * Gives the base repository the entity class that its attribute helpers such as findByAttribute
   * and deleteByAttribute query against.
   */
  @Override
  protected Class<WorkOrderItemFpo> getDataClass() {
    return WorkOrderItemFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.WORK_ORDER_ITEM;
  }


  /**
   * Returns the items of one work order ordered ascending by sortId, so callers see lines in the
   * order that getNextSortIdByWoNumber assigns them; a work order with no items gives an empty
   * list.
   */
  public List<WorkOrderItemFpo> findAllByWorkOrderId(int woId) {
    CriteriaQuery<WorkOrderItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(WorkOrderItemFpo.class);
    Root<WorkOrderItemFpo> woItem = criteriaQuery.from(WorkOrderItemFpo.class);
    criteriaQuery.where(getCriteriaBuilder().equal(woItem.get(WorkOrderItemFpo_.woId), woId));
    criteriaQuery.orderBy(getCriteriaBuilder().asc(woItem.get(WorkOrderItemFpo_.sortId)));

    return list(criteriaQuery);
  }

  /**
   * Removes every item whose woId matches, through the base attribute delete rather than loading
   * the items one by one.
   */
  public void deleteAllByWorkOrderId(int woId) {
    deleteByAttribute(WorkOrderItemFpo_.woId, woId);
  }

  /**
   * Matches on both woId and moItemId together; what comes back when no row or several rows match
   * is decided by findByAttribute.
   */
  public WorkOrderItemFpo findByWOAndMOItem(int woId, int moItemId) {
    return findByAttribute(WorkOrderItemFpo_.woId, woId, WorkOrderItemFpo_.moItemId, moItemId);
  }

  public List<WorkOrderItemFpo> findAllByMOItem(int moItemId) {
    return findAllByAttribute(WorkOrderItemFpo_.moItemId, moItemId);
  }

  /**
   * Loads the items for all given manufacture order item ids in one query, then groups them in
   * memory by part id. Items of the same part under different manufacture order items end up in
   * one list, so a part used on ids 3 and 7 maps to the items of both.
   */
  public Map<Integer, List<WorkOrderItemFpo>> findAllByMoItemIdsGroupedByPartId(List<Integer> moItemIds) {
    CriteriaQuery<WorkOrderItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(WorkOrderItemFpo.class);
    Root<WorkOrderItemFpo> woItem = criteriaQuery.from(WorkOrderItemFpo.class);

    criteriaQuery.where(woItem.get(WorkOrderItemFpo_.moItemId).in(moItemIds));

    return list(criteriaQuery).stream()
        .collect(Collectors.groupingBy(WorkOrderItemFpo::getPartId, Collectors.toList()));
  }


  /**
   * Returns only the output lines of a work order, those typed FINISHED_GOOD or REPAIR_FG; raw
   * good and repair lines are left out.
   */
  public List<WorkOrderItemFpo> findAllFinishedGoodsByWOId(int woId) {
    CriteriaQuery<WorkOrderItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(WorkOrderItemFpo.class);
    Root<WorkOrderItemFpo> woItem = criteriaQuery.from(WorkOrderItemFpo.class);
    criteriaQuery.where(
        getCriteriaBuilder().equal(woItem.get(WorkOrderItemFpo_.woId), woId),
        woItem.get(WorkOrderItemFpo_.typeId).in(BOMItemTypeConst.FINISHED_GOOD.getId(), BOMItemTypeConst.REPAIR_FG.getId())
    );

    return list(criteriaQuery);
  }

  /**
   * Existence check on a part. It selects the literal 1 for each item of the part whose work order
   * status id is below FULFILLED's id, so the comparison depends on status ids rising as an order
   * moves forward. Any row at all means true.
   */
  public boolean onOpenOrders(int partId) {
    CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
    Root<WorkOrderItemFpo> woItem = criteriaQuery.from(WorkOrderItemFpo.class);
    Join<WorkOrderItemFpo, WorkOrderFpo> wo = woItem.join(WorkOrderItemFpo_.wo, JoinType.INNER);

    criteriaQuery.select(getCriteriaBuilder().literal(1));

    criteriaQuery.where(
        getCriteriaBuilder().equal(woItem.get(WorkOrderItemFpo_.partId), partId)
        , getCriteriaBuilder().lt(wo.get(WorkOrderFpo_.statusId), WOStatusConst.FULFILLED.getId())
    );

    // Only the presence of rows is used; the selected values themselves are ignored.
    return !list(criteriaQuery).isEmpty();
  }

  /**
   * Counts items of the part on entered or started work orders. Items of every type are counted,
   * because no type filter is applied. COUNT always yields one row, so a part with no matches
   * returns 0.
   */
  public int findCountByPartIdAndType(int partId) {
    CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
    Root<WorkOrderItemFpo> woItem = criteriaQuery.from(WorkOrderItemFpo.class);
    Join<WorkOrderItemFpo, WorkOrderFpo> wo = woItem.join(WorkOrderItemFpo_.wo, JoinType.INNER);

    criteriaQuery.select(getCriteriaBuilder().count(woItem.get(WorkOrderItemFpo_.id)));

    criteriaQuery.where(
        getCriteriaBuilder().equal(woItem.get(WorkOrderItemFpo_.partId), partId)
        , wo.get(WorkOrderFpo_.statusId).in(WOStatusConst.ENTERED.getId(), WOStatusConst.STARTED.getId())
    );

    return getSingleResult(criteriaQuery).intValue();
  }

  /**
   * Returns how many items use the given unit of measure; any nonzero result means the unit is
   * still referenced by work order items.
   */
  public int checkWoItemForUomDependecies(int uomId) {
    return countByAttribute(WorkOrderItemFpo_.uomId, uomId);
  }

  /**
   * Builds a WorkOrderPickItemTransformer from six columns in this order: work order id, item id,
   * bomId, work order number, note and manufacture order item description. The multiselect order
   * must match that transformer's constructor. The inner join to the manufacture order item means
   * a work order without one yields no row.
   */
  public WorkOrderPickItemTransformer findPickItemWO(PickItemFpo pickItemFpo) {
    CriteriaQuery<WorkOrderPickItemTransformer> criteriaQuery = getCriteriaBuilder().createQuery(WorkOrderPickItemTransformer.class);

    Root<WorkOrderItemFpo> woItem = criteriaQuery.from(WorkOrderItemFpo.class);
    Join<WorkOrderItemFpo, WorkOrderFpo> wo = woItem.join(WorkOrderItemFpo_.wo, JoinType.INNER);
    Join<WorkOrderFpo, ManufactureOrderItemFpo> moItem = wo.join(WorkOrderFpo_.manufactureOrderItem, JoinType.INNER);

    criteriaQuery.multiselect(
        wo.get(WorkOrderFpo_.id),
        woItem.get(WorkOrderItemFpo_.id),
        moItem.get(ManufactureOrderItemFpo_.bomId),
        wo.get(WorkOrderFpo_.num),
        wo.get(WorkOrderFpo_.note),
        moItem.get(ManufactureOrderItemFpo_.description));

    // Both ids come from the pick item, and the item must belong to that same work order for a row
    // to be found.
    criteriaQuery.where(
        getCriteriaBuilder().equal(woItem.get(WorkOrderItemFpo_.id), pickItemFpo.getWoItemId()),
        getCriteriaBuilder().equal(wo.get(WorkOrderFpo_.id), pickItemFpo.getOrderId())
    );

    return getSingleResult(criteriaQuery);
  }

  /**
   * Per-part on-order rows: one row per finished good or repair finished good item, holding
   * qtyTarget, the item's unit and the part's unit, so the caller can convert each quantity to the
   * part's unit before adding.
   */
  public List<WoItemQtyOnOrderTransformer> findQtyOnOrder(int partId, Integer[] quickBooksIds, Integer[] locationGroupIds, Date begDate, Date endDate) {

    CriteriaQuery<WoItemQtyOnOrderTransformer> wiQtyOnOrderCriteria = getCriteriaBuilder().createQuery(WoItemQtyOnOrderTransformer.class);
    Root<WorkOrderItemFpo> woItem = wiQtyOnOrderCriteria.from(WorkOrderItemFpo.class);
    Join<WorkOrderItemFpo, WorkOrderFpo> wo = woItem.join(WorkOrderItemFpo_.wo, JoinType.INNER);
    Join<WorkOrderItemFpo, PartFpo> part = woItem.join(WorkOrderItemFpo_.part, JoinType.INNER);

    wiQtyOnOrderCriteria.multiselect(
        woItem.get(WorkOrderItemFpo_.qtyTarget),
        woItem.get(WorkOrderItemFpo_.uomId),
        part.get(PartFpo_.uomId)
    );

    List<Predicate> predicateList = new ArrayList<>();
    predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.id), partId));

    // The date window is applied only when both dates are given, and between includes both ends;
    // with either date null, all dates count.
    if (null != begDate && null != endDate)
      predicateList.add(getCriteriaBuilder().between(wo.get(WorkOrderFpo_.dateScheduled), begDate, endDate));

    predicateList.add(wo.get(WorkOrderFpo_.statusId).in(WOStatusConst.ENTERED.getId(), WOStatusConst.STARTED.getId()));
    predicateList.add(woItem.get(WorkOrderItemFpo_.typeId).in(BOMItemTypeConst.FINISHED_GOOD.getId(), BOMItemTypeConst.REPAIR_FG.getId()));

    // A null or empty filter array adds no predicate, so every location group or class is included
    // rather than none.
    if (!Util.isEmpty(locationGroupIds))
      predicateList.add(wo.get(WorkOrderFpo_.locationGroupId).in(locationGroupIds));

    if (!Util.isEmpty(quickBooksIds))
      predicateList.add(wo.get(WorkOrderFpo_.qbClassId).in(quickBooksIds));

    wiQtyOnOrderCriteria.where(predicateList.toArray(new Predicate[0]));

    return list(wiQtyOnOrderCriteria);
  }

  /**
   * Grouped on-order totals across all parts. Each row sums qtyTarget for one combination of item
   * unit, part unit, part and location group, since quantities in different units cannot be added
   * directly.
   */
  public List<WoItemQtyOnOrderTransformer> findQtyOnOrder(Integer[] locationGroupIds, Date begDate, Date endDate) {

    CriteriaQuery<WoItemQtyOnOrderTransformer> wiQtyOnOrderCriteria = getCriteriaBuilder().createQuery(WoItemQtyOnOrderTransformer.class);
    Root<WorkOrderItemFpo> woItem = wiQtyOnOrderCriteria.from(WorkOrderItemFpo.class);
    Join<WorkOrderItemFpo, WorkOrderFpo> wo = woItem.join(WorkOrderItemFpo_.wo, JoinType.INNER);
    Join<WorkOrderItemFpo, PartFpo> part = woItem.join(WorkOrderItemFpo_.part, JoinType.INNER);

    wiQtyOnOrderCriteria.multiselect(
        criteriaUtil.sum(woItem, WorkOrderItemFpo_.qtyTarget),
        woItem.get(WorkOrderItemFpo_.uomId),
        part.get(PartFpo_.uomId),
        part.get(PartFpo_.id),
        wo.get(WorkOrderFpo_.locationGroupId),
        part.get(PartFpo_.num)
    );

    List<Predicate> predicateList = new ArrayList<>();

    // A work order is in the window when its start date falls in it, its scheduled date falls in
    // it, or it starts on or after begDate and is scheduled by endDate. With a window of days 10
    // to 20, an order starting day 5 and scheduled day 15 matches the second branch. An order
    // starting day 5 and scheduled day 25 matches none of the three and is excluded.
    if (null != begDate && null != endDate)
      predicateList.add(getCriteriaBuilder().or(
          getCriteriaBuilder().between(wo.get(WorkOrderFpo_.dateScheduledToStart), begDate, endDate),
          getCriteriaBuilder().between(wo.get(WorkOrderFpo_.dateScheduled), begDate, endDate),
          getCriteriaBuilder().and(getCriteriaBuilder().greaterThanOrEqualTo(wo.get(WorkOrderFpo_.dateScheduledToStart), begDate), getCriteriaBuilder().lessThanOrEqualTo(wo.get(WorkOrderFpo_.dateScheduled), endDate))
      ));

    predicateList.add(wo.get(WorkOrderFpo_.statusId).in(WOStatusConst.ENTERED.getId(), WOStatusConst.STARTED.getId()));
    predicateList.add(woItem.get(WorkOrderItemFpo_.typeId).in(BOMItemTypeConst.FINISHED_GOOD.getId(), BOMItemTypeConst.REPAIR_FG.getId()));

    if (!Util.isEmpty(locationGroupIds))
      predicateList.add(wo.get(WorkOrderFpo_.locationGroupId).in(locationGroupIds));

    wiQtyOnOrderCriteria.where(predicateList.toArray(new Predicate[0]));
    // Every non-aggregated column in the multiselect must appear here, or the database rejects the
    // summed query; part num is grouped so it can be returned alongside the id.
    wiQtyOnOrderCriteria.groupBy(
        woItem.get(WorkOrderItemFpo_.uomId),
        part.get(PartFpo_.uomId),
        part.get(PartFpo_.id),
        part.get(PartFpo_.num),
        wo.get(WorkOrderFpo_.locationGroupId)
    );

    return list(wiQtyOnOrderCriteria);
  }

  /**
   * Per-part allocated rows: the same shape as the per-part findQtyOnOrder, but over RAW_GOOD and
   * REPAIR lines, the quantities a work order consumes rather than produces.
   */
  public List<WoItemQtyOnOrderTransformer> getQtyAllocated(int partId, Integer[] qbClassIds, Integer[] locationGroupIds, Date begDate, Date endDate) {

    CriteriaQuery<WoItemQtyOnOrderTransformer> wiQtyAllocatedCriteria = getCriteriaBuilder().createQuery(WoItemQtyOnOrderTransformer.class);
    Root<WorkOrderItemFpo> woItem = wiQtyAllocatedCriteria.from(WorkOrderItemFpo.class);
    Join<WorkOrderItemFpo, WorkOrderFpo> wo = woItem.join(WorkOrderItemFpo_.wo, JoinType.INNER);
    Join<WorkOrderItemFpo, PartFpo> part = woItem.join(WorkOrderItemFpo_.part, JoinType.INNER);

    wiQtyAllocatedCriteria.multiselect(
        woItem.get(WorkOrderItemFpo_.qtyTarget),
        woItem.get(WorkOrderItemFpo_.uomId),
        part.get(PartFpo_.uomId)
    );

    List<Predicate> predicateList = new ArrayList<>();

    if (null != begDate && null != endDate)
      predicateList.add(getCriteriaBuilder().between(wo.get(WorkOrderFpo_.dateScheduled), begDate, endDate));

    predicateList.add(wo.get(WorkOrderFpo_.statusId).in(WOStatusConst.ENTERED.getId(), WOStatusConst.STARTED.getId()));
    predicateList.add(woItem.get(WorkOrderItemFpo_.typeId).in(BOMItemTypeConst.RAW_GOOD.getId(), BOMItemTypeConst.REPAIR.getId()));
    predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.id), partId));


    if (!Util.isEmpty(locationGroupIds))
      predicateList.add(wo.get(WorkOrderFpo_.locationGroupId).in(locationGroupIds));

    if (!Util.isEmpty(qbClassIds))
      predicateList.add(wo.get(WorkOrderFpo_.qbClassId).in(qbClassIds));

    wiQtyAllocatedCriteria.where(predicateList.toArray(new Predicate[0]));
    return list(wiQtyAllocatedCriteria);
  }

  /**
   * Grouped allocated totals across all parts, using the same date overlap rule and grouping as
   * the grouped findQtyOnOrder, but over raw good and repair lines.
   */
  public List<WoItemQtyOnOrderTransformer> getQtyAllocated(Integer[] locationGroupIds, Date begDate, Date endDate) {

    CriteriaQuery<WoItemQtyOnOrderTransformer> wiQtyAllocatedCriteria = getCriteriaBuilder().createQuery(WoItemQtyOnOrderTransformer.class);
    Root<WorkOrderItemFpo> woItem = wiQtyAllocatedCriteria.from(WorkOrderItemFpo.class);
    Join<WorkOrderItemFpo, WorkOrderFpo> wo = woItem.join(WorkOrderItemFpo_.wo, JoinType.INNER);
    Join<WorkOrderItemFpo, PartFpo> part = woItem.join(WorkOrderItemFpo_.part, JoinType.INNER);

    wiQtyAllocatedCriteria.multiselect(
        criteriaUtil.sum(woItem, WorkOrderItemFpo_.qtyTarget),
        woItem.get(WorkOrderItemFpo_.uomId),
        part.get(PartFpo_.uomId),
        part.get(PartFpo_.id),
        wo.get(WorkOrderFpo_.locationGroupId),
        part.get(PartFpo_.num)
    );

    List<Predicate> predicateList = new ArrayList<>();

    if (null != begDate && null != endDate)
      predicateList.add(getCriteriaBuilder().or(
          getCriteriaBuilder().between(wo.get(WorkOrderFpo_.dateScheduledToStart), begDate, endDate),
          getCriteriaBuilder().between(wo.get(WorkOrderFpo_.dateScheduled), begDate, endDate),
          getCriteriaBuilder().and(getCriteriaBuilder().greaterThanOrEqualTo(wo.get(WorkOrderFpo_.dateScheduledToStart), begDate), getCriteriaBuilder().lessThanOrEqualTo(wo.get(WorkOrderFpo_.dateScheduled), endDate))
      ));

    predicateList.add(wo.get(WorkOrderFpo_.statusId).in(WOStatusConst.ENTERED.getId(), WOStatusConst.STARTED.getId()));
    predicateList.add(woItem.get(WorkOrderItemFpo_.typeId).in(BOMItemTypeConst.RAW_GOOD.getId(), BOMItemTypeConst.REPAIR.getId()));


    if (!Util.isEmpty(locationGroupIds))
      predicateList.add(wo.get(WorkOrderFpo_.locationGroupId).in(locationGroupIds));

    wiQtyAllocatedCriteria.where(predicateList.toArray(new Predicate[0]));
    wiQtyAllocatedCriteria.groupBy(
        woItem.get(WorkOrderItemFpo_.uomId),
        part.get(PartFpo_.uomId),
        part.get(PartFpo_.id),
        part.get(PartFpo_.num),
        wo.get(WorkOrderFpo_.locationGroupId)
    );
    return list(wiQtyAllocatedCriteria);
  }

  /**
   * Finds the next free sortId for a new item on the work order with the given number, by taking
   * the highest sortId among its existing items.
   */
  public int getNextSortIdByWoNumber(String woNum) {
    CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
    Root<WorkOrderItemFpo> woItem = criteriaQuery.from(WorkOrderItemFpo.class);
    Join<WorkOrderItemFpo, WorkOrderFpo> wo = woItem.join(WorkOrderItemFpo_.wo, JoinType.INNER);

    criteriaQuery.select(getCriteriaBuilder().max(woItem.get(WorkOrderItemFpo_.sortId)));
    criteriaQuery.where(criteriaUtil.equalIgnoreCase(wo.get(WorkOrderFpo_.num), woNum, 30));

    // MAX over no matching rows yields null, so a work order number with no items returns 1.
    // With items whose highest sortId is 4, the result is 5. The number is matched ignoring case.
    Integer maxSortId = getSingleResult(criteriaQuery);
    return maxSortId == null ? 1 : maxSortId + 1;
  }

  /**
   * Returns the unit cost of a part from its most recently finished finished-good line, as cost
   * divided by qtyUsed, together with that line's unit. Cost 50 with qtyUsed 10 gives 5. Repair
   * finished good lines are not considered.
   */
  public Tuple getLastCost(int partId) {
    CriteriaQuery<Tuple> criteriaQuery = getCriteriaBuilder().createQuery(Tuple.class);
    Root<WorkOrderItemFpo> woItem = criteriaQuery.from(WorkOrderItemFpo.class);
    Join<WorkOrderItemFpo, WorkOrderFpo> wo = woItem.join(WorkOrderItemFpo_.wo, JoinType.INNER);

    criteriaQuery.multiselect(
        getCriteriaBuilder().quot(
            criteriaUtil.get(woItem, WorkOrderItemFpo_.cost),
            criteriaUtil.get(woItem, WorkOrderItemFpo_.qtyUsed)
        ),
        woItem.get(WorkOrderItemFpo_.uomId)
    );

    criteriaQuery.where(
        getCriteriaBuilder().equal(woItem.get(WorkOrderItemFpo_.typeId), BOMItemTypeConst.FINISHED_GOOD.getId()),
        getCriteriaBuilder().equal(woItem.get(WorkOrderItemFpo_.partId), partId)
    );
    // Newest dateFinished comes first, and getFirstResult keeps only that top row.
    criteriaQuery.orderBy(getCriteriaBuilder().desc(wo.get(WorkOrderFpo_.dateFinished)));

    return getFirstResult(criteriaQuery);
  }

}
