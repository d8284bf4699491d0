/*
 * Reads and updates sales order line items through JPA Criteria queries built with the base
 * repository's criteria builder, its query helpers and criteriaUtil sums. Most methods root a
 * query at SalesOrderItemFpo, inner-join the order, product, part, UOM or customer as needed,
 * collect predicates, and pass the query to list, getFirstResult or getSingleResult. Existence
 * checks select the constant 1 and test whether any row comes back, while count checks select a
 * row count and narrow it to int. The demand and drop-ship reports sum ordered and fulfilled
 * quantities per group and return both the item UOM and the part UOM beside each sum. One method
 * writes, setting the price-locked flag with a bulk update.
 */
package com.dortevia.entity.sales;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.customer.CustomerFpo_;
import com.dortevia.fbdata.misc.ObjectToObjectFpo;
import com.dortevia.fbdata.misc.ObjectToObjectFpo_;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.misc.UomFpo_;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.picking.PickItemFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.product.ProductFpo_;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo_;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo_;
import com.dortevia.fbdata.setup.TaxRateFpo;
import com.dortevia.fbdata.transformers.OrderAllocTransformer;
import com.dortevia.fbdata.transformers.manufacturing.OrderNeededOnPartTransformer;
import com.dortevia.fbdata.transformers.pick.SalesOrderPickItemTransformer;
import com.dortevia.sdk.constants.PartTypeConst;
import com.dortevia.sdk.constants.SOItemStatusConst;
import com.dortevia.sdk.constants.SOItemTypeConst;
import com.dortevia.sdk.constants.SOStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Order;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring registers this as a repository bean; the type argument and getDataClass bind the base
 * repository's generic helpers to SalesOrderItemFpo.
 */
@Repository
public class SalesOrderItemRepository extends BaseRepository<SalesOrderItemFpo>
{
    @Override
    protected Class<SalesOrderItemFpo> getDataClass()
    {
        return SalesOrderItemFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst()
    {
        return CodeObjectConst.SALES_ORDER_ITEM;
    }

    /**
     * The sales order id and line number are passed to findByAttribute as two attribute/value
     * pairs, so the match is on both fields together.
     */
    public SalesOrderItemFpo findBySOIdAndLineNum(int soId, int lineNum)
    {
        return findByAttribute(SalesOrderItemFpo_.soId, soId, SalesOrderItemFpo_.soLineItem, lineNum);
    }

    public List<SalesOrderItemFpo> findAllBySOId(int soId)
    {
        CriteriaQuery<SalesOrderItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(SalesOrderItemFpo.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);
        criteriaQuery.where(getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.soId), soId));
        // Ascending line number gives callers the items in the order's own line sequence.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(soItem.get(SalesOrderItemFpo_.soLineItem)));

        return list(criteriaQuery);
    }

    /**
     * Finds the child items of a kit line through ObjectToObjectFpo link rows rather than a field
     * on the item itself.
     */
    public List<SalesOrderItemFpo> findAllByKitParent(int parentId)
    {
        CriteriaQuery<SalesOrderItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(SalesOrderItemFpo.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);
        // A second root makes this a cross join, which the where clause then narrows to link rows
        // pointing at the items.
        Root<ObjectToObjectFpo> objectToObject = criteriaQuery.from(ObjectToObjectFpo.class);

        criteriaQuery.select(soItem);
        criteriaQuery.where(
                getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.id), objectToObject.get(ObjectToObjectFpo_.recordId1)),
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.recordId2), parentId),
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.typeId), 30)
        );

        return list(criteriaQuery);
    }

    /**
     * Returns true when the product's part has the SERVICE part type; a product id that does not
     * exist yields no row and so false.
     */
    public boolean isServiceItem(int productId)
    {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<ProductFpo> product = criteriaQuery.from(ProductFpo.class);
        // The inner join drops any product with no part, which also gives false.
        Join<ProductFpo, PartFpo> part = product.join(ProductFpo_.part, JoinType.INNER);

        // Selecting a literal 1 keeps the check to existence only, with no entity loaded.
        criteriaQuery.select(getCriteriaBuilder().literal(1));
        criteriaQuery.where(
                getCriteriaBuilder().equal(product.get(ProductFpo_.id), productId),
                getCriteriaBuilder().equal(part.get(PartFpo_.typeId), PartTypeConst.SERVICE.getId())
        );

        return getFirstResult(criteriaQuery) != null;
    }

    /**
     * True when at least one item for any product of this part sits on an order whose status is
     * still open.
     */
    public boolean onOpenOrders(int partId)
    {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);
        Join<SalesOrderItemFpo, SalesOrderFpo> so = soItem.join(SalesOrderItemFpo_.so, JoinType.INNER);
        Join<SalesOrderItemFpo, ProductFpo> product = soItem.join(SalesOrderItemFpo_.product, JoinType.INNER);

        criteriaQuery.select(getCriteriaBuilder().literal(1));
        criteriaQuery.where(
                getCriteriaBuilder().equal(product.get(ProductFpo_.partId), partId),
                getCriteriaBuilder().lessThan(so.get(SalesOrderFpo_.statusId), SOStatusConst.FULFILLED.getId())
        );

        return getFirstResult(criteriaQuery) != null;
    }

    /**
     * Counts items for the part whose item status is in the five in-work statuses listed below;
     * the count is computed over all products that map to the part.
     */
    public int findCountByPartIdAndType(int partId)
    {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);
        Join<SalesOrderItemFpo, ProductFpo> product = soItem.join(SalesOrderItemFpo_.product, JoinType.INNER);

        criteriaQuery.select(getCriteriaBuilder().count(soItem));
        criteriaQuery.where(
                getCriteriaBuilder().equal(product.get(ProductFpo_.partId), partId),
                soItem.get(SalesOrderItemFpo_.statusId).in(
                        SOItemStatusConst.PARTIAL.getId(),
                        SOItemStatusConst.PICKING.getId(),
                        SOItemStatusConst.PICKED.getId(),
                        SOItemStatusConst.AWAITING_BUILD.getId(),
                        SOItemStatusConst.BUILDING.getId()
                )
        );

        // The count comes back as a Long and is narrowed with intValue.
        return getSingleResult(criteriaQuery).intValue();
    }

    /**
     * Returns the shipping-type lines of one order that are not yet fulfilled, using the same
     * numeric status cut-off as onOpenOrders but on item status.
     */
    public List<SalesOrderItemFpo> getShippingSoItems(int soId)
    {
        CriteriaQuery<SalesOrderItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(SalesOrderItemFpo.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);

        criteriaQuery.where(
                getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.typeId), SOItemTypeConst.SHIPPING.getId()),
                getCriteriaBuilder().lessThan(soItem.get(SalesOrderItemFpo_.statusId), SOItemStatusConst.FULFILLED.getId()),
                getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.soId), soId)
        );

        return list(criteriaQuery);
    }

    /**
     * This and the next two return how many items still reference the given UOM, product or item
     * adjustment; a nonzero result means the referenced record is still in use.
     */
    public int checkUomDeleteDependenciesOnSoItem(int uomId)
    {
        return countByAttribute(SalesOrderItemFpo_.uomId, uomId);
    }

    public int checkProductDeleteDependenciesOnSoItem(int productId)
    {
        return countByAttribute(SalesOrderItemFpo_.productId, productId);
    }

    public int checkDiscountDeleteDependenciesOnSoItem(int discountId)
    {
        return countByAttribute(SalesOrderItemFpo_.itemAdjustId, discountId);
    }

    /**
     * Counts items whose own UOM is fromUomId while their product's part is stocked in toUomId,
     * i.e. items that need this from-to conversion.
     */
    public int checkUomConversionDeleteDependenciesOnSOItem(int fromUomId, int toUomId)
    {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);
        Join<SalesOrderItemFpo, ProductFpo> product = soItem.join(SalesOrderItemFpo_.product, JoinType.INNER);
        Join<ProductFpo, PartFpo> part = product.join(ProductFpo_.part, JoinType.INNER);

        criteriaQuery.select(getCriteriaBuilder().count(soItem));
        criteriaQuery.where(
                getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.uomId), fromUomId),
                getCriteriaBuilder().equal(part.get(PartFpo_.uomId), toUomId)
        );

        return getSingleResult(criteriaQuery).intValue();
    }

    /**
     * Same count as above, except the target UOM is compared with the product's UOM instead of the
     * part's, so only the product join is needed.
     */
    public int checkUomConversionDeleteDependenciesOnRmaItem(int fromUomId, int toUomId)
    {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);
        Join<SalesOrderItemFpo, ProductFpo> product = soItem.join(SalesOrderItemFpo_.product, JoinType.INNER);

        criteriaQuery.select(getCriteriaBuilder().count(soItem));
        criteriaQuery.where(
                getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.uomId), fromUomId),
                getCriteriaBuilder().equal(product.get(ProductFpo_.uomId), toUomId)
        );

        return getSingleResult(criteriaQuery).intValue();
    }

    /**
     * Sums the quantity to fulfill and the quantity fulfilled for one part across issued or
     * in-progress orders, one row per item UOM.
     */
    public List<OrderAllocTransformer> getAllocatedOrderDemand(
            int partId,
            Integer[] itemTypeIds,
            Integer[] itemStatusIds,
            Integer[] qbClassIds,
            Integer[] locationGroupIds,
            Date begDate,
            Date endDate
    )
    {
        CriteriaQuery<OrderAllocTransformer> criteriaQuery = getCriteriaBuilder().createQuery(OrderAllocTransformer.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);
        Join<SalesOrderItemFpo, ProductFpo> product = soItem.join(SalesOrderItemFpo_.product, JoinType.INNER);
        Join<ProductFpo, PartFpo> part = product.join(ProductFpo_.part, JoinType.INNER);
        Join<SalesOrderItemFpo, SalesOrderFpo> so = soItem.join(SalesOrderItemFpo_.so, JoinType.INNER);

        // Multiselect into OrderAllocTransformer builds each row through a constructor, so the
        // selection order and types here must match one of its constructors.
        criteriaQuery.multiselect(
                criteriaUtil.sum(soItem, SalesOrderItemFpo_.qtyToFulfill),
                criteriaUtil.sum(soItem, SalesOrderItemFpo_.qtyFulfilled),
                soItem.get(SalesOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.num)
        );

        List<Predicate> predicateList = new ArrayList<>();

        // The date window is applied only when both ends are given; between includes both dates,
        // and if either is null no date filter is used at all.
        if(begDate != null && endDate != null)
        {
            predicateList.add(getCriteriaBuilder().between(soItem.get(SalesOrderItemFpo_.dateScheduledFulfillment), begDate, endDate));
        }

        // Unlike the location and class filters, the status and type arrays are always applied, so
        // callers must supply them.
        predicateList.add(soItem.get(SalesOrderItemFpo_.statusId).in(itemStatusIds));

        predicateList.add(so.get(SalesOrderFpo_.statusId).in(
                SOStatusConst.ISSUED.getId(),
                SOStatusConst.IN_PROGRESS.getId()
        ));

        predicateList.add(soItem.get(SalesOrderItemFpo_.typeId).in(itemTypeIds));
        predicateList.add(getCriteriaBuilder().equal(product.get(ProductFpo_.partId), partId));

        // Location group and class filters are optional; an empty or null array leaves that
        // dimension unfiltered, per the Util.isEmpty test.
        if(!Util.isEmpty(locationGroupIds))
        {
            predicateList.add(so.get(SalesOrderFpo_.locationGroupId).in(locationGroupIds));
        }

        if(!Util.isEmpty(qbClassIds))
        {
            predicateList.add(soItem.get(SalesOrderItemFpo_.qbClassId).in(qbClassIds));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        // Grouping by item UOM splits the sums when the part is ordered in several UOMs; for
        // example, lines of 5 and 3 in one UOM and 2 in another give two rows, 8 and 2, each with
        // both UOM ids so the caller can convert.
        criteriaQuery.groupBy(
                soItem.get(SalesOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.num)
        );

        return list(criteriaQuery);
    }

    /**
     * Overload covering every part at once: no part filter and no class filter, and the part id
     * and location group are added to the selection.
     */
    public List<OrderAllocTransformer> getAllocatedOrderDemand(
            Integer[] itemTypeIds,
            Integer[] itemStatusIds,
            Integer[] locationGroupIds,
            Date begDate,
            Date endDate
    )
    {
        CriteriaQuery<OrderAllocTransformer> criteriaQuery = getCriteriaBuilder().createQuery(OrderAllocTransformer.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);
        Join<SalesOrderItemFpo, ProductFpo> product = soItem.join(SalesOrderItemFpo_.product, JoinType.INNER);
        Join<ProductFpo, PartFpo> part = product.join(ProductFpo_.part, JoinType.INNER);
        Join<SalesOrderItemFpo, SalesOrderFpo> so = soItem.join(SalesOrderItemFpo_.so, JoinType.INNER);

        // This selection has seven values, so it maps onto a different OrderAllocTransformer
        // constructor than the single-part overload.
        criteriaQuery.multiselect(
                criteriaUtil.sum(soItem, SalesOrderItemFpo_.qtyToFulfill),
                criteriaUtil.sum(soItem, SalesOrderItemFpo_.qtyFulfilled),
                soItem.get(SalesOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.id),
                so.get(SalesOrderFpo_.locationGroupId),
                part.get(PartFpo_.num)
        );

        List<Predicate> predicateList = new ArrayList<>();

        if(begDate != null && endDate != null)
        {
            predicateList.add(getCriteriaBuilder().between(soItem.get(SalesOrderItemFpo_.dateScheduledFulfillment), begDate, endDate));
        }

        predicateList.add(soItem.get(SalesOrderItemFpo_.statusId).in(itemStatusIds));

        predicateList.add(so.get(SalesOrderFpo_.statusId).in(
                SOStatusConst.ISSUED.getId(),
                SOStatusConst.IN_PROGRESS.getId()
        ));

        predicateList.add(soItem.get(SalesOrderItemFpo_.typeId).in(itemTypeIds));

        if(!Util.isEmpty(locationGroupIds))
        {
            predicateList.add(so.get(SalesOrderFpo_.locationGroupId).in(locationGroupIds));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        // Grouping adds part id and location group, so each row is one part, one item UOM and one
        // location group.
        criteriaQuery.groupBy(
                soItem.get(SalesOrderItemFpo_.uomId),
                part.get(PartFpo_.id),
                part.get(PartFpo_.num),
                so.get(SalesOrderFpo_.locationGroupId)
        );

        return list(criteriaQuery);
    }

    /**
     * Sums open drop-ship quantities for one part, optionally narrowed by date and by either class
     * or location group.
     */
    public List<OrderAllocTransformer> getDropShipQuantities(int partId, boolean byClass, Integer[] qbClassOrLocationGroupIds, Date begDate, Date endDate)
    {
        CriteriaQuery<OrderAllocTransformer> criteriaQuery = getCriteriaBuilder().createQuery(OrderAllocTransformer.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);
        Join<SalesOrderItemFpo, ProductFpo> product = soItem.join(SalesOrderItemFpo_.product, JoinType.INNER);
        Join<ProductFpo, PartFpo> part = product.join(ProductFpo_.part, JoinType.INNER);
        Join<SalesOrderItemFpo, SalesOrderFpo> so = soItem.join(SalesOrderItemFpo_.so, JoinType.INNER);

        criteriaQuery.multiselect(
                criteriaUtil.sum(soItem, SalesOrderItemFpo_.qtyToFulfill),
                criteriaUtil.sum(soItem, SalesOrderItemFpo_.qtyFulfilled),
                soItem.get(SalesOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId)
        );

        List<Predicate> predicateList = new ArrayList<>();

        // Each date bound stands alone here, unlike the demand queries: with only begDate set,
        // every item scheduled on or after it is included.
        if(begDate != null)
        {
            predicateList.add(getCriteriaBuilder().greaterThanOrEqualTo(soItem.get(SalesOrderItemFpo_.dateScheduledFulfillment), begDate));
        }

        if(endDate != null)
        {
            predicateList.add(getCriteriaBuilder().lessThanOrEqualTo(soItem.get(SalesOrderItemFpo_.dateScheduledFulfillment), endDate));
        }

        predicateList.add(so.get(SalesOrderFpo_.statusId).in(
                SOStatusConst.ISSUED.getId(),
                SOStatusConst.IN_PROGRESS.getId()
        ));

        // The item statuses are fixed in this method rather than passed in, and include BUILT,
        // which the pick-list queries below leave out.
        predicateList.add(soItem.get(SalesOrderItemFpo_.statusId).in(
                SOItemStatusConst.ENTERED.getId(),
                SOItemStatusConst.BUILT.getId(),
                SOItemStatusConst.PICKING.getId(),
                SOItemStatusConst.PARTIAL.getId(),
                SOItemStatusConst.PICKED.getId()
        ));

        predicateList.add(getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.typeId), SOItemTypeConst.DROP_SHIP.getId()));
        predicateList.add(getCriteriaBuilder().equal(product.get(ProductFpo_.partId), partId));

        // byClass picks which column the shared id array filters: true matches item class ids,
        // false matches the order's location group.
        if(!Util.isEmpty(qbClassOrLocationGroupIds))
        {
            if(byClass)
            {
                predicateList.add(soItem.get(SalesOrderItemFpo_.qbClassId).in(qbClassOrLocationGroupIds));
            }
            else
            {
                predicateList.add(so.get(SalesOrderFpo_.locationGroupId).in(qbClassOrLocationGroupIds));
            }
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        // Part number is a grouping key though it is not selected; rows still come out one per
        // item UOM for the part.
        criteriaQuery.groupBy(
                soItem.get(SalesOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                part.get(PartFpo_.num)
        );

        return list(criteriaQuery);
    }

    public List<SalesOrderItemFpo> findAllLineItemTaxes(TaxRateFpo taxRateFpo)
    {
        CriteriaQuery<SalesOrderItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(SalesOrderItemFpo.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);

        criteriaQuery.where(
                getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.typeId), SOItemTypeConst.TAX.getId()),
                getCriteriaBuilder().like(soItem.get(SalesOrderItemFpo_.productNum), taxRateFpo.getName())
        );

        return list(criteriaQuery);
    }

    public List<SalesOrderItemFpo> findAllByTaxRate(TaxRateFpo taxRateFpo)
    {
        return findAllByAttribute(SalesOrderItemFpo_.taxId, taxRateFpo.getId());
    }

    /**
     * Lists the sales orders waiting on a part, one row per order, scheduled date and UOM, with
     * open and fulfilled sums and the part's UOM code.
     */
    public List<OrderNeededOnPartTransformer> findSalesOrdersNeededOnByPartId(
            Integer partId,
            Integer[] locationGroupIds,
            int count)
    {
        CriteriaQuery<OrderNeededOnPartTransformer> criteriaQuery = getCriteriaBuilder().createQuery(OrderNeededOnPartTransformer.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);
        Join<SalesOrderItemFpo, SalesOrderFpo> so = soItem.join(SalesOrderItemFpo_.so, JoinType.INNER);
        Join<SalesOrderItemFpo, ProductFpo> product = soItem.join(SalesOrderItemFpo_.product, JoinType.INNER);
        Join<ProductFpo, PartFpo> part = product.join(ProductFpo_.part, JoinType.INNER);
        // The UOM join supplies the code for the part's UOM so the caller can label quantities
        // without a second query.
        Join<PartFpo, UomFpo> uom = part.join(PartFpo_.uom, JoinType.INNER);

        criteriaQuery.multiselect(
                so.get(SalesOrderFpo_.num),
                so.get(SalesOrderFpo_.id),
                soItem.get(SalesOrderItemFpo_.dateScheduledFulfillment),
                criteriaUtil.sum(soItem, SalesOrderItemFpo_.qtyToFulfill),
                criteriaUtil.sum(soItem, SalesOrderItemFpo_.qtyFulfilled),
                soItem.get(SalesOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                uom.get(UomFpo_.code)
        );

        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(product.get(ProductFpo_.partId), partId));

        predicateList.add(so.get(SalesOrderFpo_.statusId).in(
                SOStatusConst.ISSUED.getId(),
                SOStatusConst.IN_PROGRESS.getId()
        ));

        predicateList.add(soItem.get(SalesOrderItemFpo_.statusId).in(
                SOItemStatusConst.ENTERED.getId(),
                SOItemStatusConst.PICKING.getId(),
                SOItemStatusConst.PARTIAL.getId(),
                SOItemStatusConst.PICKED.getId()
        ));

        // Only plain sale lines count here; drop-ship and other item types are excluded.
        predicateList.add(getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.typeId), SOItemTypeConst.SALE.getId()));

        if(!Util.isEmpty(locationGroupIds))
        {
            predicateList.add(so.get(SalesOrderFpo_.locationGroupId).in(locationGroupIds));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        // Every non-aggregate selected value appears in the grouping, so lines of one order that
        // share a date and UOM are added together.
        criteriaQuery.groupBy(
                so.get(SalesOrderFpo_.num),
                so.get(SalesOrderFpo_.id),
                soItem.get(SalesOrderItemFpo_.dateScheduledFulfillment),
                soItem.get(SalesOrderItemFpo_.uomId),
                part.get(PartFpo_.uomId),
                uom.get(UomFpo_.code)
        );

        // Earliest scheduled fulfillment comes first, and 0 and count are handed to the base list
        // method along with this order.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(soItem.get(SalesOrderItemFpo_.dateScheduledFulfillment)));

        return list(criteriaQuery, 0, count);
    }

    /**
     * Loads the order, line and customer details shown for a pick item, matching on both the pick
     * item's order id and its item id.
     */
    public SalesOrderPickItemTransformer findPickItemSO(PickItemFpo pickItemFpo)
    {
        CriteriaQuery<SalesOrderPickItemTransformer> criteriaQuery = getCriteriaBuilder().createQuery(SalesOrderPickItemTransformer.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);
        Join<SalesOrderItemFpo, SalesOrderFpo> so = soItem.join(SalesOrderItemFpo_.so, JoinType.INNER);
        // The customer join is inner, so an order with no customer gives no row.
        Join<SalesOrderFpo, CustomerFpo> customer = so.join(SalesOrderFpo_.customer, JoinType.INNER);

        criteriaQuery.multiselect(
                so.get(SalesOrderFpo_.id),
                so.get(SalesOrderFpo_.num),
                so.get(SalesOrderFpo_.note),
                soItem.get(SalesOrderItemFpo_.id),
                soItem.get(SalesOrderItemFpo_.note),
                customer.get(CustomerFpo_.name),
                customer.get(CustomerFpo_.id),
                soItem.get(SalesOrderItemFpo_.customerPartNum)
        );

        criteriaQuery.where(
                getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.id), pickItemFpo.getSoItemId()),
                getCriteriaBuilder().equal(so.get(SalesOrderFpo_.id), pickItemFpo.getOrderId())
        );

        return getSingleResult(criteriaQuery);
    }

    public boolean hasUnfulfilledDropShipItems(int soId)
    {
        // Ids of zero or below return false without running a query.
        if (soId <= 0)
            return false;

        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<SalesOrderItemFpo> soItem = criteriaQuery.from(SalesOrderItemFpo.class);

        criteriaQuery.select(getCriteriaBuilder().literal(1));
        criteriaQuery.where(
                getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.soId), soId),
                getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.typeId), SOItemTypeConst.DROP_SHIP.getId()),
                getCriteriaBuilder().notEqual(soItem.get(SalesOrderItemFpo_.statusId), SOItemStatusConst.FULFILLED.getId())
        );

        return getFirstResult(criteriaQuery) != null;
    }

    /**
     * Sets only the priceLocked column of one item; ids of zero or below do nothing.
     */
    public void savePriceLocked(int soItemId, boolean priceLocked)
    {
        if (soItemId <= 0)
            return;

        // This is a JPA bulk update, so it writes straight to the table and an item already loaded
        // in the same persistence context keeps its old flag until refreshed.
        CriteriaUpdate<SalesOrderItemFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(SalesOrderItemFpo.class);
        Root<SalesOrderItemFpo> soItem = criteriaUpdate.from(SalesOrderItemFpo.class);

        criteriaUpdate.set(soItem.get(SalesOrderItemFpo_.priceLocked), priceLocked);
        criteriaUpdate.where(getCriteriaBuilder().equal(soItem.get(SalesOrderItemFpo_.id), soItemId));

        update(criteriaUpdate);
    }


}
