/*
 * Reads, totals, resets and deletes the line items of a posted purchase order. Queries are built
 * with the JPA criteria API and passed to the base class's list, getSingleResult or update
 * helpers. Several lookups join each item to its purchase order line and order by that line's
 * number and then by creation date, so results follow the purchase order's line sequence. The
 * total cost sums unit cost times quantity in the database and turns an empty result into zero.
 * The reset clears the external transaction fields on items created within a date range.
 */
package com.dortevia.entity.accounting;

import com.evnt.util.Money;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PostPoFpo;
import com.dortevia.fbdata.accounting.PostPoFpo_;
import com.dortevia.fbdata.accounting.PostPoItemFpo;
import com.dortevia.fbdata.accounting.PostPoItemFpo_;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo_;
import com.dortevia.sdk.constants.POItemTypeConst;
import com.dortevia.sdk.constants.PostOrderStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PostPoItemRepository extends BaseRepository<PostPoItemFpo> {
    @Override
    protected Class<PostPoItemFpo> getDataClass() {
        return PostPoItemFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.POST_PURCHASE_ORDER_ITEM;
    }

    public List<PostPoItemFpo> findAllByPostPoId(int postPoId) {
        CriteriaQuery<PostPoItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostPoItemFpo.class);
        Root<PostPoItemFpo> postPoItem = criteriaQuery.from(PostPoItemFpo.class);
        // A left join keeps post items that have no linked purchase order line; the join is needed
        // only for sorting.
        Join<PostPoItemFpo, PurchaseOrderItemFpo> poItem = postPoItem.join(PostPoItemFpo_.poItem, JoinType.LEFT);

        criteriaQuery.where(getCriteriaBuilder().equal(postPoItem.get(PostPoItemFpo_.postPoId), postPoId));
        criteriaQuery.orderBy(getCriteriaBuilder().asc(poItem.get(PurchaseOrderItemFpo_.poLineItem)),
                getCriteriaBuilder().asc(postPoItem.get(PostPoItemFpo_.dateCreated)));

        return list(criteriaQuery);
    }

    /**
     * Finds items posted under the same external transaction on any other posted order. The inner
     * joins drop items that lack a posted order or a purchase order line.
     */
    public List<PostPoItemFpo> findAllByTxnIdNotOnPostPoId(String txnId, int postPoId) {
        CriteriaQuery<PostPoItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostPoItemFpo.class);
        Root<PostPoItemFpo> postPoItem = criteriaQuery.from(PostPoItemFpo.class);
        Join<PostPoItemFpo, PostPoFpo> postPo = postPoItem.join(PostPoItemFpo_.postPo, JoinType.INNER);
        Join<PostPoItemFpo, PurchaseOrderItemFpo> poItem = postPoItem.join(PostPoItemFpo_.poItem, JoinType.INNER);

        // LIKE is given the txnId unchanged with no wildcards added, so it only widens the match
        // if the caller includes pattern characters.
        criteriaQuery.where(getCriteriaBuilder().like(postPo.get(PostPoFpo_.extTxnId), txnId),
                getCriteriaBuilder().notEqual(postPo.get(PostPoFpo_.id), postPoId));
        criteriaQuery.orderBy(getCriteriaBuilder().asc(poItem.get(PurchaseOrderItemFpo_.poLineItem)),
                getCriteriaBuilder().asc(postPoItem.get(PostPoItemFpo_.dateCreated)));

        return list(criteriaQuery);
    }

    public List<PostPoItemFpo> findAllByPoItemId(int poItemId) {
        return findAllByAttribute(PostPoItemFpo_.poItemId, poItemId);
    }

    public PostPoItemFpo findByReceiptItemId(int receiptItemId) {
        CriteriaQuery<PostPoItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostPoItemFpo.class);
        Root<PostPoItemFpo> postPoItem = criteriaQuery.from(PostPoItemFpo.class);
        Join<PostPoItemFpo, PurchaseOrderItemFpo> poItem = postPoItem.join(PostPoItemFpo_.poItem, JoinType.INNER);
        Join<PostPoItemFpo, PostPoFpo> postPo = postPoItem.join(PostPoItemFpo_.postPo, JoinType.INNER);

        // Only purchase, misc purchase, outsourced and shipping lines qualify.
        criteriaQuery.where(poItem.get(PurchaseOrderItemFpo_.typeId).in(
                        POItemTypeConst.PURCHASE.getId(), POItemTypeConst.MISC_PURCHASE.getId(),
                        POItemTypeConst.OUT_SOURCED.getId(), POItemTypeConst.SHIPPING.getId()),
                getCriteriaBuilder().le(postPo.get(PostPoFpo_.statusId), PostOrderStatusConst.FOR_INVOICE.getId()),
                getCriteriaBuilder().equal(postPoItem.get(PostPoItemFpo_.receiptItemId), receiptItemId));

        return getSingleResult(criteriaQuery);
    }

    /**
     * Unlike findByReceiptItemId, this applies no type or status filter and returns every item for
     * the receipt.
     */
    public List<PostPoItemFpo> findByReceiptItemIdOnly(int receiptItemId) {
        return findAllByAttribute(PostPoItemFpo_.receiptItemId, receiptItemId);
    }

    public Money getPostPoTotalCost(int postPoId) {
        CriteriaQuery<BigDecimal> criteriaQuery = getCriteriaBuilder().createQuery(BigDecimal.class);
        Root<PostPoItemFpo> postPoItem = criteriaQuery.from(PostPoItemFpo.class);
        Join<PostPoItemFpo, PurchaseOrderItemFpo> poItem = postPoItem.join(PostPoItemFpo_.poItem, JoinType.INNER);

        // The product is computed per row and summed in SQL. Two items at unit cost 2.50 with
        // quantity 4 and 1.00 with quantity 3 give 10.00 + 3.00 = 13.00.
        criteriaQuery.select(criteriaUtil.sum(
                getCriteriaBuilder().prod(
                        criteriaUtil.get(poItem, PurchaseOrderItemFpo_.unitCost),
                        criteriaUtil.get(postPoItem, PostPoItemFpo_.qty))));
        criteriaQuery.where(getCriteriaBuilder().equal(postPoItem.get(PostPoItemFpo_.postPoId), postPoId));

        BigDecimal result = getSingleResult(criteriaQuery);

        // SUM over no rows returns null, so an order with no matching items reports Money.ZERO
        // rather than null.
        return (result != null) ? new Money(result) : Money.ZERO;
    }

    /**
     * Runs as one bulk update rather than entity by entity. It blanks the external transaction id,
     * line id and hash so that the matching items no longer carry their earlier external posting
     * details.
     */
    public void resetPostStatusSinceDate(Date dateFrom, Date dateTo) {
        CriteriaUpdate<PostPoItemFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostPoItemFpo.class);
        Root<PostPoItemFpo> postPoItem = criteriaUpdate.from(PostPoItemFpo.class);

        criteriaUpdate.set(postPoItem.get(PostPoItemFpo_.extTxnId), "");
        criteriaUpdate.set(postPoItem.get(PostPoItemFpo_.extTxnLineId), "");
        criteriaUpdate.set(postPoItem.get(PostPoItemFpo_.extTxnHash), "");

        List<Predicate> predicateList = new ArrayList<>();
        // The range is inclusive at both ends, and it is filtered on creation date rather than on
        // any posting date.
        predicateList.add(getCriteriaBuilder().greaterThanOrEqualTo(postPoItem.get(PostPoItemFpo_.dateCreated),
                dateFrom));
        // A null dateTo leaves the range open, so every item created on or after dateFrom is
        // reset.
        if (dateTo != null) {
            predicateList.add(getCriteriaBuilder().lessThanOrEqualTo(postPoItem.get(PostPoItemFpo_.dateCreated),
                    dateTo));
        }
        criteriaUpdate.where(predicateList.toArray(new Predicate[0]));

        update(criteriaUpdate);
    }

    /**
     * Deletes every item of the posted order by its postPoId attribute, whatever the item's type
     * or receipt.
     */
    public void deleteAllPostPoId(int postPoId) {
        deleteByAttribute(PostPoItemFpo_.postPoId, postPoId);
    }
}
