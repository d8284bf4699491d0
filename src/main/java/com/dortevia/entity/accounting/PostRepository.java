/*
 * Reads and bulk-updates post rows through JPA Criteria queries built on the helpers inherited
 * from BaseRepository. Rows are matched on type id, reference id, order type and order id, and
 * status. Lookups return single entered rows, export lists, and a summed payment amount joined to
 * POS transactions. The bulk updates move status between ENTERED and POSTED: the two mark methods
 * flip ENTERED rows to POSTED, copying amount into postedTotalCost and stamping datePosted, and
 * resetPostStatusSinceDate clears those fields again for rows in a creation-date window.
 */
package com.dortevia.entity.accounting;

import com.evnt.util.Money;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PostFpo;
import com.dortevia.fbdata.accounting.PostFpo_;
import com.dortevia.fbdata.sales.PosTransactionFpo;
import com.dortevia.fbdata.sales.PosTransactionFpo_;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.PostStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PostRepository extends BaseRepository<PostFpo> {

    @Override
    protected Class<PostFpo> getDataClass() {
        return PostFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.POST;
    }

    public boolean existsByCustomerId(int customerId) {
        return existsByAttribute(PostFpo_.customerId, customerId);
    }

    /**
     * The three predicates passed to where are combined with AND. No orderBy is set, so if several
     * entered rows match the same type and ref, which one comes back is left to the database.
     */
    public PostFpo findEnteredByTypeAndRef(int typeId, int refId) {
        CriteriaQuery<PostFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostFpo.class);
        Root<PostFpo> post = criteriaQuery.from(PostFpo.class);

        criteriaQuery.where(
                getCriteriaBuilder().equal(post.get(PostFpo_.statusId), PostStatusConst.ENTERED.getId()),
                getCriteriaBuilder().equal(post.get(PostFpo_.typeId), typeId),
                getCriteriaBuilder().equal(post.get(PostFpo_.refId), refId)
        );

        return getFirstResult(criteriaQuery);
    }

    /**
     * Results are ordered by orderId, then refId, so rows of one order come out together in
     * reference order.
     */
    public List<PostFpo> findAllForExport(OrderTypeConst orderType, int typeId, PostStatusConst status) {

        CriteriaQuery<PostFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostFpo.class);
        Root<PostFpo> post = criteriaQuery.from(PostFpo.class);

        criteriaQuery.where(
                getCriteriaBuilder().equal(post.get(PostFpo_.orderTypeId), orderType.getId()),
                getCriteriaBuilder().equal(post.get(PostFpo_.typeId), typeId),
                getCriteriaBuilder().equal(post.get(PostFpo_.statusId), status.getId())
        );
        criteriaQuery.orderBy(
                getCriteriaBuilder().asc(post.get(PostFpo_.orderId)),
                getCriteriaBuilder().asc(post.get(PostFpo_.refId))
        );

        return list(criteriaQuery);
    }

    /**
     * Runs the same query as findAllForExport(OrderTypeConst.SO, 40, PostStatusConst.ENTERED),
     * with the order type, type and status fixed.
     */
    public List<PostFpo> findAllPaymentsForExport() {

        CriteriaQuery<PostFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostFpo.class);
        Root<PostFpo> post = criteriaQuery.from(PostFpo.class);

        criteriaQuery.where(
                getCriteriaBuilder().equal(post.get(PostFpo_.orderTypeId), OrderTypeConst.SO.getId()),
                getCriteriaBuilder().equal(post.get(PostFpo_.typeId), 40), // Payments
                getCriteriaBuilder().equal(post.get(PostFpo_.statusId), PostStatusConst.ENTERED.getId())
        );
        criteriaQuery.orderBy(
                getCriteriaBuilder().asc(post.get(PostFpo_.orderId)),
                getCriteriaBuilder().asc(post.get(PostFpo_.refId))
        );

        return list(criteriaQuery);
    }

    /**
     * Unlike the overload above, this has no order type filter and sorts by dateCreated instead of
     * order and ref.
     */
    public List<PostFpo> findAllForExport(int typeId, PostStatusConst status) {
        CriteriaQuery<PostFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostFpo.class);
        Root<PostFpo> post = criteriaQuery.from(PostFpo.class);

        criteriaQuery.where(
                getCriteriaBuilder().equal(post.get(PostFpo_.typeId), typeId),
                getCriteriaBuilder().equal(post.get(PostFpo_.statusId), status.getId())
        );
        criteriaQuery.orderBy(
                getCriteriaBuilder().asc(post.get(PostFpo_.dateCreated))
        );

        return list(criteriaQuery);
    }

    /**
     * Matches the same type and status as the overload above, but through the generic attribute
     * helper, which is given no sort order.
     */
    public List<PostFpo> findAllForExportGroupBy(int typeId, PostStatusConst status) {
        return findAllByAttribute(PostFpo_.typeId, typeId, PostFpo_.statusId, status.getId());
    }


    /**
     * All four keys must match. The row is fetched with getSingleResult, not getFirstResult.
     */
    public PostFpo findByTypeRefOrder(int typeId, int refId, int orderTypeId, int orderId) {
        CriteriaQuery<PostFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostFpo.class);
        Root<PostFpo> post = criteriaQuery.from(PostFpo.class);

        criteriaQuery.where(
                getCriteriaBuilder().equal(post.get(PostFpo_.typeId), typeId),
                getCriteriaBuilder().equal(post.get(PostFpo_.refId), refId),
                getCriteriaBuilder().equal(post.get(PostFpo_.orderTypeId), orderTypeId),
                getCriteriaBuilder().equal(post.get(PostFpo_.orderId), orderId)
        );

        return getSingleResult(criteriaQuery);
    }

    public boolean isPartRefdInUnposted(int partId) {

        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PostFpo> post = criteriaQuery.from(PostFpo.class);

        // Selects the constant 1 instead of the entity, so only the presence of a matching row
        // matters. A non-null result is read as true.
        criteriaQuery.select(getCriteriaBuilder().literal(1));
        // Unlike the payment lookups, no order filter is applied, so a match in any order counts.
        // The part id is compared against refId.
        criteriaQuery.where(
                getCriteriaBuilder().equal(post.get(PostFpo_.typeId), 50),
                getCriteriaBuilder().equal(post.get(PostFpo_.statusId), PostStatusConst.ENTERED.getId()),
                getCriteriaBuilder().equal(post.get(PostFpo_.refId), partId)
        );

        return getSingleResult(criteriaQuery) != null;
    }

    /**
     * Get all post records for a given type and ref id.
     */
    public List<PostFpo> findAllByTypeIdAndRefId(int typeId, int refId) {
        CriteriaQuery<PostFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostFpo.class);
        Root<PostFpo> post = criteriaQuery.from(PostFpo.class);

        criteriaQuery.where(
                getCriteriaBuilder().equal(post.get(PostFpo_.typeId), typeId),
                getCriteriaBuilder().equal(post.get(PostFpo_.refId), refId)
        );

        criteriaQuery.orderBy(
                getCriteriaBuilder().asc(post.get(PostFpo_.dateCreated))
        );

        return list(criteriaQuery);
    }

    /**
     * Returns all POSTS with type = payment for a given SO with the supplied status.
     */
    public List<PostFpo> findAllPaymentsForSoId(int soId, PostStatusConst status) {
        CriteriaQuery<PostFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostFpo.class);
        Root<PostFpo> post = criteriaQuery.from(PostFpo.class);

        criteriaQuery.where(
                getCriteriaBuilder().equal(post.get(PostFpo_.typeId), 40), //Payment
                getCriteriaBuilder().equal(post.get(PostFpo_.orderId), soId),
                getCriteriaBuilder().equal(post.get(PostFpo_.statusId), status.getId())
        );

        criteriaQuery.orderBy(
                getCriteriaBuilder().asc(post.get(PostFpo_.dateCreated))
        );

        return list(criteriaQuery);
    }

    /**
     * Sums the POS transaction amounts behind the posted payment posts of one sales order. Entered
     * payments are left out.
     */
    public Money getTotalPostedPaymentAmount(int soId) {

        CriteriaQuery<Money> criteriaQuery = getCriteriaBuilder().createQuery(Money.class);
        Root<PostFpo> post = criteriaQuery.from(PostFpo.class);
        // The second root makes a cross join, and the first predicate narrows it to pairs whose
        // post refId equals the transaction id. Each payment post therefore contributes the amount
        // of the transaction it references.
        Root<PosTransactionFpo> posTransaction = criteriaQuery.from(PosTransactionFpo.class);

        criteriaQuery.select(criteriaUtil.sum(posTransaction, PosTransactionFpo_.amount));
        // orderId is compared with soId, but orderTypeId is not filtered here.
        criteriaQuery.where(
                getCriteriaBuilder().equal(post.get(PostFpo_.refId), posTransaction.get(PosTransactionFpo_.id)),
                getCriteriaBuilder().equal(post.get(PostFpo_.typeId), 40), //Payment
                getCriteriaBuilder().equal(post.get(PostFpo_.orderId), soId),
                getCriteriaBuilder().equal(post.get(PostFpo_.statusId), PostStatusConst.POSTED.getId())
        );

        return getSingleResult(criteriaQuery);
    }

    /**
     * Counts entered rows of every type, which is the same set that markAsPosted changes.
     */
    public int getCountToBePosted() {
        return countByAttribute(PostFpo_.statusId, PostStatusConst.ENTERED.getId());
    }

    /**
     * Marks all entered POSTS as posted.
     */
    public void markAsPosted(Date datePosted) {
        // This is a bulk update, so under JPA rules entities already loaded in the persistence
        // context are not refreshed by it.
        CriteriaUpdate<PostFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostFpo.class);
        Root<PostFpo> post = criteriaUpdate.from(PostFpo.class);

        // postedTotalCost is set from each row's own amount column, not from a single value.
        criteriaUpdate
                .set(post.get(PostFpo_.statusId), PostStatusConst.POSTED.getId())
                .set(post.get(PostFpo_.postedTotalCost), post.get(PostFpo_.amount))
                .set(post.get(PostFpo_.datePosted), datePosted);

        // Only ENTERED rows are touched, so rows that are already posted keep their earlier
        // datePosted and postedTotalCost.
        criteriaUpdate.where(getCriteriaBuilder().equal(post.get(PostFpo_.statusId), PostStatusConst.ENTERED.getId()));

        update(criteriaUpdate);
    }

    /**
     * Marks all entered POSTS of a certain TYPE as posted.
     */
    public void markTypeAsPosted(int type, Date datePosted) {
        // Same update as markAsPosted, further limited to one type id. Entered rows of other types
        // stay entered.
        CriteriaUpdate<PostFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostFpo.class);
        Root<PostFpo> post = criteriaUpdate.from(PostFpo.class);

        criteriaUpdate
                .set(post.get(PostFpo_.statusId), PostStatusConst.POSTED.getId())
                .set(post.get(PostFpo_.postedTotalCost), post.get(PostFpo_.amount))
                .set(post.get(PostFpo_.datePosted), datePosted);

        criteriaUpdate.where(
                getCriteriaBuilder().equal(post.get(PostFpo_.statusId), PostStatusConst.ENTERED.getId()),
                getCriteriaBuilder().equal(post.get(PostFpo_.typeId), type)
        );

        update(criteriaUpdate);
    }

    /**
     * Returns rows created from dateFrom through dateTo, both inclusive, to ENTERED status with no
     * posted date and zero posted cost. There is no status condition, so rows that are already
     * entered in the range are rewritten too. After a reset they can be posted again by the mark
     * methods.
     */
    public void resetPostStatusSinceDate(Date dateFrom, Date dateTo) {
        CriteriaUpdate<PostFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostFpo.class);
        Root<PostFpo> post = criteriaUpdate.from(PostFpo.class);

        criteriaUpdate
                .set(post.get(PostFpo_.datePosted), getCriteriaBuilder().nullLiteral(Date.class))
                .set(post.get(PostFpo_.postedTotalCost), Money.ZERO)
                .set(post.get(PostFpo_.statusId), PostStatusConst.ENTERED.getId());

        // The bounds are collected in a list so that the upper one can be left off. With dateTo
        // null, every row created at or after dateFrom is reset.
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().greaterThanOrEqualTo(post.get(PostFpo_.dateCreated), dateFrom));
        if (dateTo != null) {
            predicateList.add(getCriteriaBuilder().lessThanOrEqualTo(post.get(PostFpo_.dateCreated), dateTo));
        }

        // The predicates passed to where are combined with AND, so with both bounds present a row
        // must fall inside the whole window.
        criteriaUpdate.where(predicateList.toArray(new Predicate[0]));
        update(criteriaUpdate);
    }
}
