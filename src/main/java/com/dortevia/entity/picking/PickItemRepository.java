/*
 * Runs database queries over pick items: lookups by pick, order, order item or ship; existence and
 * status checks; bulk deletion per order; and joined queries that tie build-to-order pick items to
 * manufacture order items or resolve where a work order pick item should be picked from.
 * Single-column lookups go through inherited attribute helpers. The other methods build JPA
 * Criteria queries on the inherited criteria builder and pass them to inherited executors. An
 * order is always named by its id together with its order type id, and the order item id sits in a
 * different column for each order type. Methods keep no state between calls.
 */
package com.dortevia.entity.picking;

import com.evnt.util.Quantity;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.manufacturing.BomFpo;
import com.dortevia.fbdata.manufacturing.BomFpo_;
import com.dortevia.fbdata.manufacturing.BomItemFpo;
import com.dortevia.fbdata.manufacturing.BomItemFpo_;
import com.dortevia.fbdata.manufacturing.BomItemToLocationFpo;
import com.dortevia.fbdata.manufacturing.BomItemToLocationFpo_;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo_;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderItemFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.picking.PickFpo;
import com.dortevia.fbdata.picking.PickFpo_;
import com.dortevia.fbdata.picking.PickItemFpo;
import com.dortevia.fbdata.picking.PickItemFpo_;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.product.ProductFpo_;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo_;
import com.dortevia.fbdata.transformers.pick.PickAvailableLocationTransformer;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.pick.PickItemStatusConst;
import com.dortevia.sdk.constants.pick.PickItemTypeConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.metamodel.SingularAttribute;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for pick item entities; the two overrides below tie the inherited generic
 * helpers to the pick item class and its code object.
 */
@Repository
public class PickItemRepository extends BaseRepository<PickItemFpo> {

    @Override
    protected Class<PickItemFpo> getDataClass() {
        return PickItemFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.PICK_ITEM;
    }

    /**
     * Returns every pick item on one pick, whatever its status.
     */
    public List<PickItemFpo> findAllByPickId(int pickId) {
        return findAllByAttribute(PickItemFpo_.pickId, pickId);
    }

    public boolean existsByPickId(int pickId) {
        return existsByAttribute(PickItemFpo_.pickId, pickId);
    }

    /**
     * Takes a raw order type id; the methods below take the OrderTypeConst instead and read its
     * id.
     */
    public List<PickItemFpo> findAllByOrderIdAndOrderTypeId(int orderId, int orderTypeId) {
        return findAllByAttribute(PickItemFpo_.orderId, orderId, PickItemFpo_.orderTypeId, orderTypeId);
    }

    /**
     * Checks whether all pick items of the order are still in entered-new status.
     *
     * @return true if no PICK_ITEM.status_id has moved past <strong>Entered</strong> status
     */
    public boolean allPickItemsEntered(int orderId, OrderTypeConst orderType) {
        // Counts the offending rows instead of loading them, so the database returns one boolean
        // rather than a list.
        CriteriaQuery<Boolean> criteriaQuery = getCriteriaBuilder().createQuery(Boolean.class);
        Root<PickItemFpo> pickItem = criteriaQuery.from(PickItemFpo.class);

        // Only items whose status id is above Entered-new's id are counted, so the select yields
        // true as soon as one item has moved on.
        criteriaQuery.select(getCriteriaBuilder().greaterThan(getCriteriaBuilder().count(pickItem), 0L));
        criteriaQuery.where(
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderId), orderId),
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), orderType.getId()),
                getCriteriaBuilder().greaterThan(
                        pickItem.get(PickItemFpo_.statusId), PickItemStatusConst.ENTERED_NEW.getId()
                )
        );

        // Negated so that a zero count answers true. An order with no pick items at all therefore
        // also counts as all entered.
        return !getFirstResult(criteriaQuery);
    }

    public void deleteAllByOrderIdAndOrderTypeId(int orderId, OrderTypeConst orderType) {
        // A bulk Criteria delete runs straight in the database; per JPA it does not update pick
        // item entities already loaded in the persistence context.
        CriteriaDelete<PickItemFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(PickItemFpo.class);
        Root<PickItemFpo> pickItem = criteriaDelete.from(PickItemFpo.class);

        criteriaDelete.where(
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderId), orderId),
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), orderType.getId())
        );

        delete(criteriaDelete);
    }


    /**
     * Build-to-order items are excluded, so an order whose only matches are BTO items answers
     * false.
     */
    public boolean existsByOrderIdAndOrderTypeIdAndStatusAndNotBto(
            int orderId,
            OrderTypeConst orderType,
            PickItemStatusConst status
    ) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PickItemFpo> pickItem = criteriaQuery.from(PickItemFpo.class);

        // Selects a constant 1 because only the presence of a matching row matters, not its
        // content.
        criteriaQuery.select(getCriteriaBuilder().literal(1));
        criteriaQuery.where(
                getCriteriaBuilder().notEqual(pickItem.get(PickItemFpo_.typeId), PickItemTypeConst.BTO.getId()),
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderId), orderId),
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), orderType.getId()),
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.statusId), status.getId())
        );

        // Any non-null first row means at least one item matched all four conditions.
        return getFirstResult(criteriaQuery) != null;
    }


    /**
     * Unlike the method above, this counts BTO items too.
     */
    public boolean hasPickItemInStatus(int orderId, OrderTypeConst orderType, PickItemStatusConst status) {
        CriteriaQuery<Boolean> criteriaQuery = getCriteriaBuilder().createQuery(Boolean.class);
        Root<PickItemFpo> pickItem = criteriaQuery.from(PickItemFpo.class);

        criteriaQuery.select(getCriteriaBuilder().greaterThan(getCriteriaBuilder().count(pickItem), 0L));
        criteriaQuery.where(
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderId), orderId),
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), orderType.getId()),
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.statusId), status.getId())
        );

        return getFirstResult(criteriaQuery);
    }


    public List<PickItemFpo> findAllBySoItemId(int soItemId) {
        return findAllByAttribute(PickItemFpo_.soItemId, soItemId);
    }

    public List<PickItemFpo> findAllByPoItemId(int poItemId) {
        return findAllByAttribute(PickItemFpo_.poItemId, poItemId);
    }

    public List<PickItemFpo> findAllByXoItemId(int xoItemId) {
        return findAllByAttribute(PickItemFpo_.xoItemId, xoItemId);
    }

    public List<PickItemFpo> findAllByWoItemId(int woItemId) {
        return findAllByAttribute(PickItemFpo_.woItemId, woItemId);
    }


    /**
     * Treats any status id below Finished's id as not yet fulfilled, so items at Finished, or with
     * a higher id, are left out.
     */
    public List<PickItemFpo> findAllNoneFulfilledByPickId(int pickId) {
        CriteriaQuery<PickItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PickItemFpo.class);
        Root<PickItemFpo> pickItem = criteriaQuery.from(PickItemFpo.class);

        criteriaQuery.where(
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.pickId), pickId),
                getCriteriaBuilder().lt(pickItem.get(PickItemFpo_.statusId), PickItemStatusConst.FINISHED.getId())
        );

        return list(criteriaQuery);
    }

    /**
     * Same "below Finished" rule as above, scoped to one order instead of one pick.
     */
    public List<PickItemFpo> findAllNoneFulfilledByOrderId(int orderId, int orderTypeId) {
        CriteriaQuery<PickItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PickItemFpo.class);
        Root<PickItemFpo> pickItem = criteriaQuery.from(PickItemFpo.class);

        criteriaQuery.where(
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderId), orderId),
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), orderTypeId),
                getCriteriaBuilder().lt(pickItem.get(PickItemFpo_.statusId), PickItemStatusConst.FINISHED.getId())
        );

        return list(criteriaQuery);
    }


    /**
     * Finds build-to-order pick items on sales order items that are linked to the given
     * manufacture order item and whose product is built from the same part as that manufacture
     * order item.
     */
    public List<PickItemFpo> getBtoPickItemsForSo(int moItemId) {
        CriteriaQuery<PickItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PickItemFpo.class);
        Root<PickItemFpo> pickItem = criteriaQuery.from(PickItemFpo.class);

        // All joins are inner, so pick items with no sales order item, or sales order items with
        // no product, part or manufacture order item, never appear.
        Join<PickItemFpo, SalesOrderItemFpo> soItem = pickItem.join(PickItemFpo_.soItem, JoinType.INNER);
        ListJoin<SalesOrderItemFpo, ManufactureOrderItemFpo> moItem = soItem.join(SalesOrderItemFpo_.moItemList, JoinType.INNER);
        Join<SalesOrderItemFpo, ProductFpo> product = soItem.join(SalesOrderItemFpo_.product, JoinType.INNER);
        Join<ProductFpo, PartFpo> part = product.join(ProductFpo_.part, JoinType.INNER);

        // The part match keeps only the linked manufacture order item that actually produces the
        // sales order line's product.
        criteriaQuery.where(
                getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.partId), part.get(PartFpo_.id)),
                getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.id), moItemId),
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.typeId), PickItemTypeConst.BTO.getId())
        );

        return list(criteriaQuery);
    }

    /**
     * Finds build-to-order pick items on work orders whose manufacture order item is the
     * grandparent of the given manufacture order item and makes the same part.
     */
    public List<PickItemFpo> getBtoPickItemsForMo(int moItemId) {
        CriteriaQuery<PickItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PickItemFpo.class);
        Root<PickItemFpo> pickItem = criteriaQuery.from(PickItemFpo.class);

        Join<PickItemFpo, WorkOrderItemFpo> woItem = pickItem.join(PickItemFpo_.woItem, JoinType.INNER);
        // A second root forms a cross join with the pick item side; the where clause below links
        // the two sides.
        Root<ManufactureOrderItemFpo> moItem1 = criteriaQuery.from(ManufactureOrderItemFpo.class);
        // Walks two parent steps up: moItem2 is the parent of moItem1 and moItem3 is its parent.
        // Items with fewer than two ancestors drop out through the inner joins.
        Join<ManufactureOrderItemFpo, ManufactureOrderItemFpo> moItem2 = moItem1.join(ManufactureOrderItemFpo_.parent, JoinType.INNER);
        Join<ManufactureOrderItemFpo, ManufactureOrderItemFpo> moItem3 = moItem2.join(ManufactureOrderItemFpo_.parent, JoinType.INNER);

        // The select must be explicit because the query has two roots.
        criteriaQuery.select(pickItem);
        criteriaQuery.where(
                getCriteriaBuilder().equal(moItem3.get(ManufactureOrderItemFpo_.id), woItem.get(WorkOrderItemFpo_.moItemId)),
                getCriteriaBuilder().equal(moItem3.get(ManufactureOrderItemFpo_.partId), moItem1.get(ManufactureOrderItemFpo_.partId)),
                getCriteriaBuilder().equal(moItem1.get(ManufactureOrderItemFpo_.id), moItemId),
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.typeId), PickItemTypeConst.BTO.getId())
        );

        return list(criteriaQuery);
    }


    /**
     * Checks whether a part sits on any pick item not yet Finished.
     */
    public boolean isOnPick(int partId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PickItemFpo> pickItem = criteriaQuery.from(PickItemFpo.class);

        criteriaQuery.select(getCriteriaBuilder().literal(1));
        // Uses not-equal rather than less-than, so items with a status id above Finished's still
        // count as on a pick here.
        criteriaQuery.where(
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.partId), partId),
                getCriteriaBuilder().notEqual(pickItem.get(PickItemFpo_.statusId), PickItemStatusConst.FINISHED.getId())
        );

        // Any returned row means the part is on at least one such item.
        return !list(criteriaQuery).isEmpty();
    }


    /**
     * Looks for a product on sales order lines whose pick items are below Finished. Pick items not
     * tied to a sales order item drop out of the inner join.
     */
    public boolean isProductsOnOpenPicks(int productId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PickItemFpo> pickItem = criteriaQuery.from(PickItemFpo.class);

        Join<PickItemFpo, SalesOrderItemFpo> soItem = pickItem.join(PickItemFpo_.soItem, JoinType.INNER);

        criteriaQuery.select(soItem.get(SalesOrderItemFpo_.id));
        criteriaQuery.where(
                getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.productId), productId),
                getCriteriaBuilder().lt(pickItem.get(PickItemFpo_.statusId), PickItemStatusConst.FINISHED.getId())
        );

        return !list(criteriaQuery).isEmpty();
    }


    /**
     * Gathers three candidate pick locations for one work order pick item: the BOM's pick-from
     * location setting, the work order's location, and the BOM item's location for the pick's
     * location group.
     */
    public PickAvailableLocationTransformer getPickItemLocationData(int pickItemId) {
        CriteriaQuery<PickAvailableLocationTransformer> criteriaQuery = getCriteriaBuilder()
                .createQuery(PickAvailableLocationTransformer.class);
        Root<PickItemFpo> pickItem = criteriaQuery.from(PickItemFpo.class);

        // Every join here is inner except the BOM item location join. A pick item missing its
        // pick, work order item, work order, manufacture order item, BOM item or BOM yields no
        // row.
        Join<PickItemFpo, PickFpo> pick = pickItem.join(PickItemFpo_.pick, JoinType.INNER);
        Join<PickItemFpo, WorkOrderItemFpo> woItem = pickItem.join(PickItemFpo_.woItem, JoinType.INNER);
        Join<WorkOrderItemFpo, WorkOrderFpo> wo = woItem.join(WorkOrderItemFpo_.wo, JoinType.INNER);
        Join<WorkOrderItemFpo, ManufactureOrderItemFpo> moItem = woItem.join(WorkOrderItemFpo_.moItem, JoinType.INNER);
        Join<ManufactureOrderItemFpo, BomItemFpo> bomItem = moItem.join(ManufactureOrderItemFpo_.bomItem, JoinType.INNER);
        Join<ManufactureOrderItemFpo, BomFpo> bom = moItem.join(ManufactureOrderItemFpo_.bom, JoinType.INNER);

        // A left join is used, with the location group match placed in ON rather than WHERE. If no
        // location is set for that group, the row survives with a null third value instead of
        // vanishing.
        ListJoin<BomItemFpo, BomItemToLocationFpo> bomItemToLocation = bomItem.join(BomItemFpo_.bomItemToLocationList, JoinType.LEFT);
        bomItemToLocation.on(getCriteriaBuilder().equal(
                bomItemToLocation.get(BomItemToLocationFpo_.locationGroupId),
                pick.get(PickFpo_.locationGroupId)
        ));

        // With a class result type, JPA passes these values to the transformer's constructor in
        // this order, so the order must match its parameters.
        criteriaQuery.multiselect(
                bom.get(BomFpo_.pickFromLocation),
                wo.get(WorkOrderFpo_.locationId),
                bomItemToLocation.get(BomItemToLocationFpo_.locationId)
        );
        // Restricted to work order pick items, so a pick item id from another order type finds
        // nothing.
        criteriaQuery.where(
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), OrderTypeConst.WO.getId()),
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.id), pickItemId)
        );

        return getSingleResult(criteriaQuery);
    }

    /**
     * Sums the quantity of all pick items on one order item, whatever their status.
     */
    public Quantity getTotalOnPickItems(int orderTypeId, int orderItemId) {
        CriteriaQuery<Quantity> criteriaQuery = getCriteriaBuilder().createQuery(Quantity.class);
        Root<PickItemFpo> pickItem = criteriaQuery.from(PickItemFpo.class);

        // The sum is built through an inherited utility rather than the plain builder sum.
        criteriaQuery.select(criteriaUtil.sum(pickItem, PickItemFpo_.qty));

        SingularAttribute<PickItemFpo, Integer> attribute;
        // Chooses the column that holds the order item id for this order type. For example, a
        // transfer order type with item 42 filters on xoItemId = 42, while any type other than SO,
        // PO or TO falls back to woItemId.
        switch (OrderTypeConst.getConstant(orderTypeId)) {
            case SO:
                attribute = PickItemFpo_.soItemId;
                break;
            case PO:
                attribute = PickItemFpo_.poItemId;
                break;
            case TO:
                attribute = PickItemFpo_.xoItemId;
                break;
            default:
                attribute = PickItemFpo_.woItemId;
        }

        // The order type filter is kept next to the item filter because item ids from different
        // order types can repeat across columns.
        criteriaQuery.where(
                getCriteriaBuilder().equal(pickItem.get(PickItemFpo_.orderTypeId), orderTypeId),
                getCriteriaBuilder().equal(pickItem.get(attribute), orderItemId)
        );

        return getSingleResult(criteriaQuery);
    }

    /**
     * Returns the pick items linked to one shipment.
     */
    public List<PickItemFpo> findAllByShipId(int shipId) {
        return findAllByAttribute(PickItemFpo_.shipId, shipId);
    }

}
