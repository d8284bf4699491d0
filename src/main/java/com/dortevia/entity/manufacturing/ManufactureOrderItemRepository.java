/*
 * Builds JPA Criteria queries, bulk updates and deletes over manufacture order item rows, and runs
 * them through helpers inherited from BaseRepository. Many queries join an item to its manufacture
 * order, part and unit of measure, sales order item and sales order, or work orders. Lookups
 * filter items by order, parent item, sales order item, part or bom, and several also restrict the
 * item type or status to fixed constants. Other methods return projections into transformer
 * objects, or counts of rows that depend on a bom, part or unit of measure. Two methods change
 * rows: one nulls bom links, and one deletes items on entered orders. The class declares no
 * fields, so each call builds its query from scratch.
 */
package com.dortevia.entity.manufacturing;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.manufacturing.BomItemFpo;
import com.dortevia.fbdata.manufacturing.BomItemFpo_;
import com.dortevia.fbdata.manufacturing.ManufactureOrderFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderFpo_;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo_;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.misc.UomFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo_;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo_;
import com.dortevia.fbdata.transformers.manufacturing.BomStatisticsTransformer;
import com.dortevia.fbdata.transformers.manufacturing.OrderNeededOnPartTransformer;
import com.dortevia.fbo.impl.wo.MOItem;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.dortevia.sdk.constants.wo.MOItemStatusConst;
import com.dortevia.sdk.constants.wo.MOStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Subquery;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Registered as a Spring repository bean; the two overrides below bind the generic BaseRepository
 * to manufacture order item rows and their code object constant.
 */
@Repository
public class ManufactureOrderItemRepository extends BaseRepository<ManufactureOrderItemFpo> {

    @Override
    protected Class<ManufactureOrderItemFpo> getDataClass() {
        return ManufactureOrderItemFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.MANUFACTURE_ORDER_ITEM;
    }

    public List<ManufactureOrderItemFpo> findAllByMOId(int moId) {
        return findAllByAttribute(ManufactureOrderItemFpo_.moId, moId);
    }

    /**
     * Both attribute pairs go to findAllByAttribute: the order id and the BOM type id from
     * BOMItemTypeConst.
     */
    public List<ManufactureOrderItemFpo> findAllBomTypeByMoId(int moId) {
        return findAllByAttribute(ManufactureOrderItemFpo_.moId, moId,
                ManufactureOrderItemFpo_.typeId, BOMItemTypeConst.BOM.getId()
        );
    }

    /**
     * Only the status id column is read, one entry per matching row. Several items sharing a
     * status give duplicate values, and an order with no BOM-type items gives an empty list.
     */
    public List<Integer> findBomTypeStatusByMo(int moId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

        Root<ManufactureOrderItemFpo> moItem = criteriaQuery.from(ManufactureOrderItemFpo.class);
        criteriaQuery.select(moItem.get(ManufactureOrderItemFpo_.statusId));
        criteriaQuery.where(
                getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.moId), moId),
                getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.typeId), BOMItemTypeConst.BOM.getId()));

        return list(criteriaQuery);
    }

    public List<ManufactureOrderItemFpo> findAllBySoItemId(int soItemId) {
        return findAllByAttribute(ManufactureOrderItemFpo_.soItemId, soItemId);
    }

    public List<ManufactureOrderItemFpo> findAllByParentId(int parentId) {
        return findAllByAttribute(ManufactureOrderItemFpo_.parentId, parentId);
    }

    /**
     * Asks the database whether the count of rows with this parent exceeds zero, so no child row
     * is loaded.
     */
    public boolean hasChildren(int parentId) {
        CriteriaQuery<Boolean> criteriaQuery = getCriteriaBuilder().createQuery(Boolean.class);

        Root<ManufactureOrderItemFpo> moItem = criteriaQuery.from(ManufactureOrderItemFpo.class);
        // A count with no group by always yields one row, so getFirstResult gets false rather than
        // nothing when there are no children.
        criteriaQuery.select(
                getCriteriaBuilder().greaterThan(getCriteriaBuilder().count(moItem), 0L)
        );
        criteriaQuery.where(
                getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.parentId), parentId)
        );

        return getFirstResult(criteriaQuery);
    }

    /**
     * True when the part is on any item whose order status id is numerically below FULFILLED. The
     * check therefore depends on how the MOStatusConst ids are ordered.
     */
    public boolean onOpenOrders(int partId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

        Root<ManufactureOrderItemFpo> moItem = criteriaQuery.from(ManufactureOrderItemFpo.class);
        Join<ManufactureOrderItemFpo, ManufactureOrderFpo> mo = moItem.join(ManufactureOrderItemFpo_.manufactureOrder, JoinType.INNER);

        // Each matching row contributes a constant 1; only whether the list is empty decides the
        // answer.
        criteriaQuery.select(getCriteriaBuilder().literal(1));
        criteriaQuery.where(
                getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.partId), partId),
                getCriteriaBuilder().lt(mo.get(ManufactureOrderFpo_.statusId), MOStatusConst.FULFILLED.getId())
        );

        return !list(criteriaQuery).isEmpty();
    }

    /**
     * Lists orders in ISSUED or PARTIAL status whose open raw good or repair items use the part.
     * There is one row per order and unit combination, sorted by earliest scheduled date, and
     * count is passed on to list.
     */
    public List<OrderNeededOnPartTransformer> findManufactureOrdersNeededOnByPartId(Integer partId, Integer[] locationGroupIds, int count) {
        CriteriaQuery<OrderNeededOnPartTransformer> criteriaQuery = getCriteriaBuilder().createQuery(OrderNeededOnPartTransformer.class);

        Root<ManufactureOrderItemFpo> moItem = criteriaQuery.from(ManufactureOrderItemFpo.class);
        Join<ManufactureOrderItemFpo, ManufactureOrderFpo> mo = moItem.join(ManufactureOrderItemFpo_.manufactureOrder, JoinType.INNER);
        Join<ManufactureOrderItemFpo, PartFpo> part = moItem.join(ManufactureOrderItemFpo_.part, JoinType.INNER);
        Join<PartFpo, UomFpo> uom = part.join(PartFpo_.uom, JoinType.INNER);

        // The expressions must stay in the order of a matching OrderNeededOnPartTransformer
        // constructor. Summed quantities come with the item's unit id, the part's unit id and the
        // unit code, so a caller can tell when units differ.
        criteriaQuery.multiselect(
                mo.get(ManufactureOrderFpo_.num),
                mo.get(ManufactureOrderFpo_.id),
                mo.get(ManufactureOrderFpo_.dateScheduled),
                criteriaUtil.sum(moItem, ManufactureOrderItemFpo_.qtyToFulfill),
                criteriaUtil.sum(moItem, ManufactureOrderItemFpo_.qtyFulfilled),
                moItem.get(ManufactureOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                uom.get(UomFpo_.code)
        );

        List<Predicate> predicateList = new ArrayList<>();

        predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.id), partId));
        predicateList.add(mo.get(ManufactureOrderFpo_.statusId).in(MOStatusConst.ISSUED.getId(), MOStatusConst.PARTIAL.getId()));
        predicateList.add(moItem.get(ManufactureOrderItemFpo_.statusId).in(MOItemStatusConst.ENTERED.getId(), MOItemStatusConst.PICKING.getId(), MOItemStatusConst.PARTIAL.getId(), MOItemStatusConst.WORKING.getId()));
        predicateList.add(moItem.get(ManufactureOrderItemFpo_.typeId).in(BOMItemTypeConst.RAW_GOOD.getId(), BOMItemTypeConst.REPAIR.getId()));
        // When Util.isEmpty reports no location groups, this filter is left out and orders in
        // every location group match.
        if (!Util.isEmpty(locationGroupIds)) {
            predicateList.add(mo.get(ManufactureOrderFpo_.locationGroupId).in(locationGroupIds));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        // Every non-aggregate selection is grouped on. Items of one order that use two different
        // units therefore yield two rows for that order, each with its own sums.
        criteriaQuery.groupBy(
                mo.get(ManufactureOrderFpo_.num),
                mo.get(ManufactureOrderFpo_.id),
                mo.get(ManufactureOrderFpo_.dateScheduled),
                moItem.get(ManufactureOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                uom.get(UomFpo_.code));

        criteriaQuery.orderBy(getCriteriaBuilder().asc(mo.get(ManufactureOrderFpo_.dateScheduled)));

        return list(criteriaQuery, 0, count);
    }

    /**
     * Over BOM-type items built from this bom whose work orders finished between begDate and
     * endDate, both inclusive, returns the summed fulfilled quantity and the minimum, maximum and
     * average work order duration in minutes.
     */
    public BomStatisticsTransformer getBomStatistics(int bomId, Date begDate, Date endDate){
        CriteriaQuery<BomStatisticsTransformer> criteriaQuery = getCriteriaBuilder().createQuery(BomStatisticsTransformer.class);

        Root<ManufactureOrderItemFpo> moItem = criteriaQuery.from(ManufactureOrderItemFpo.class);
        ListJoin<ManufactureOrderItemFpo, WorkOrderFpo> wo = moItem.join(ManufactureOrderItemFpo_.woList, JoinType.INNER);

        // timediff and time_to_sec are database functions called by name, so the query needs a
        // database that provides them. Example: started 10:00:00 and finished 11:30:30 gives 5430
        // seconds, which quot divides by 60 to about 90 minutes.
        Expression<Time> timediff = getCriteriaBuilder().function("timediff", Time.class, wo.get(WorkOrderFpo_.dateFinished), wo.get(WorkOrderFpo_.dateStarted));
        Expression<Integer> seconds = getCriteriaBuilder().function("time_to_sec", Integer.class, timediff);
        Expression<Number> minutes = getCriteriaBuilder().quot(seconds, 60);

        // min, max and avg over no rows are null, so coalesce turns them into 0. The average is
        // cast to Integer before the coalesce.
        criteriaQuery.multiselect(
                criteriaUtil.sum(moItem, ManufactureOrderItemFpo_.qtyFulfilled),
                getCriteriaBuilder().coalesce(getCriteriaBuilder().min(minutes), 0),
                getCriteriaBuilder().coalesce(getCriteriaBuilder().max(minutes), 0),
                getCriteriaBuilder().coalesce(getCriteriaBuilder().avg(minutes).as(Integer.class), 0)
        );

        criteriaQuery.where(
                getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.typeId), BOMItemTypeConst.BOM.getId()),
                getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.bomId), bomId),
                getCriteriaBuilder().between(wo.get(WorkOrderFpo_.dateFinished), begDate, endDate)
        );

        // An aggregate query without group by yields one row even when no work order matches.
        return getSingleResult(criteriaQuery);
    }

    /**
     * Goes from the item through its sales order item to that sales order and returns the customer
     * id. The inner joins drop items without a sales order item, and a null result is mapped to 0.
     */
    public int checkForCustomerOnWO(MOItem moItem) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

        Root<ManufactureOrderItemFpo> manufactureOrderItem = criteriaQuery.from(ManufactureOrderItemFpo.class);
        Join<ManufactureOrderItemFpo, SalesOrderItemFpo> soItem = manufactureOrderItem.join(ManufactureOrderItemFpo_.soItem, JoinType.INNER);
        Join<SalesOrderItemFpo, SalesOrderFpo> so = soItem.join(SalesOrderItemFpo_.so, JoinType.INNER);

        criteriaQuery.select(
                so.get(SalesOrderFpo_.customerId)
        );
        criteriaQuery.where(
                getCriteriaBuilder().equal(manufactureOrderItem.get(ManufactureOrderItemFpo_.id), moItem.getID())
        );

        Integer customerId = getSingleResult(criteriaQuery);
        if (customerId == null)
            return 0;
        return customerId;
    }

    /**
     * Counts items that point at the bom directly or at any of its bom items through the subquery.
     * This gives a dependency total for deciding whether the bom can be deleted.
     */
    public int getCountOfDependenciesForBomDelete(int bomId) {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);

        Root<ManufactureOrderItemFpo> moItem = criteriaQuery.from(ManufactureOrderItemFpo.class);

        // The subquery selects every bom item id belonging to the bom. The outer IN then catches
        // items linked only at the bom item level.
        Subquery<Integer> subquery = criteriaQuery.subquery(Integer.class);
        Root<BomItemFpo> bomItem = subquery.from(BomItemFpo.class);
        subquery.select(bomItem.get(BomItemFpo_.id));
        subquery.where(
                getCriteriaBuilder().equal(bomItem.get(BomItemFpo_.bomId), bomId)
        );

        criteriaQuery.select(getCriteriaBuilder().count(moItem));
        criteriaQuery.where(
                getCriteriaBuilder().or(
                        getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.bomId), bomId),
                        moItem.get(ManufactureOrderItemFpo_.bomItemId).in(subquery)
                )
        );

        // count yields a Long, and intValue narrows it to int.
        return getSingleResult(criteriaQuery).intValue();
    }

    public int findPartDependenciesCount(int partId) {
        return countByAttribute(ManufactureOrderItemFpo_.partId, partId);
    }

    /**
     * Counts items that use fromUomId while their part's own unit is toUomId, which is the pairing
     * a conversion between those two units serves.
     */
    public int findUomConversionDependenciesCount(int fromUomId, int toUomId) {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);

        Root<ManufactureOrderItemFpo> moItem = criteriaQuery.from(ManufactureOrderItemFpo.class);
        Join<ManufactureOrderItemFpo, PartFpo> part = moItem.join(ManufactureOrderItemFpo_.part, JoinType.INNER);

        criteriaQuery.select(getCriteriaBuilder().count(moItem.get(ManufactureOrderItemFpo_.id)));
        criteriaQuery.where(
                getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.uomId), fromUomId),
                getCriteriaBuilder().equal(part.get(PartFpo_.uomId), toUomId)
        );

        return getSingleResult(criteriaQuery).intValue();
    }

    public int findUomDeleteDependenciesCount(int uomId) {
        return countByAttribute(ManufactureOrderItemFpo_.uomId, uomId);
    }

    /**
     * Bulk update matched on bomItemId alone that sets both bomItemId and bomId to null on every
     * linked item. As a JPA bulk operation it runs in the database and does not change entities
     * already loaded.
     */
    public void clearLinkedBomItems(int bomItemId) {
        CriteriaUpdate<ManufactureOrderItemFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(ManufactureOrderItemFpo.class);
        Root<ManufactureOrderItemFpo> moItem = criteriaUpdate.from(ManufactureOrderItemFpo.class);

        criteriaUpdate.set(moItem.get(ManufactureOrderItemFpo_.bomItemId), getCriteriaBuilder().nullLiteral(Integer.class));
        criteriaUpdate.set(moItem.get(ManufactureOrderItemFpo_.bomId), getCriteriaBuilder().nullLiteral(Integer.class));

        criteriaUpdate.where(
                getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.bomItemId), bomItemId)
        );

        update(criteriaUpdate);
    }

    /**
     * Each Object[] holds parentId then id for a REPAIR_FG item under one of the given parents. A
     * parent with several such children appears once per child.
     */
    public List<Object[]> getRepairFgParentId(List<Integer> parentIdList) {
        CriteriaQuery<Object[]> criteriaQuery = getCriteriaBuilder().createQuery(Object[].class);

        Root<ManufactureOrderItemFpo> moItem = criteriaQuery.from(ManufactureOrderItemFpo.class);

        criteriaQuery.multiselect(
                moItem.get(ManufactureOrderItemFpo_.parentId),
                moItem.get(ManufactureOrderItemFpo_.id)
        );

        criteriaQuery.where(
                moItem.get(ManufactureOrderItemFpo_.parentId).in(parentIdList),
                getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.typeId), BOMItemTypeConst.REPAIR_FG.getId())
        );

        return list(criteriaQuery);
    }

    /**
     * Deletes items linked to the listed bom items, but only on orders whose status is ENTERED;
     * items on orders in any other status are kept.
     */
    public void deleteItemsOnEstimates(List<Integer> bomItemIdList) {
        if (Util.isEmpty(bomItemIdList)) return; //no need to hit the database

        // The ids are selected first because a criteria delete cannot join to the order. The
        // delete then targets exactly those ids.
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

        Root<ManufactureOrderItemFpo> moItem = criteriaQuery.from(ManufactureOrderItemFpo.class);
        Join<ManufactureOrderItemFpo, ManufactureOrderFpo> mo = moItem.join(ManufactureOrderItemFpo_.manufactureOrder, JoinType.INNER);

        criteriaQuery.select(moItem.get(ManufactureOrderItemFpo_.id));
        criteriaQuery.where(
                getCriteriaBuilder().equal(mo.get(ManufactureOrderFpo_.statusId), MOStatusConst.ENTERED.getId()),
                moItem.get(ManufactureOrderItemFpo_.bomItemId).in(bomItemIdList)
        );

        List<Integer> moItemIdList = list(criteriaQuery);
        // With no matching items the delete is skipped, so an empty IN list never reaches the
        // database.
        if (Util.isEmpty(moItemIdList))
            return;

        CriteriaDelete<ManufactureOrderItemFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(ManufactureOrderItemFpo.class);

        Root<ManufactureOrderItemFpo> moItemDelete = criteriaDelete.from(ManufactureOrderItemFpo.class);
        criteriaDelete.where(
                moItemDelete.get(ManufactureOrderItemFpo_.id).in(moItemIdList)
        );

        delete(criteriaDelete);
    }

    /**
     * Returns whole BOM-type item entities built from the bom, on orders in exactly the given
     * status. moStatus must not be null, since getId is called on it.
     */
    public List<ManufactureOrderItemFpo> findBomItemByBomAndStatus(int bomId, MOStatusConst moStatus) {
        CriteriaQuery<ManufactureOrderItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(ManufactureOrderItemFpo.class);

        Root<ManufactureOrderItemFpo> moItem = criteriaQuery.from(ManufactureOrderItemFpo.class);
        Join<ManufactureOrderItemFpo, ManufactureOrderFpo> mo = moItem.join(ManufactureOrderItemFpo_.manufactureOrder, JoinType.INNER);

        criteriaQuery.select(moItem);
        criteriaQuery.where(
                getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.bomId), bomId),
                getCriteriaBuilder().equal(mo.get(ManufactureOrderFpo_.statusId), moStatus.getId()),
                getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.typeId), BOMItemTypeConst.BOM.getId())
        );

        return list(criteriaQuery);
    }

}
