/*
 * Answers purchase order item queries for other services: line items of one PO, whether a part or
 * unit of measure is still in use, the customer behind a drop-ship item, on-order quantities for
 * allocation, and the PO and vendor details behind a pick item. Simple lookups go through the
 * inherited attribute helpers, and the rest build JPA criteria queries from the shared criteria
 * builder. The four allocation queries use one pattern. They select PO items whose item and order
 * statuses are both open and that are not fully fulfilled, optionally within a scheduled-date
 * window. They then sum ordered and fulfilled quantities per unit-of-measure pair and part.
 */
package com.dortevia.entity.purchasing;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.misc.ObjectToObjectFpo;
import com.dortevia.fbdata.misc.ObjectToObjectFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.picking.PickItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo_;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo_;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo_;
import com.dortevia.fbdata.transformers.OrderAllocTransformer;
import com.dortevia.fbdata.transformers.pick.PurchaseOrderPickItemTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorFpo_;
import com.dortevia.sdk.constants.POItemStatusConst;
import com.dortevia.sdk.constants.POItemTypeConst;
import com.dortevia.sdk.constants.POStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PurchaseOrderItemRepository extends BaseRepository<PurchaseOrderItemFpo> {

    @Override
    protected Class<PurchaseOrderItemFpo> getDataClass() {
        return PurchaseOrderItemFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.PURCHASE_ORDER_ITEM;
    }


    /**
     * Deletes all PurchaseOrderItems having a given PurchaseOrder ID.
     */
    public void deleteByPoId(int poId) {
        deleteByAttribute(PurchaseOrderItemFpo_.poId, poId);
    }


    /**
     * Returns the items of one PO sorted by line number ascending, so callers get them in line
     * order.
     */
    public List<PurchaseOrderItemFpo> findAllByPOId(int poId) {
        // Non-positive ids skip the database and return a new empty mutable list, not null.
        if (poId <= 0) {
            return new ArrayList<>();
        }

        CriteriaQuery<PurchaseOrderItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PurchaseOrderItemFpo.class);
        Root<PurchaseOrderItemFpo> poItem = criteriaQuery.from(PurchaseOrderItemFpo.class);
        criteriaQuery.where(getCriteriaBuilder().equal(poItem.get(PurchaseOrderItemFpo_.poId), poId));
        criteriaQuery.orderBy(getCriteriaBuilder().asc(poItem.get(PurchaseOrderItemFpo_.poLineItem)));
        return list(criteriaQuery);
    }


    /**
     * Returns true if there are any Purchase Order Items for this part on an open PO.
     */
    public boolean onOpenOrders(int partId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PurchaseOrderItemFpo> poItem = criteriaQuery.from(PurchaseOrderItemFpo.class);
        Join<PurchaseOrderItemFpo, PurchaseOrderFpo> po = poItem.join(PurchaseOrderItemFpo_.po, JoinType.INNER);
        criteriaQuery.select(getCriteriaBuilder().literal(1));
        criteriaQuery.where(getCriteriaBuilder().equal(poItem.get(PurchaseOrderItemFpo_.partId), partId),
                getCriteriaBuilder().lessThan(po.get(PurchaseOrderFpo_.statusId), POStatusConst.FULFILLED.getId()));
        return getFirstResult(criteriaQuery) != null;
    }


    /**
     * Counts every PO item that references the part, whatever its status; a nonzero result means
     * the part is still in use by purchasing.
     */
    public int checkPartDependencies(int partId) {
        return countByAttribute(PurchaseOrderItemFpo_.partId, partId);
    }


    /**
     * Counts PO items ordered in the given unit of measure, regardless of status.
     */
    public int checkUOMDeleteDependencies(int uomId) {
        return countByAttribute(PurchaseOrderItemFpo_.uomId, uomId);
    }


    /**
     * Counts items still below FULFILLED status that were ordered in fromUomId for a part whose
     * own unit is toUomId. These items depend on that conversion; for example, an open item
     * ordered in boxes for a part stocked in each counts for (box, each).
     */
    public int checkUOMConversionDependencies(int fromUomId, int toUomId) {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<PurchaseOrderItemFpo> poItem = criteriaQuery.from(PurchaseOrderItemFpo.class);
        Join<PurchaseOrderItemFpo, PartFpo> part = poItem.join(PurchaseOrderItemFpo_.part, JoinType.INNER);
        criteriaQuery.select(getCriteriaBuilder().count(poItem.get(PurchaseOrderItemFpo_.id)));
        criteriaQuery.where(getCriteriaBuilder().equal(poItem.get(PurchaseOrderItemFpo_.uomId), fromUomId),
                getCriteriaBuilder().equal(part.get(PartFpo_.uomId), toUomId),
                getCriteriaBuilder().lessThan(poItem.get(PurchaseOrderItemFpo_.statusId), POItemStatusConst.FULFILLED.getId()));
        // A count query always yields one row, so the Long is narrowed to int directly.
        return getSingleResult(criteriaQuery).intValue();
    }

    /**
     * Returns the customer id of the sales order linked to this PO item through the
     * object-to-object table, or 0 when no link exists.
     */
    public int getCustomerFromDropShip(Integer poItemId) {
        // The three roots form a cross product, and the equality predicates below reduce it to the
        // linked rows, acting like an inner join across the link record.
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);
        Root<ObjectToObjectFpo> objectToObject = criteriaQuery.from(ObjectToObjectFpo.class);
        Root<PurchaseOrderItemFpo> poItem = criteriaQuery.from(PurchaseOrderItemFpo.class);
        Join<SalesOrderItemFpo, SalesOrderFpo> so = soItem.join(SalesOrderItemFpo_.so, JoinType.INNER);
        criteriaQuery.select(so.get(SalesOrderFpo_.customerId));

        // object-to-object link type 10 ties a sales order item to its drop-ship PO item
        criteriaQuery.where(getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.id), objectToObject.get(ObjectToObjectFpo_.recordId1)),
                getCriteriaBuilder().equal(poItem.get(PurchaseOrderItemFpo_.id), objectToObject.get(ObjectToObjectFpo_.recordId2)),
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.typeId), 10),
                getCriteriaBuilder().equal(poItem.get(PurchaseOrderItemFpo_.id), poItemId));

        // Only the first match is used, so if several sales order items were linked, one of their
        // customers is returned.
        Integer result = getFirstResult(criteriaQuery);
        if (result == null) {
            return 0;
        }
        return result;
    }

    /**
     * Sums open on-order quantities for one part, one row per (item unit, part unit, part number)
     * group. For example, items of 10 and 5 with 4 and 0 received, both in the same units, produce
     * one row with 15 ordered and 4 fulfilled. A line with 5 of 5 received is excluded by the
     * fulfilled-below-ordered filter.
     */
    public List<OrderAllocTransformer> getOrderAlloc(int partId, Integer[] type, Integer[] qbClassIds, Integer[] lgIds, Date begDate, Date endDate) {
        CriteriaQuery<OrderAllocTransformer> criteriaQuery = getCriteriaBuilder().createQuery(OrderAllocTransformer.class);
        Root<PurchaseOrderItemFpo> poItem = criteriaQuery.from(PurchaseOrderItemFpo.class);
        Join<PurchaseOrderItemFpo, PurchaseOrderFpo> po = poItem.join(PurchaseOrderItemFpo_.po, JoinType.INNER);
        Join<PurchaseOrderItemFpo, PartFpo> part = poItem.join(PurchaseOrderItemFpo_.part, JoinType.INNER);

        criteriaQuery.multiselect(criteriaUtil.sum(poItem, PurchaseOrderItemFpo_.qtyToFulfill),
                criteriaUtil.sum(poItem, PurchaseOrderItemFpo_.qtyFulfilled),
                poItem.get(PurchaseOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.num));

        List<Predicate> predicateList = new ArrayList<>();
        // The date window applies only when both bounds are given; if either is null, no date
        // filter is added.
        if(begDate != null && endDate != null){
            predicateList.add(getCriteriaBuilder().between(poItem.get(PurchaseOrderItemFpo_.dateScheduledFulfillment), begDate, endDate));
        }
        // Only items in these five item statuses whose PO is in one of these five order statuses
        // count as on order.
        predicateList.add(poItem.get(PurchaseOrderItemFpo_.statusId).in(POItemStatusConst.ENTERED.getId(), POItemStatusConst.PICKING.getId(), POItemStatusConst.PARTIAL.getId(), POItemStatusConst.PICKED.getId(), POItemStatusConst.SHIPPED.getId()));
        predicateList.add(po.get(PurchaseOrderFpo_.statusId).in(POStatusConst.ISSUED.getId(), POStatusConst.PICKING.getId(), POStatusConst.PARTIAL.getId(), POStatusConst.PICKED.getId(), POStatusConst.SHIPPED.getId()));
        // Restricts to the caller's item types; type is passed to the IN clause without an
        // emptiness check, unlike the optional id filters below.
        predicateList.add(poItem.get(PurchaseOrderItemFpo_.typeId).in(type));
        predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.id), partId));
        predicateList.add(getCriteriaBuilder().lessThan(poItem.get(PurchaseOrderItemFpo_.qtyFulfilled), poItem.get(PurchaseOrderItemFpo_.qtyToFulfill)));

        // The location group and class filters are optional and are added only for non-empty
        // arrays.
        if(!Util.isEmpty(lgIds)){
            predicateList.add(po.get(PurchaseOrderFpo_.locationGroupId).in(lgIds));
        }
        if(!Util.isEmpty(qbClassIds)){
            predicateList.add(po.get(PurchaseOrderFpo_.qbClassId).in(qbClassIds));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        // The grouping columns match the non-aggregate columns in the select list, so each result
        // row is one unit pair for the part.
        criteriaQuery.groupBy(poItem.get(PurchaseOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.num));
        return list(criteriaQuery);
    }

    /**
     * Same on-order totals as the single-part overload, but across all parts and without the class
     * filter. Part id and PO location group are added to the select list and the grouping, giving
     * one row per part, location group and unit pair.
     */
    public List<OrderAllocTransformer> getOrderAlloc(Integer[] type, Integer[] lgIds, Date begDate, Date endDate) {
        CriteriaQuery<OrderAllocTransformer> criteriaQuery = getCriteriaBuilder().createQuery(OrderAllocTransformer.class);
        Root<PurchaseOrderItemFpo> poItem = criteriaQuery.from(PurchaseOrderItemFpo.class);
        Join<PurchaseOrderItemFpo, PurchaseOrderFpo> po = poItem.join(PurchaseOrderItemFpo_.po, JoinType.INNER);
        Join<PurchaseOrderItemFpo, PartFpo> part = poItem.join(PurchaseOrderItemFpo_.part, JoinType.INNER);

        // The selected column order must match a constructor of OrderAllocTransformer, because
        // multiselect builds each row through it.
        criteriaQuery.multiselect(criteriaUtil.sum(poItem, PurchaseOrderItemFpo_.qtyToFulfill),
                criteriaUtil.sum(poItem, PurchaseOrderItemFpo_.qtyFulfilled),
                poItem.get(PurchaseOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.id),
                po.get(PurchaseOrderFpo_.locationGroupId),
                part.get(PartFpo_.num));

        List<Predicate> predicateList = new ArrayList<>();
        if(begDate != null && endDate != null){
            predicateList.add(getCriteriaBuilder().between(poItem.get(PurchaseOrderItemFpo_.dateScheduledFulfillment), begDate, endDate));
        }
        predicateList.add(poItem.get(PurchaseOrderItemFpo_.statusId).in(POItemStatusConst.ENTERED.getId(), POItemStatusConst.PICKING.getId(), POItemStatusConst.PARTIAL.getId(), POItemStatusConst.PICKED.getId(), POItemStatusConst.SHIPPED.getId()));
        predicateList.add(po.get(PurchaseOrderFpo_.statusId).in(POStatusConst.ISSUED.getId(), POStatusConst.PICKING.getId(), POStatusConst.PARTIAL.getId(), POStatusConst.PICKED.getId(), POStatusConst.SHIPPED.getId()));
        predicateList.add(poItem.get(PurchaseOrderItemFpo_.typeId).in(type));
        predicateList.add(getCriteriaBuilder().lessThan(poItem.get(PurchaseOrderItemFpo_.qtyFulfilled), poItem.get(PurchaseOrderItemFpo_.qtyToFulfill)));

        if(!Util.isEmpty(lgIds)){
            predicateList.add(po.get(PurchaseOrderFpo_.locationGroupId).in(lgIds));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        // Grouping by location group keeps quantities from different location groups in separate
        // rows.
        criteriaQuery.groupBy(poItem.get(PurchaseOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.id),
                part.get(PartFpo_.num),
                po.get(PurchaseOrderFpo_.locationGroupId));
        return list(criteriaQuery);
    }

    /**
     * Like getOrderAlloc for one part, but joins through the item's outsourced part instead of its
     * regular part. The part columns and the part filter therefore refer to the outsourced part,
     * and only OUT_SOURCED items are counted.
     */
    public List<OrderAllocTransformer> getOnOrderOutsourced(int outsourcedPartId, Integer[] qbClassIds, Integer[] locationGroupIds, Date begDate, Date endDate) {
        CriteriaQuery<OrderAllocTransformer> criteriaQuery = getCriteriaBuilder().createQuery(OrderAllocTransformer.class);
        Root<PurchaseOrderItemFpo> poItem = criteriaQuery.from(PurchaseOrderItemFpo.class);
        Join<PurchaseOrderItemFpo, PurchaseOrderFpo> po = poItem.join(PurchaseOrderItemFpo_.po, JoinType.INNER);
        // The inner join on outsourcedPart drops items that have no outsourced part.
        Join<PurchaseOrderItemFpo, PartFpo> part = poItem.join(PurchaseOrderItemFpo_.outsourcedPart, JoinType.INNER);

        criteriaQuery.multiselect(criteriaUtil.sum(poItem, PurchaseOrderItemFpo_.qtyToFulfill),
                criteriaUtil.sum(poItem, PurchaseOrderItemFpo_.qtyFulfilled),
                poItem.get(PurchaseOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.num));

        List<Predicate> predicateList = new ArrayList<>();

        if(begDate != null && endDate != null){
            predicateList.add(getCriteriaBuilder().between(poItem.get(PurchaseOrderItemFpo_.dateScheduledFulfillment), begDate, endDate));
        }
        predicateList.add(poItem.get(PurchaseOrderItemFpo_.statusId).in(POItemStatusConst.ENTERED.getId(), POItemStatusConst.PICKING.getId(), POItemStatusConst.PARTIAL.getId(), POItemStatusConst.PICKED.getId(), POItemStatusConst.SHIPPED.getId()));
        predicateList.add(po.get(PurchaseOrderFpo_.statusId).in(POStatusConst.ISSUED.getId(), POStatusConst.PICKING.getId(), POStatusConst.PARTIAL.getId(), POStatusConst.PICKED.getId(), POStatusConst.SHIPPED.getId()));
        // The item type is fixed to OUT_SOURCED here instead of taken from the caller.
        predicateList.add(getCriteriaBuilder().equal(poItem.get(PurchaseOrderItemFpo_.typeId), POItemTypeConst.OUT_SOURCED.getId()));
        predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.id), outsourcedPartId));
        predicateList.add(getCriteriaBuilder().lessThan(poItem.get(PurchaseOrderItemFpo_.qtyFulfilled), poItem.get(PurchaseOrderItemFpo_.qtyToFulfill)));

        if(!Util.isEmpty(locationGroupIds)){
            predicateList.add(po.get(PurchaseOrderFpo_.locationGroupId).in(locationGroupIds));
        }
        if(!Util.isEmpty(qbClassIds)){
            predicateList.add(po.get(PurchaseOrderFpo_.qbClassId).in(qbClassIds));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        criteriaQuery.groupBy(poItem.get(PurchaseOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.num));
        return list(criteriaQuery);
    }

    /**
     * All-parts form of getOnOrderOutsourced, grouped additionally by outsourced part id and PO
     * location group. It has no class filter.
     */
    public List<OrderAllocTransformer> getOnOrderOutsourced(Integer[] locationGroupIds, Date begDate, Date endDate) {
        CriteriaQuery<OrderAllocTransformer> criteriaQuery = getCriteriaBuilder().createQuery(OrderAllocTransformer.class);
        Root<PurchaseOrderItemFpo> poItem = criteriaQuery.from(PurchaseOrderItemFpo.class);
        Join<PurchaseOrderItemFpo, PurchaseOrderFpo> po = poItem.join(PurchaseOrderItemFpo_.po, JoinType.INNER);
        Join<PurchaseOrderItemFpo, PartFpo> part = poItem.join(PurchaseOrderItemFpo_.outsourcedPart, JoinType.INNER);

        criteriaQuery.multiselect(criteriaUtil.sum(poItem, PurchaseOrderItemFpo_.qtyToFulfill),
                criteriaUtil.sum(poItem, PurchaseOrderItemFpo_.qtyFulfilled),
                poItem.get(PurchaseOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.id),
                po.get(PurchaseOrderFpo_.locationGroupId),
                part.get(PartFpo_.num));

        List<Predicate> predicateList = new ArrayList<>();

        if(begDate != null && endDate != null){
            predicateList.add(getCriteriaBuilder().between(poItem.get(PurchaseOrderItemFpo_.dateScheduledFulfillment), begDate, endDate));
        }
        predicateList.add(poItem.get(PurchaseOrderItemFpo_.statusId).in(POItemStatusConst.ENTERED.getId(), POItemStatusConst.PICKING.getId(), POItemStatusConst.PARTIAL.getId(), POItemStatusConst.PICKED.getId(), POItemStatusConst.SHIPPED.getId()));
        predicateList.add(po.get(PurchaseOrderFpo_.statusId).in(POStatusConst.ISSUED.getId(), POStatusConst.PICKING.getId(), POStatusConst.PARTIAL.getId(), POStatusConst.PICKED.getId(), POStatusConst.SHIPPED.getId()));
        predicateList.add(getCriteriaBuilder().equal(poItem.get(PurchaseOrderItemFpo_.typeId), POItemTypeConst.OUT_SOURCED.getId()));
        predicateList.add(getCriteriaBuilder().lessThan(poItem.get(PurchaseOrderItemFpo_.qtyFulfilled), poItem.get(PurchaseOrderItemFpo_.qtyToFulfill)));

        if(!Util.isEmpty(locationGroupIds)){
            predicateList.add(po.get(PurchaseOrderFpo_.locationGroupId).in(locationGroupIds));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        criteriaQuery.groupBy(poItem.get(PurchaseOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.id),
                part.get(PartFpo_.num),
                po.get(PurchaseOrderFpo_.locationGroupId));
        return list(criteriaQuery);
    }

    /**
     * Looks up a single item by its PO id and line number together.
     */
    public PurchaseOrderItemFpo findByPoIdAndLineNum(int poId,  int lineNum) {
        return findByAttribute(PurchaseOrderItemFpo_.poId, poId, PurchaseOrderItemFpo_.poLineItem, lineNum);
    }

    /**
     * Counts the part's items whose status is PARTIAL, PICKING or PICKED; no item type is tested
     * despite the method name.
     */
    public int findCountByPartIdAndType(int partId){
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<PurchaseOrderItemFpo> poItem = criteriaQuery.from(PurchaseOrderItemFpo.class);
        criteriaQuery.select(getCriteriaBuilder().count(poItem.get(PurchaseOrderItemFpo_.id)));
        criteriaQuery.where(getCriteriaBuilder().equal(poItem.get(PurchaseOrderItemFpo_.partId), partId),
                poItem.get(PurchaseOrderItemFpo_.statusId).in(POItemStatusConst.PARTIAL.getId(), POItemStatusConst.PICKING.getId(), POItemStatusConst.PICKED.getId()));

        // The count comes back as a Long; it is unboxed to long and then narrowed to int.
        return (int)(long)getSingleResult(criteriaQuery);
    }

    /**
     * Loads PO, item and vendor details for the PO item referenced by a pick item. The inner joins
     * mean a PO without a vendor produces no row.
     */
    public PurchaseOrderPickItemTransformer findPickItemPO(PickItemFpo pickItemFpo){
        CriteriaQuery<PurchaseOrderPickItemTransformer> criteriaQuery = getCriteriaBuilder().createQuery(PurchaseOrderPickItemTransformer.class);
        Root<PurchaseOrderItemFpo> poItem = criteriaQuery.from(PurchaseOrderItemFpo.class);
        Join<PurchaseOrderItemFpo, PurchaseOrderFpo> po = poItem.join(PurchaseOrderItemFpo_.po, JoinType.INNER);
        Join<PurchaseOrderFpo, VendorFpo> vendor = po.join(PurchaseOrderFpo_.vendor, JoinType.INNER);

        criteriaQuery.multiselect(po.get(PurchaseOrderFpo_.id),
                po.get(PurchaseOrderFpo_.num),
                po.get(PurchaseOrderFpo_.note),
                poItem.get(PurchaseOrderItemFpo_.id),
                poItem.get(PurchaseOrderItemFpo_.note),
                vendor.get(VendorFpo_.name),
                vendor.get(VendorFpo_.id),
                poItem.get(PurchaseOrderItemFpo_.vendorPartNum));
        // Both the item id and the order id from the pick item must match, so an item id paired
        // with a different PO's id finds nothing.
        criteriaQuery.where(getCriteriaBuilder().equal(poItem.get(PurchaseOrderItemFpo_.id), pickItemFpo.getPoItemId()),
                getCriteriaBuilder().equal(po.get(PurchaseOrderFpo_.id), pickItemFpo.getOrderId()));

        return getSingleResult(criteriaQuery);
    }

    /**
     * Returns every PO item whose tax id equals the given tax rate id, in no specified order.
     */
    public List<PurchaseOrderItemFpo> findAllByTaxRateId(int taxRateId){
        return findAllByAttribute(PurchaseOrderItemFpo_.taxId, taxRateId);
    }
}
