/*
 * Reads and bulk-updates purchase-order posting records (PostPoFpo) through JPA Criteria queries
 * built on the base repository's criteria builder. The lookups filter by purchase order, status,
 * post day, reference number or external transaction ID, or find records still waiting to be
 * posted, and a count query totals the pending ones. markAsPosted moves each pending status to its
 * finished status and stamps the post date. resetPostStatusSinceDate moves finished rows created
 * within a date window back to their pending status and clears their external transaction fields.
 * Each of the two bulk operations runs several separate update statements in a fixed order.
 */
package com.dortevia.entity.accounting;

import com.evnt.util.DateUtil;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PostPoFpo;
import com.dortevia.fbdata.accounting.PostPoFpo_;
import com.dortevia.sdk.constants.PostOrderStatusConst;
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
public class PostPoRepository extends BaseRepository<PostPoFpo> {
    @Override
    protected Class<PostPoFpo> getDataClass() {
        return PostPoFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.POST_PURCHASE_ORDER;
    }

    public List<PostPoFpo> findAllByPoId(int poId) {
        return findAllByAttribute(PostPoFpo_.poId, poId);
    }

    /**
     * Matches on purchase order, status and any time on the same calendar day as postDate. When
     * refNo is given, it also matches extRefNumber with LIKE, so % or _ in refNo act as wildcards;
     * without them the match is plain equality.
     */
    public PostPoFpo findByPoId(int poId, int postPoStatusId, String refNo, Date postDate) {
        CriteriaQuery<PostPoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostPoFpo.class);
        Root<PostPoFpo> postPo = criteriaQuery.from(PostPoFpo.class);
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(postPo.get(PostPoFpo_.poId), poId));
        // between is inclusive, so the window runs from DateUtil's start of day to its end of day
        // on both ends.
        predicateList.add(getCriteriaBuilder().between(postPo.get(PostPoFpo_.postDate), DateUtil.getStartOfDay(postDate), DateUtil.getEndOfDay(postDate)));
        predicateList.add(getCriteriaBuilder().equal(postPo.get(PostPoFpo_.statusId), postPoStatusId));

        // A null refNo adds no reference filter, so rows with any reference, including none, still
        // match.
        if (refNo != null) {
            predicateList.add(getCriteriaBuilder().like(postPo.get(PostPoFpo_.extRefNumber), refNo));
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Filters on both the purchase order and the status through the base class's two-attribute
     * lookup.
     */
    public List<PostPoFpo> findAllByPoId(int poId, int postPoStatusId) {
        return findAllByAttribute(PostPoFpo_.poId, poId, PostPoFpo_.statusId, postPoStatusId);
    }

    /**
     * Picks rows still in FOR_BILL that have never been stamped with a post date.
     */
    public List<PostPoFpo> findAllPreviouslyOnItemReceipts() {
        CriteriaQuery<PostPoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostPoFpo.class);
        Root<PostPoFpo> postPo = criteriaQuery.from(PostPoFpo.class);

        criteriaQuery.where(
                getCriteriaBuilder().equal(postPo.get(PostPoFpo_.statusId), PostOrderStatusConst.FOR_BILL.getId()),
                getCriteriaBuilder().isNull(postPo.get(PostPoFpo_.datePosted))
        );
        return list(criteriaQuery);
    }

    public List<PostPoFpo> findAllByStatusId(int statusId) {
        CriteriaQuery<PostPoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostPoFpo.class);
        Root<PostPoFpo> postPo = criteriaQuery.from(PostPoFpo.class);

        criteriaQuery.where(getCriteriaBuilder().equal(postPo.get(PostPoFpo_.statusId), statusId));
        // Ascending order returns the least recently modified record first.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(postPo.get(PostPoFpo_.dateLastModified)));
        return list(criteriaQuery);
    }


    /**
     * Unposted means either still in FOR_BILL, or already in BILL but with journalPosted false.
     */
    public List<PostPoFpo> findAllByUnpostedBills() {
        CriteriaQuery<PostPoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostPoFpo.class);
        Root<PostPoFpo> postPo = criteriaQuery.from(PostPoFpo.class);

        criteriaQuery.where(
                getCriteriaBuilder().or(
                        getCriteriaBuilder().equal(postPo.get(PostPoFpo_.statusId), PostOrderStatusConst.FOR_BILL.getId()),
                        getCriteriaBuilder().and(
                                getCriteriaBuilder().equal(postPo.get(PostPoFpo_.statusId), PostOrderStatusConst.BILL.getId()),
                                getCriteriaBuilder().equal(postPo.get(PostPoFpo_.journalPosted), false)
                        )
                )
        );
        return list(criteriaQuery);
    }

    /**
     * Returns null when nothing matches. The query has no ordering, so when several rows match,
     * which one comes first is left to the database.
     */
    public PostPoFpo findByExtTxnIDNotThisOne(String extTxnId, int postPOId) {
        List<PostPoFpo> postPoFpoList = findAllByExtTxnIdNotThisOne(extTxnId, postPOId);
        if (postPoFpoList.isEmpty()) return null;
        return postPoFpoList.getFirst();
    }


    /**
     * extTxnId is matched with LIKE, so wildcard characters in the argument widen the match. The
     * notEqual on id leaves out the record the caller passes in, so only other records sharing the
     * external ID come back.
     */
    public List<PostPoFpo> findAllByExtTxnIdNotThisOne(String extTxnId, int postPoId) {
        CriteriaQuery<PostPoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostPoFpo.class);
        Root<PostPoFpo> postPo = criteriaQuery.from(PostPoFpo.class);

        criteriaQuery.where(
                getCriteriaBuilder().like(postPo.get(PostPoFpo_.extTxnId), extTxnId),
                getCriteriaBuilder().notEqual(postPo.get(PostPoFpo_.id), postPoId)
        );
        return list(criteriaQuery);
    }


    /**
     * A row is counted once if it meets any of the four conditions. For example, a FOR_VOID_BILL
     * row with a null datePosted counts as 1, not 2. The Long count is narrowed to int with
     * intValue.
     */
    public int getCountToBePostedPo() {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<PostPoFpo> postPo = criteriaQuery.from(PostPoFpo.class);

        criteriaQuery.select(
                getCriteriaBuilder().count(postPo.get(PostPoFpo_.id))
        );

        criteriaQuery.where(
                getCriteriaBuilder().or(
                        getCriteriaBuilder().isNull(postPo.get(PostPoFpo_.datePosted)),
                        getCriteriaBuilder().equal(postPo.get(PostPoFpo_.statusId), PostOrderStatusConst.FOR_VOID_BILL.getId()),
                        getCriteriaBuilder().equal(postPo.get(PostPoFpo_.statusId), PostOrderStatusConst.FOR_VOID_ITEM_RECEIPT.getId()),
                        getCriteriaBuilder().equal(postPo.get(PostPoFpo_.journalPosted), false)
                )
        );
        return getSingleResult(criteriaQuery).intValue();
    }

    /**
     * The four status moves run before the last update. A FOR_BILL row therefore becomes BILL with
     * journalPosted already true, and the last update only catches BILL rows left with
     * journalPosted false, which keep their status but get the flag and date. None of these
     * updates filter by date, so every pending row is posted.
     */
    public void markAsPosted(Date datePosted) {
        markAsPostedQuery(datePosted, PostOrderStatusConst.FOR_ITEM_RECEIPT.getId(), PostOrderStatusConst.ITEM_RECEIPT.getId());
        markAsPostedQuery(datePosted, PostOrderStatusConst.FOR_VOID_ITEM_RECEIPT.getId(), PostOrderStatusConst.VOID_ITEM_RECEIPT.getId());
        markAsPostedQuery(datePosted, PostOrderStatusConst.FOR_VOID_BILL.getId(), PostOrderStatusConst.VOID_BILL.getId());
        markAsPostedQuery(datePosted, PostOrderStatusConst.FOR_BILL.getId(), PostOrderStatusConst.BILL.getId());

        CriteriaUpdate<PostPoFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostPoFpo.class);
        Root<PostPoFpo> postPo = criteriaUpdate.from(PostPoFpo.class);

        criteriaUpdate.set(postPo.get(PostPoFpo_.journalPosted), true)
                .set(postPo.get(PostPoFpo_.datePosted), datePosted);

        criteriaUpdate.where(
                getCriteriaBuilder().equal(postPo.get(PostPoFpo_.journalPosted), false),
                getCriteriaBuilder().equal(postPo.get(PostPoFpo_.statusId), PostOrderStatusConst.BILL.getId())
        );
        update(criteriaUpdate);
    }

    /**
     * Updates every row whose status equals forStatusId, with no other filter. It sets the new
     * status, journalPosted true and the given post date in one statement.
     */
    private void markAsPostedQuery(Date datePosted, int forStatusId, int toStatusId) {
        CriteriaUpdate<PostPoFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostPoFpo.class);
        Root<PostPoFpo> postPo = criteriaUpdate.from(PostPoFpo.class);

        criteriaUpdate.set(postPo.get(PostPoFpo_.statusId), toStatusId)
                .set(postPo.get(PostPoFpo_.journalPosted), true)
                .set(postPo.get(PostPoFpo_.datePosted), datePosted);

        criteriaUpdate.where(
                getCriteriaBuilder().equal(postPo.get(PostPoFpo_.statusId), forStatusId)
        );
        update(criteriaUpdate);
    }

    /**
     * Runs three status rollbacks through the helper, then returns BILL rows to FOR_BILL. The
     * window is on dateCreated and inclusive at both ends; a null dateTo leaves it open-ended.
     * Only the BILL rollback also clears journalTxnId and sets journalPosted to false; the helper
     * leaves those two fields as they are.
     */
    public void resetPostStatusSinceDate(Date dateFrom, Date dateTo) {
        resetPostStatusQuery(dateFrom, dateTo, PostOrderStatusConst.ITEM_RECEIPT.getId(), PostOrderStatusConst.FOR_ITEM_RECEIPT.getId());
        resetPostStatusQuery(dateFrom, dateTo, PostOrderStatusConst.VOID_BILL.getId(), PostOrderStatusConst.FOR_VOID_BILL.getId());
        resetPostStatusQuery(dateFrom, dateTo, PostOrderStatusConst.VOID_ITEM_RECEIPT.getId(), PostOrderStatusConst.FOR_VOID_ITEM_RECEIPT.getId());

        CriteriaUpdate<PostPoFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostPoFpo.class);
        Root<PostPoFpo> postPo = criteriaUpdate.from(PostPoFpo.class);

        // A typed nullLiteral is used so the update can assign SQL NULL to the Date column.
        criteriaUpdate.set(postPo.get(PostPoFpo_.datePosted), getCriteriaBuilder().nullLiteral(Date.class))
                .set(postPo.get(PostPoFpo_.journalTxnId), "")
                .set(postPo.get(PostPoFpo_.journalPosted), false)
                .set(postPo.get(PostPoFpo_.extTxnId), "")
                .set(postPo.get(PostPoFpo_.extTxnNumber), 0)
                .set(postPo.get(PostPoFpo_.extTxnHash), "")
                .set(postPo.get(PostPoFpo_.statusId), PostOrderStatusConst.FOR_BILL.getId());

        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(postPo.get(PostPoFpo_.statusId), PostOrderStatusConst.BILL.getId()));
        predicateList.add(getCriteriaBuilder().greaterThanOrEqualTo(postPo.get(PostPoFpo_.dateCreated), dateFrom));
        if (dateTo != null) {
            predicateList.add(getCriteriaBuilder().lessThanOrEqualTo(postPo.get(PostPoFpo_.dateCreated), dateTo));
        }

        criteriaUpdate.where(predicateList.toArray(new Predicate[0]));
        update(criteriaUpdate);
    }

    /**
     * Moves rows in forStatusId with dateCreated in the window to toStatusId. It clears datePosted
     * and the external ID, number and hash, so each row looks unposted again.
     */
    private void resetPostStatusQuery(Date dateFrom, Date dateTo, int forStatusId, int toStatusId) {
        CriteriaUpdate<PostPoFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostPoFpo.class);
        Root<PostPoFpo> postPo = criteriaUpdate.from(PostPoFpo.class);

        criteriaUpdate.set(postPo.get(PostPoFpo_.datePosted), getCriteriaBuilder().nullLiteral(Date.class))
                .set(postPo.get(PostPoFpo_.extTxnId), "")
                .set(postPo.get(PostPoFpo_.extTxnNumber), 0)
                .set(postPo.get(PostPoFpo_.extTxnHash), "")
                .set(postPo.get(PostPoFpo_.statusId), toStatusId);

        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(postPo.get(PostPoFpo_.statusId), forStatusId));
        predicateList.add(getCriteriaBuilder().greaterThanOrEqualTo(postPo.get(PostPoFpo_.dateCreated), dateFrom));
        // Without dateTo, every row created on or after dateFrom in that status is reset.
        if (dateTo != null) {
            predicateList.add(getCriteriaBuilder().lessThanOrEqualTo(postPo.get(PostPoFpo_.dateCreated), 			dateTo));
        }

        criteriaUpdate.where(predicateList.toArray(new Predicate[0]));
        update(criteriaUpdate);
    }
}
