/*
 * Reads and bulk-updates the stored line items of posted sales orders through JPA Criteria
 * queries, built on BaseRepository's list, single-result, first-result and update helpers. Lines
 * are looked up by posting, ship, ship item, receipt item or sales-order item. Two pairs of
 * queries find lines whose source cost no longer matches what was posted: one pair for shipment
 * edits and one for reconciled drop-ship receipts, each returning either entities or just ids.
 * Both pairs compare against the line's dateLastModified, so advancing that column with
 * updateDateLastModified to a date at or past the source's date stops a row matching. Other
 * methods move lines to a different posting and total price plus tax for a posting.
 */
package com.dortevia.entity.accounting;

import com.evnt.util.Money;
import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.accounting.PostSoFpo_;
import com.dortevia.fbdata.accounting.PostSoItemFpo;
import com.dortevia.fbdata.accounting.PostSoItemFpo_;
import com.dortevia.fbdata.misc.ObjectToObjectFpo;
import com.dortevia.fbdata.misc.ObjectToObjectFpo_;
import com.dortevia.fbdata.receiving.ReceiptFpo;
import com.dortevia.fbdata.receiving.ReceiptFpo_;
import com.dortevia.fbdata.receiving.ReceiptItemFpo;
import com.dortevia.fbdata.receiving.ReceiptItemFpo_;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo_;
import com.dortevia.fbdata.shipping.ShipItemFpo;
import com.dortevia.fbdata.shipping.ShipItemFpo_;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.SOItemTypeConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PostSoItemRepository extends BaseRepository<PostSoItemFpo> {
    /**
     * Supplies the entity class that the generic BaseRepository helpers query and update.
     */
    @Override
    protected Class<PostSoItemFpo> getDataClass() {
        return PostSoItemFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.POST_SALES_ORDER_ITEM;
    }

    /**
     * Inner join to the sales-order item drops post lines with no matching order item. Results are
     * ordered by the order's line number, and the line id breaks ties between several post lines
     * for the same order item.
     */
    public List<PostSoItemFpo> findAllByPostSoId(int postSoId) {
        CriteriaQuery<PostSoItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoItemFpo.class);
        Root<PostSoItemFpo> postSoItem = criteriaQuery.from(PostSoItemFpo.class);

        Join<PostSoItemFpo, SalesOrderItemFpo> salesOrderItem = postSoItem.join(PostSoItemFpo_.soItem, JoinType.INNER);

        criteriaQuery.where(getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.postSOId), postSoId));
        criteriaQuery.orderBy(
                getCriteriaBuilder().asc(salesOrderItem.get(SalesOrderItemFpo_.soLineItem)),
                getCriteriaBuilder().asc(postSoItem.get(PostSoItemFpo_.id)));

        return list(criteriaQuery);
    }

    /**
     * Collapses all post lines of one order item into a single row. Their quantities and totals
     * are summed, and the largest ship and receipt item ids are kept, with a missing id turned
     * into 0 by coalesce rather than null. Because this is a multiselect into the entity type, JPA
     * builds each result through a PostSoItemFpo constructor taking these five values in this
     * order. For example, two lines for order item 7 with qty 2 and 3 and totals 10 and 15 give
     * one row of qty 5 and total 25.
     */
    public List<PostSoItemFpo> findAllByPostSoIdGroupByItem(int postSoId) {
        CriteriaQuery<PostSoItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoItemFpo.class);
        Root<PostSoItemFpo> postSoItem = criteriaQuery.from(PostSoItemFpo.class);

        Join<PostSoItemFpo, SalesOrderItemFpo> salesOrderItem = postSoItem.join(PostSoItemFpo_.soItem, JoinType.INNER);

        // The argument order here must stay in step with that constructor's parameters.
        criteriaQuery.multiselect(
                postSoItem.get(PostSoItemFpo_.soItemId),
                getCriteriaBuilder().coalesce(getCriteriaBuilder().max(postSoItem.get(PostSoItemFpo_.shipItemId)), 0),
                getCriteriaBuilder().coalesce(getCriteriaBuilder().max(postSoItem.get(PostSoItemFpo_.receiptItemId)), 0),
                getCriteriaBuilder().sum(postSoItem.get("qty")),
                getCriteriaBuilder().sum(postSoItem.get("totalPrice")));

        criteriaQuery.where(getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.postSOId), postSoId));
        criteriaQuery.groupBy(postSoItem.get(PostSoItemFpo_.soItemId));
        criteriaQuery.orderBy(getCriteriaBuilder().asc(salesOrderItem.get(SalesOrderItemFpo_.soLineItem)));

        return list(criteriaQuery);
    }

    /**
     * Selects post lines tied to any item of the given shipment.
     */
    public List<PostSoItemFpo> findAllByShipId(int shipId) {
        CriteriaQuery<PostSoItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoItemFpo.class);
        Root<PostSoItemFpo> postSoItem = criteriaQuery.from(PostSoItemFpo.class);

        Join<PostSoItemFpo, ShipItemFpo> shipItem = postSoItem.join(PostSoItemFpo_.shipItem, JoinType.INNER);

        // The second condition also requires the post line's order item to be the one the ship
        // item was shipped for.
        criteriaQuery.where(getCriteriaBuilder().and(
                getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.shipId), shipId),
                getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.soItemId), shipItem.get(ShipItemFpo_.soItemId))));

        return list(criteriaQuery);
    }

    /**
     * A null receipt item id keeps only lines that did not come from a receipt.
     */
    public List<PostSoItemFpo> findAllByPostSOIdAndShipTypeItems(int postSoId) {
        CriteriaQuery<PostSoItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoItemFpo.class);
        Root<PostSoItemFpo> postSoItem = criteriaQuery.from(PostSoItemFpo.class);

        criteriaQuery.where(getCriteriaBuilder().and(
                getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.postSOId), postSoId),
                getCriteriaBuilder().isNull(postSoItem.get(PostSoItemFpo_.receiptItemId))));

        return list(criteriaQuery);
    }

    public List<PostSoItemFpo> findAllByPostSoIdAndSoItemId(int postSoId, int soItemId) {
        return findAllByAttribute(PostSoItemFpo_.postSOId, postSoId, PostSoItemFpo_.soItemId, soItemId);
    }

    /**
     * Finds posted lines whose ship item has changed since posting. All five conditions must hold:
     * the shipment's order type matches, the order item's type id is below the credit-return id,
     * the ship item was modified after the post line, its total cost now differs from the posted
     * cost, and the line carries an external transaction id.
     */
    public List<PostSoItemFpo> findAllUpdatedSincePost(int orderTypeId) {
        CriteriaQuery<PostSoItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoItemFpo.class);
        Root<PostSoItemFpo> postSoItem = criteriaQuery.from(PostSoItemFpo.class);

        Join<PostSoItemFpo, ShipItemFpo> shipItem = postSoItem.join(PostSoItemFpo_.shipItem, JoinType.INNER);
        Join<ShipItemFpo, SalesOrderItemFpo> soItem = shipItem.join(ShipItemFpo_.soItem, JoinType.INNER);

        criteriaQuery.distinct(true);
        // These conditions are repeated in findAllIdsUpdatedSincePost, so a change here must be
        // made in both places to keep the entity and id results the same.
        criteriaQuery.where(
                getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.orderTypeId), orderTypeId),
                getCriteriaBuilder().lessThan(soItem.get(SalesOrderItemFpo_.typeId), SOItemTypeConst.CREDIT_RETURN.getId()),
                getCriteriaBuilder().greaterThan(shipItem.get(ShipItemFpo_.dateLastModified), postSoItem.get(PostSoItemFpo_.dateLastModified)),
                getCriteriaBuilder().notEqual(shipItem.get(ShipItemFpo_.totalCost), postSoItem.get(PostSoItemFpo_.postedTotalCost)),
                getCriteriaBuilder().isNotNull(postSoItem.get(PostSoItemFpo_.extTxnId)));

        criteriaQuery.orderBy(getCriteriaBuilder().asc(postSoItem.get(PostSoItemFpo_.postSOId)));

        return list(criteriaQuery);
    }

    /**
     * Id-only twin of findAllUpdatedSincePost with the same filters, for callers that only need
     * keys, such as updateDateLastModified.
     */
    public List<Integer> findAllIdsUpdatedSincePost(int orderTypeId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PostSoItemFpo> postSoItem = criteriaQuery.from(PostSoItemFpo.class);

        Join<PostSoItemFpo, ShipItemFpo> shipItem = postSoItem.join(PostSoItemFpo_.shipItem, JoinType.INNER);
        Join<ShipItemFpo, SalesOrderItemFpo> soItem = shipItem.join(ShipItemFpo_.soItem, JoinType.INNER);

        criteriaQuery.distinct(true);
        criteriaQuery.select(postSoItem.get(PostSoItemFpo_.id));
        criteriaQuery.where(
                getCriteriaBuilder().equal(shipItem.get(ShipItemFpo_.orderTypeId), orderTypeId),
                getCriteriaBuilder().lessThan(soItem.get(SalesOrderItemFpo_.typeId), SOItemTypeConst.CREDIT_RETURN.getId()),
                getCriteriaBuilder().greaterThan(shipItem.get(ShipItemFpo_.dateLastModified), postSoItem.get(PostSoItemFpo_.dateLastModified)),
                getCriteriaBuilder().notEqual(shipItem.get(ShipItemFpo_.totalCost), postSoItem.get(PostSoItemFpo_.postedTotalCost)),
                getCriteriaBuilder().isNotNull(postSoItem.get(PostSoItemFpo_.extTxnId)));

        return list(criteriaQuery);
    }

    /**
     * Sets dateLastModified on every listed row in one bulk statement. As a JPA bulk update, it
     * runs in the database without passing through entities already loaded in the persistence
     * context.
     */
    public void updateDateLastModified(List<Integer> ids, Date date) {
        // Returning on a null or empty list means no statement with an empty IN list is ever
        // issued.
        if (Util.isEmpty(ids))
            return;

        CriteriaUpdate<PostSoItemFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostSoItemFpo.class);
        Root<PostSoItemFpo> postSoItem = criteriaUpdate.from(PostSoItemFpo.class);

        criteriaUpdate.set(postSoItem.get(PostSoItemFpo_.dateLastModified), date);
        criteriaUpdate.where(postSoItem.get(PostSoItemFpo_.id).in(ids));

        update(criteriaUpdate);
    }

    /**
     * Finds drop-ship post lines whose receipt was reconciled after the line was last touched and
     * whose landed cost differs from the posted cost.
     */
    public List<PostSoItemFpo> findAllReconciledDropShips() {
        CriteriaQuery<PostSoItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoItemFpo.class);
        Root<PostSoItemFpo> postSoItem = criteriaQuery.from(PostSoItemFpo.class);

        Join<PostSoItemFpo, ReceiptItemFpo> receiptItem = postSoItem.join(PostSoItemFpo_.receiptItem, JoinType.INNER);
        Join<ReceiptItemFpo, ReceiptFpo> receipt = receiptItem.join(ReceiptItemFpo_.receipt, JoinType.INNER);
        // A second root creates a cross join, which the where clause then narrows to links joining
        // this order item to the receipt's purchase-order item.
        Root<ObjectToObjectFpo> objectToObject = criteriaQuery.from(ObjectToObjectFpo.class);

        criteriaQuery.select(postSoItem);
        // The link row must have type id 10, and its first and second record ids must be the order
        // item and the purchase-order item. Only receipts against purchase orders count.
        criteriaQuery.where(
                getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.orderTypeId), OrderTypeConst.PO.getId()),
                getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.soItemId), objectToObject.get(ObjectToObjectFpo_.recordId1)),
                getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.poItemId), objectToObject.get(ObjectToObjectFpo_.recordId2)),
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.typeId), 10),
                getCriteriaBuilder().lessThan(postSoItem.get(PostSoItemFpo_.dateLastModified), receiptItem.get(ReceiptItemFpo_.dateReconciled)),
                getCriteriaBuilder().notEqual(postSoItem.get(PostSoItemFpo_.postedTotalCost), receiptItem.get(ReceiptItemFpo_.landedTotalCost)));

        return list(criteriaQuery);
    }

    /**
     * Same filters as findAllReconciledDropShips, but it returns only ids with distinct applied,
     * so each id appears at most once even if several link rows match.
     */
    public List<Integer> findAllIdsReconciledDropShips() {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PostSoItemFpo> postSoItem = criteriaQuery.from(PostSoItemFpo.class);

        Join<PostSoItemFpo, ReceiptItemFpo> receiptItem = postSoItem.join(PostSoItemFpo_.receiptItem, JoinType.INNER);
        Join<ReceiptItemFpo, ReceiptFpo> receipt = receiptItem.join(ReceiptItemFpo_.receipt, JoinType.INNER);
        Root<ObjectToObjectFpo> objectToObject = criteriaQuery.from(ObjectToObjectFpo.class);

        criteriaQuery.select(postSoItem.get(PostSoItemFpo_.id));
        criteriaQuery.distinct(true);

        criteriaQuery.where(
                getCriteriaBuilder().equal(receipt.get(ReceiptFpo_.orderTypeId), OrderTypeConst.PO.getId()),
                getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.soItemId), objectToObject.get(ObjectToObjectFpo_.recordId1)),
                getCriteriaBuilder().equal(receiptItem.get(ReceiptItemFpo_.poItemId), objectToObject.get(ObjectToObjectFpo_.recordId2)),
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.typeId), 10),
                getCriteriaBuilder().lessThan(postSoItem.get(PostSoItemFpo_.dateLastModified), receiptItem.get(ReceiptItemFpo_.dateReconciled)),
                getCriteriaBuilder().notEqual(postSoItem.get(PostSoItemFpo_.postedTotalCost), receiptItem.get(ReceiptItemFpo_.landedTotalCost)));

        return list(criteriaQuery);
    }

    /**
     * Looks up the single post line for a receipt item and order item. It excludes credit-return
     * and misc-credit order lines and postings whose status id is 1000 or higher.
     */
    public PostSoItemFpo findByReceiptItemIdAndSoItemId(int receiptItemId, int soItemId) {
        CriteriaQuery<PostSoItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoItemFpo.class);
        Root<PostSoItemFpo> postSoItem = criteriaQuery.from(PostSoItemFpo.class);

        Join<PostSoItemFpo, SalesOrderItemFpo> soItem = postSoItem.join(PostSoItemFpo_.soItem, JoinType.INNER);
        Join<PostSoItemFpo, PostSoFpo> postSo = postSoItem.join(PostSoItemFpo_.postSo, JoinType.INNER);

        criteriaQuery.where(

                // skip credit returns and misc credits
                soItem.get(SalesOrderItemFpo_.typeId).in(
                        SOItemTypeConst.CREDIT_RETURN.getId(),
                        SOItemTypeConst.MISC_CREDIT.getId()).not(),

                getCriteriaBuilder().lessThan(postSo.get(PostSoFpo_.statusId), 1000),

                getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.receiptItemId), receiptItemId),
                getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.soItemId), soItemId));

        return getSingleResult(criteriaQuery);
    }

    /**
     * Same lookup as findByReceiptItemIdAndSoItemId, keyed by ship item instead of receipt item.
     */
    public PostSoItemFpo findByShipItemIdAndSoItemId(int shipItemId, int soItemId) {
        CriteriaQuery<PostSoItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostSoItemFpo.class);
        Root<PostSoItemFpo> postSoItem = criteriaQuery.from(PostSoItemFpo.class);

        Join<PostSoItemFpo, SalesOrderItemFpo> soItem = postSoItem.join(PostSoItemFpo_.soItem, JoinType.INNER);
        Join<PostSoItemFpo, PostSoFpo> postSo = postSoItem.join(PostSoItemFpo_.postSo, JoinType.INNER);

        criteriaQuery.where(

                // skip credit returns and misc credits
                soItem.get(SalesOrderItemFpo_.typeId).in(
                        SOItemTypeConst.CREDIT_RETURN.getId(),
                        SOItemTypeConst.MISC_CREDIT.getId()).not(),

                getCriteriaBuilder().lessThan(postSo.get(PostSoFpo_.statusId), 1000),

                getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.shipItemId), shipItemId),
                getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.soItemId), soItemId));

        return getSingleResult(criteriaQuery);
    }

    public PostSoItemFpo findByPostSOAndSOItem(int postSoId, int soItemId) {
        return findByAttribute(PostSoItemFpo_.postSOId, postSoId, PostSoItemFpo_.soItemId, soItemId);
    }

    /**
     * Selecting the constant 1 and taking only the first row answers existence without loading any
     * entity. A null first result means no post line references the order item.
     */
    public boolean existsBySoItemId(int soItemId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PostSoItemFpo> postSoItem = criteriaQuery.from(PostSoItemFpo.class);

        criteriaQuery.select(getCriteriaBuilder().literal(1));
        criteriaQuery.where(getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.soItemId), soItemId));
        return getFirstResult(criteriaQuery) != null;
    }

    /**
     * Moves every post line of the order item to the given posting in one bulk update, whichever
     * posting each line was under before.
     */
    public void updatePostSoId(int soItemId, int postSoId) {
        CriteriaUpdate<PostSoItemFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostSoItemFpo.class);
        Root<PostSoItemFpo> postSoItem = criteriaUpdate.from(PostSoItemFpo.class);

        criteriaUpdate.set(postSoItem.get(PostSoItemFpo_.postSOId), postSoId);
        criteriaUpdate.where(getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.soItemId), soItemId));

        update(criteriaUpdate);
    }

    /**
     * Adds the summed line prices and the summed line taxes for one posting, excluding subtotal
     * order lines. For example, prices 10 and 5 with taxes 0.80 and 0.40 give 15 + 1.20 = 16.20.
     */
    public Money sumTotalsForPostSo(int postSoId) {
        CriteriaQuery<BigDecimal> criteriaQuery = getCriteriaBuilder().createQuery(BigDecimal.class);
        Root<PostSoItemFpo> postSoItem = criteriaQuery.from(PostSoItemFpo.class);

        Join<PostSoItemFpo, SalesOrderItemFpo> soItem = postSoItem.join(PostSoItemFpo_.soItem, JoinType.INNER);
        // The outer two-argument sum is the addition of the two aggregates, not a further
        // aggregate.
        criteriaQuery.select(
                getCriteriaBuilder().sum(
                        getCriteriaBuilder().sum(criteriaUtil.getAsBigDecimal(postSoItem, PostSoItemFpo_.totalPrice)),
                        getCriteriaBuilder().sum(criteriaUtil.getAsBigDecimal(postSoItem, PostSoItemFpo_.totalTax))));

        criteriaQuery.where(
                getCriteriaBuilder().equal(postSoItem.get(PostSoItemFpo_.postSOId), postSoId),
                getCriteriaBuilder().notEqual(soItem.get(SalesOrderItemFpo_.typeId), SOItemTypeConst.SUBTOTAL.getId()));

        BigDecimal sum = getSingleResult(criteriaQuery);
        return new Money(sum);
    }
}
