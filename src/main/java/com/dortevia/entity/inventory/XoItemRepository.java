/*
 * Runs read-only JPA Criteria queries over transfer order items, joining each item to its order,
 * the order's location groups and the item's part as needed. Small lookups count references to a
 * part or unit of measure, test whether a part is on an open order, or fetch order header data for
 * a pick item. The four quantity methods produce on-order and allocated figures. Each of them
 * keeps only items whose item status and order status fall in fixed lists, can limit the scheduled
 * fulfillment date and the location groups, and returns both the item unit and the part unit so
 * the caller can convert quantities. Running each query is left to the inherited base repository
 * helpers.
 */
package com.dortevia.entity.inventory;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.XoFpo;
import com.dortevia.fbdata.inventory.XoFpo_;
import com.dortevia.fbdata.inventory.XoItemFpo;
import com.dortevia.fbdata.inventory.XoItemFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.picking.PickItemFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo_;
import com.dortevia.fbdata.transformers.OrderAllocTransformer;
import com.dortevia.fbdata.transformers.inventory.XoPartTransformer;
import com.dortevia.fbdata.transformers.pick.XoPickItemTransformer;
import com.dortevia.sdk.constants.to.TOItemStatusConst;
import com.dortevia.sdk.constants.to.TOItemTypeConst;
import com.dortevia.sdk.constants.to.TOStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean for XoItemFpo rows; the two overrides below give the generic base class
 * the entity class and code object it works with.
 */
@Repository
public class XoItemRepository extends BaseRepository<XoItemFpo> {

    @Override
    protected Class<XoItemFpo> getDataClass() {
        return XoItemFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TRANSFER_ORDER_ITEM;
    }

    /**
     * Returns the items whose xoId equals the given order id, through the base class attribute
     * lookup; no ordering is applied here.
     */
    public List<XoItemFpo> findAllByXOId( int xoId) {
        return findAllByAttribute(XoItemFpo_.xoId, xoId );
    }

    // Counts items of the part that are partial, picking, picked or shipped
    public int findCountByPartIdAndType( int partId) {
        // Counts item ids, so each matching item adds exactly one; the Long count is narrowed with
        // intValue, which wraps above Integer.MAX_VALUE.
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<XoItemFpo> xoItem = criteriaQuery.from(XoItemFpo.class);
        criteriaQuery.select(getCriteriaBuilder().count(xoItem.get(XoItemFpo_.id)));

        // ENTERED and any status outside these four are not counted, so an item that is only
        // entered on an order adds nothing.
        Integer[] toItemStat = {TOItemStatusConst.PARTIAL.getId(), TOItemStatusConst.PICKING.getId(), TOItemStatusConst.PICKED.getId(),
                TOItemStatusConst.SHIPPED.getId()};
        criteriaQuery.where(
                getCriteriaBuilder().equal(xoItem.get(XoItemFpo_.partId), partId),
                xoItem.get(XoItemFpo_.statusId).in(Arrays.asList(toItemStat))
        );

        return getSingleResult(criteriaQuery).intValue();
    }

    /**
     * Looks up the item named by the pick item's xoItemId and requires that it belongs to the
     * order named by the pick item's orderId. Both ids must match on the same row, so a pick item
     * that points at an item of a different order finds nothing. The base class decides what
     * getSingleResult does when no row is found.
     */
    public XoPickItemTransformer findPickItemXO(PickItemFpo pickItemFpo ){
        CriteriaQuery<XoPickItemTransformer> criteriaQuery = getCriteriaBuilder().createQuery(XoPickItemTransformer.class );
        Root<XoItemFpo> xoItem = criteriaQuery.from(XoItemFpo.class);
        // All three joins are inner, so an order with no source or no ship-to location group
        // yields no row even when the item exists.
        Join<XoItemFpo, XoFpo> xo = xoItem.join(XoItemFpo_.xo, JoinType.INNER);
        Join<XoFpo, LocationGroupFpo> fromLocationGroup = xo.join(XoFpo_.fromLG, JoinType.INNER);
        Join<XoFpo, LocationGroupFpo> toLocationGroup = xo.join(XoFpo_.shipToLG, JoinType.INNER);

        // The selection order must match a constructor of XoPickItemTransformer: order id, number
        // and note, then item id, note and type, then the source and ship-to group names.
        criteriaQuery.multiselect(
                xo.get(XoFpo_.id), xo.get(XoFpo_.num), xo.get(XoFpo_.note),
                xoItem.get(XoItemFpo_.id), xoItem.get(XoItemFpo_.note),
                xoItem.get(XoItemFpo_.typeId), fromLocationGroup.get(LocationGroupFpo_.name), toLocationGroup.get(LocationGroupFpo_.name)
        );
        criteriaQuery.where(
                getCriteriaBuilder().equal(xoItem.get(XoItemFpo_.id), pickItemFpo.getXoItemId()),
                getCriteriaBuilder().equal(xo.get(XoFpo_.id), pickItemFpo.getOrderId() )
        );

        return getSingleResult(criteriaQuery);
    }

    /**
     * Counts every item of the part whatever its status, unlike findCountByPartIdAndType; any
     * result above zero means a transfer order item refers to the part.
     */
    public int checkPartDependencies( int partId) {
        return countByAttribute(XoItemFpo_.partId, partId);
    }

    /**
     * Tests for any item of the part on an order whose status is in TOStatusConst.getAllOpen();
     * the item's own status is not checked.
     */
    public boolean onOpenOrders( int partId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<XoItemFpo> xoItem = criteriaQuery.from(XoItemFpo.class);
        Join<XoItemFpo, XoFpo> xo = xoItem.join(XoItemFpo_.xo, JoinType.INNER);
        // Selecting the constant 1 avoids loading entities; only whether a first row exists
        // matters, and a non-null getFirstResult is read as true.
        criteriaQuery.select(getCriteriaBuilder().literal(1));
        criteriaQuery.where(
                getCriteriaBuilder().equal(xoItem.get(XoItemFpo_.partId), partId),
                xo.get(XoFpo_.statusId).in(Arrays.asList(TOStatusConst.getAllOpen()))
        );
        return getFirstResult(criteriaQuery) != null;
    }

    // Counts items in fromUomId whose part uses toUomId
    public int checkUomConversionDependencies( int fromUomId, int toUomId  ) {
        // The inner join to the part drops items that have no part. The test has a direction: with
        // fromUomId 3 and toUomId 7, an item in unit 3 whose part uses unit 7 counts, but an item
        // in unit 7 whose part uses unit 3 does not.
        CriteriaQuery<Long> criteria = getCriteriaBuilder().createQuery(Long.class );
        Root<XoItemFpo> xoItem = criteria.from(XoItemFpo.class);
        Join<XoItemFpo, PartFpo> part = xoItem.join(XoItemFpo_.part, JoinType.INNER);

        criteria.select( getCriteriaBuilder().count(xoItem.get(XoItemFpo_.id)));

        criteria.where(
                getCriteriaBuilder().equal(xoItem.get(XoItemFpo_.uomId), fromUomId),
                getCriteriaBuilder().equal(part.get(PartFpo_.uomId), toUomId)
        );
        return getSingleResult(criteria).intValue();
    }

    /**
     * Counts every item whose own unit is uomId, whatever its status; the part's unit is not
     * checked here.
     */
    public int checkUomDeleteDependencies( int uomId ){
        return countByAttribute( XoItemFpo_.uomId, uomId );
    }

    /**
     * Returns one ungrouped row per matching item of the part, with quantity to fulfill, quantity
     * fulfilled, item unit and part unit in that constructor order; summing and unit conversion
     * are left to the caller.
     */
    public List<XoPartTransformer> getQtyOnOrder(int partId, Integer[] lgIds, Date begDate, Date endDate) {
        CriteriaQuery<XoPartTransformer> criteriaQuery = getCriteriaBuilder().createQuery(XoPartTransformer.class);
        Root<XoItemFpo> xoItem = criteriaQuery.from(XoItemFpo.class);
        Join<XoItemFpo, XoFpo> xo = xoItem.join(XoItemFpo_.xo, JoinType.INNER);
        Join<XoItemFpo, PartFpo> part = xoItem.join(XoItemFpo_.part, JoinType.INNER);

        criteriaQuery.multiselect(
                xoItem.get(XoItemFpo_.qtyToFulfill),
                xoItem.get(XoItemFpo_.qtyFulfilled),
                xoItem.get(XoItemFpo_.uomId),
                part.get(PartFpo_.uomId)
        );

        List<Predicate> predicateList = new ArrayList<Predicate>();
        // The item must be entered, picking, partial, picked or shipped, and its order must be
        // issued, picking, partial, picked or shipped. Both tests must hold, so an entered item on
        // an order outside the second list is left out.
        predicateList.add(xoItem.get(XoItemFpo_.statusId).in(new Object[]{
                TOItemStatusConst.ENTERED.getId(),
                TOItemStatusConst.PICKING.getId(),
                TOItemStatusConst.PARTIAL.getId(),
                TOItemStatusConst.PICKED.getId(),
                TOItemStatusConst.SHIPPED.getId()
        }));
        predicateList.add(xo.get(XoFpo_.statusId).in(new Object[]{
                TOStatusConst.ISSUED.getId(),
                TOStatusConst.PICKING.getId(),
                TOStatusConst.PARTIAL.getId(),
                TOStatusConst.PICKED.getId(),
                TOStatusConst.SHIPPED.getId()
        }));
        predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.id), partId));
        // The date window applies only when both bounds are given; if either bound is null, dates
        // are ignored entirely. Criteria between includes both ends.
        if (begDate != null && endDate != null) {
            predicateList.add(
                    getCriteriaBuilder().between(xoItem.get(XoItemFpo_.dateScheduledFulfillment), begDate, endDate)
            );
        }
        // When Util.isEmpty reports lgIds empty, no location filter is added and all groups count.
        // Otherwise an item matches when its order's source group is listed and the item is a
        // receive type, or when its ship-to group is listed and the item is a send type.
        if (!Util.isEmpty(lgIds)) {
            predicateList.add(
                    getCriteriaBuilder().or(
                            getCriteriaBuilder().and(
                                    xo.get(XoFpo_.fromLGId).in(Arrays.asList(lgIds)),
                                    getCriteriaBuilder().equal(xoItem.get(XoItemFpo_.typeId), TOItemTypeConst.DATA_RECEIVE.getId())
                            ),
                            getCriteriaBuilder().and(
                                    xo.get(XoFpo_.shipToLGId).in(Arrays.asList(lgIds)),
                                    getCriteriaBuilder().equal(xoItem.get(XoItemFpo_.typeId), TOItemTypeConst.DATA_SEND.getId())
                            )
                    )
            );
        }
        // The where call joins all collected predicates with AND, so the order in which they were
        // added does not change the result.
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        return list(criteriaQuery);
    }

    /**
     * Uses the same filters as the single-part version but covers all parts, summing quantities
     * per group so that one row stands for all items sharing the grouped values.
     */
    public List<XoPartTransformer> getQtyOnOrder(Integer[] lgIds, Date begDate, Date endDate) {
        CriteriaQuery<XoPartTransformer> criteriaQuery = getCriteriaBuilder().createQuery(XoPartTransformer.class);
        Root<XoItemFpo> xoItem = criteriaQuery.from(XoItemFpo.class);
        Join<XoItemFpo, XoFpo> xo = xoItem.join(XoItemFpo_.xo, JoinType.INNER);
        Join<XoItemFpo,PartFpo> part = xoItem.join(XoItemFpo_.part, JoinType.INNER);

        // Each column that is not summed is repeated in groupBy below; a column added here but not
        // there makes the grouped query invalid. Example: two items of one part with the same
        // unit, groups and type, needing 10 and 4, give one row with 14 to fulfill.
        criteriaQuery.multiselect(
                criteriaUtil.sum(xoItem, XoItemFpo_.qtyToFulfill),
                criteriaUtil.sum(xoItem, XoItemFpo_.qtyFulfilled),
                xoItem.get(XoItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.id),
                xo.get(XoFpo_.fromLGId),
                xo.get(XoFpo_.shipToLGId),
                xoItem.get(XoItemFpo_.typeId),
                part.get(PartFpo_.num)
        );

        List<Predicate> predicateList = new ArrayList<Predicate>();
        predicateList.add(xoItem.get(XoItemFpo_.statusId).in(new Object[]{
                TOItemStatusConst.ENTERED.getId(),
                TOItemStatusConst.PICKING.getId(),
                TOItemStatusConst.PARTIAL.getId(),
                TOItemStatusConst.PICKED.getId(),
                TOItemStatusConst.SHIPPED.getId()
        }));
        predicateList.add(xo.get(XoFpo_.statusId).in(new Object[]{
                TOStatusConst.ISSUED.getId(),
                TOStatusConst.PICKING.getId(),
                TOStatusConst.PARTIAL.getId(),
                TOStatusConst.PICKED.getId(),
                TOStatusConst.SHIPPED.getId()
        }));
        if (begDate != null && endDate != null) {
            predicateList.add(
                    getCriteriaBuilder().between(xoItem.get(XoItemFpo_.dateScheduledFulfillment), begDate, endDate)
            );
        }
        if (!Util.isEmpty(lgIds)) {
            predicateList.add(
                    getCriteriaBuilder().or(
                            getCriteriaBuilder().and(
                                xo.get(XoFpo_.fromLGId).in(Arrays.asList(lgIds)),
                                    getCriteriaBuilder().equal(xoItem.get(XoItemFpo_.typeId), TOItemTypeConst.DATA_RECEIVE.getId())
                            ),
                            getCriteriaBuilder().and(
                                    xo.get(XoFpo_.shipToLGId).in(Arrays.asList(lgIds)),
                                    getCriteriaBuilder().equal(xoItem.get(XoItemFpo_.typeId), TOItemTypeConst.DATA_SEND.getId())
                            )
                    )
            );
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        // The grouping includes the item unit, so items of one part in different units stay in
        // separate rows and must be converted before they are added together.
        criteriaQuery.groupBy(
                xoItem.get(XoItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.id),
                xo.get(XoFpo_.fromLGId),
                xo.get(XoFpo_.shipToLGId),
                xoItem.get(XoItemFpo_.typeId),
                part.get(PartFpo_.num)
        );

        return list(criteriaQuery);
    }

    /**
     * Builds OrderAllocTransformer rows from the same four columns and uses the same status, part
     * and date filters as the single-part getQtyOnOrder; only the location pairing differs.
     */
    public List<OrderAllocTransformer> getQtyAllocated(int partId, Integer[] lgIds, Date begDate, Date endDate) {

        CriteriaQuery<OrderAllocTransformer> criteriaQuery = getCriteriaBuilder().createQuery(OrderAllocTransformer.class);
        Root<XoItemFpo> xoItem = criteriaQuery.from(XoItemFpo.class);
        Join<XoItemFpo, XoFpo> xo = xoItem.join(XoItemFpo_.xo, JoinType.INNER);
        Join<XoItemFpo, PartFpo> part = xoItem.join(XoItemFpo_.part, JoinType.INNER);

        criteriaQuery.multiselect(
                xoItem.get(XoItemFpo_.qtyToFulfill),
                xoItem.get(XoItemFpo_.qtyFulfilled),
                xoItem.get(XoItemFpo_.uomId),
                part.get(PartFpo_.uomId)
        );

        List<Predicate> predicateList = new ArrayList<Predicate>();
        if (begDate != null && endDate != null) {
            predicateList.add(
                    getCriteriaBuilder().between(xoItem.get(XoItemFpo_.dateScheduledFulfillment), begDate, endDate)
            );
        }
        // The date predicate comes first here, but because the predicates are ANDed the result is
        // the same as in the on-order methods.
        predicateList.add(xoItem.get(XoItemFpo_.statusId).in(new Object[]{
                TOItemStatusConst.ENTERED.getId(),
                TOItemStatusConst.PICKING.getId(),
                TOItemStatusConst.PARTIAL.getId(),
                TOItemStatusConst.PICKED.getId(),
                TOItemStatusConst.SHIPPED.getId()
        }));
        predicateList.add(xo.get(XoFpo_.statusId).in(new Object[]{
                TOStatusConst.ISSUED.getId(),
                TOStatusConst.PICKING.getId(),
                TOStatusConst.PARTIAL.getId(),
                TOStatusConst.PICKED.getId(),
                TOStatusConst.SHIPPED.getId()
        }));
        predicateList.add(getCriteriaBuilder().equal(part.get(PartFpo_.id), partId));
        // Here the source group is paired with send-type items and the ship-to group with
        // receive-type items, the reverse of the pairing in the on-order methods.
        if (!Util.isEmpty(lgIds)) {
            predicateList.add(
                    getCriteriaBuilder().or(
                            getCriteriaBuilder().and(
                                    xo.get(XoFpo_.fromLGId).in(lgIds),
                                    getCriteriaBuilder().equal(xoItem.get(XoItemFpo_.typeId), TOItemTypeConst.DATA_SEND.getId())
                            ),
                            getCriteriaBuilder().and(
                                    xo.get(XoFpo_.shipToLGId).in(lgIds),
                                    getCriteriaBuilder().equal(xoItem.get(XoItemFpo_.typeId), TOItemTypeConst.DATA_RECEIVE.getId())
                            )
                    )
            );
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        return list(criteriaQuery);
    }

    /**
     * Grouped counterpart of the single-part getQtyAllocated across all parts. It uses the
     * allocation location pairing and the same group columns and XoPartTransformer constructor
     * order as the grouped getQtyOnOrder.
     */
    public List<XoPartTransformer> getQtyAllocated(Integer[] lgIds, Date begDate, Date endDate) {

        CriteriaQuery<XoPartTransformer> criteriaQuery = getCriteriaBuilder().createQuery(XoPartTransformer.class);
        Root<XoItemFpo> xoItem = criteriaQuery.from(XoItemFpo.class);
        Join<XoItemFpo, XoFpo> xo = xoItem.join(XoItemFpo_.xo, JoinType.INNER);
        Join<XoItemFpo,PartFpo> part = xoItem.join(XoItemFpo_.part, JoinType.INNER);

        // Summed quantities come first, followed by the grouped columns; this order must match the
        // XoPartTransformer constructor that the grouped on-order query also uses.
        criteriaQuery.multiselect(
                criteriaUtil.sum(xoItem, XoItemFpo_.qtyToFulfill),
                criteriaUtil.sum(xoItem, XoItemFpo_.qtyFulfilled),
                xoItem.get(XoItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.id),
                xo.get(XoFpo_.fromLGId),
                xo.get(XoFpo_.shipToLGId),
                xoItem.get(XoItemFpo_.typeId),
                part.get(PartFpo_.num)
        );

        List<Predicate> predicateList = new ArrayList<Predicate>();
        if (begDate != null && endDate != null) {
            predicateList.add(
                    getCriteriaBuilder().between(xoItem.get(XoItemFpo_.dateScheduledFulfillment), begDate, endDate)
            );
        }
        predicateList.add(xoItem.get(XoItemFpo_.statusId).in(new Object[]{
                TOItemStatusConst.ENTERED.getId(),
                TOItemStatusConst.PICKING.getId(),
                TOItemStatusConst.PARTIAL.getId(),
                TOItemStatusConst.PICKED.getId(),
                TOItemStatusConst.SHIPPED.getId()
        }));
        predicateList.add(xo.get(XoFpo_.statusId).in(new Object[]{
                TOStatusConst.ISSUED.getId(),
                TOStatusConst.PICKING.getId(),
                TOStatusConst.PARTIAL.getId(),
                TOStatusConst.PICKED.getId(),
                TOStatusConst.SHIPPED.getId()
        }));
        if (!Util.isEmpty(lgIds)) {
            predicateList.add(
                    getCriteriaBuilder().or(
                            getCriteriaBuilder().and(
                                    xo.get(XoFpo_.fromLGId).in(Arrays.asList(lgIds)),
                                    getCriteriaBuilder().equal(xoItem.get(XoItemFpo_.typeId), TOItemTypeConst.DATA_SEND.getId())
                            ),
                            getCriteriaBuilder().and(
                                    xo.get(XoFpo_.shipToLGId).in(Arrays.asList(lgIds)),
                                    getCriteriaBuilder().equal(xoItem.get(XoItemFpo_.typeId), TOItemTypeConst.DATA_RECEIVE.getId())
                            )
                    )
            );
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        // Keep this in step with the selection above, since every column that is not summed must
        // appear here.
        criteriaQuery.groupBy(
                xoItem.get(XoItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.id),
                xo.get(XoFpo_.fromLGId),
                xo.get(XoFpo_.shipToLGId),
                xoItem.get(XoItemFpo_.typeId),
                part.get(PartFpo_.num)
        );

        return list(criteriaQuery);

    }

}
