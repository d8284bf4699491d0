/*
 * Repository for post transfer order rows and their posting state. Lookups find a row by xoId with
 * no datePosted, by xoId paired with a statusId, or by status alone in oldest-modified-first
 * order. getCountToBePostedTO counts the rows still waiting, and markAsPosted moves every row in
 * the for-journal-entry status to journal-entry. resetPostStatusSinceDate returns rows created in
 * a date range to for-journal-entry and clears datePosted and the external transaction fields.
 * Reset rows are therefore counted again and caught by the next markAsPosted.
 */
package com.dortevia.entity.accounting;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PostXoFpo;
import com.dortevia.fbdata.accounting.PostXoFpo_;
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
public class PostXoRepository extends BaseRepository<PostXoFpo> {

    @Override
    protected Class<PostXoFpo> getDataClass() {
        return PostXoFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.POST_TRANSFER_ORDER;
    }

    /**
     * Both conditions must hold: the xoId matches and datePosted is null. A row that was posted
     * and later reset by resetPostStatusSinceDate matches again.
     */
    public PostXoFpo findUnPostedByXOId(int xoId) {
        CriteriaQuery<PostXoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostXoFpo.class);
        Root<PostXoFpo> postXo = criteriaQuery.from(PostXoFpo.class);

        criteriaQuery.where(getCriteriaBuilder().equal(postXo.get(PostXoFpo_.xoId), xoId),
                getCriteriaBuilder().isNull(postXo.get(PostXoFpo_.datePosted)));

        return getSingleResult(criteriaQuery);
    }

    /**
     * Sorts ascending on dateLastModified, so the earliest-modified rows come first.
     */
    public List<PostXoFpo> findAllByStatusId(int statusId) {
        CriteriaQuery<PostXoFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostXoFpo.class);
        Root<PostXoFpo> postXo = criteriaQuery.from(PostXoFpo.class);
        criteriaQuery.where(getCriteriaBuilder().equal(postXo.get(PostXoFpo_.statusId), statusId));
        criteriaQuery.orderBy(getCriteriaBuilder().asc(postXo.get(PostXoFpo_.dateLastModified)));
        return list(criteriaQuery);
    }

    /**
     * Passes two attribute-value pairs to the inherited lookup, which returns a single row.
     * findAllByXOId passes the same pair and returns every match.
     */
    public PostXoFpo findByXOId(int xoId, int statusId) {
        return findByAttribute(PostXoFpo_.xoId, xoId, PostXoFpo_.statusId, statusId);
    }

    public List<PostXoFpo> findAllByXOId(int xoId, int statusId) {
        return findAllByAttribute(PostXoFpo_.xoId, xoId, PostXoFpo_.statusId, statusId);
    }

    /**
     * A row counts if datePosted is null or its status is for-void-journal-entry, so a posted row
     * waiting to be voided is still counted. A row meeting both conditions is counted once.
     * Example: one unposted row plus one posted row in void status gives 2.
     */
    public int getCountToBePostedTO() {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<PostXoFpo> postXo = criteriaQuery.from(PostXoFpo.class);
        criteriaQuery.select(getCriteriaBuilder().count(postXo.get(PostXoFpo_.id)));
        criteriaQuery.where(
                getCriteriaBuilder().or(
                        getCriteriaBuilder().isNull(postXo.get(PostXoFpo_.datePosted)),
                        getCriteriaBuilder().equal(postXo.get(PostXoFpo_.statusId), PostOrderStatusConst.FOR_VOID_JOURNAL_ENTRY.getId()))
        );

        return getSingleResult(criteriaQuery).intValue();
    }

    /**
     * The two set calls can be chained because CriteriaUpdate.set returns the same update. Rows in
     * journal-entry or any other status keep their values.
     */
    public void markAsPosted(Date datePosted) {
        CriteriaUpdate<PostXoFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostXoFpo.class);
        Root<PostXoFpo> postXo = criteriaUpdate.from(PostXoFpo.class);
        criteriaUpdate.set(postXo.get(PostXoFpo_.statusId), PostOrderStatusConst.JOURNAL_ENTRY.getId()).set(postXo.get(PostXoFpo_.datePosted), datePosted);
        criteriaUpdate.where(getCriteriaBuilder().equal(postXo.get(PostXoFpo_.statusId), PostOrderStatusConst.FOR_JOURNAL_ENTRY.getId()));
        update(criteriaUpdate);

    }

    /**
     * Uses the same range rule as the work order reset: dateCreated must be at or after dateFrom,
     * and at or before dateTo only when dateTo is not null.
     */
    public void resetPostStatusSinceDate(Date dateFrom, Date dateTo) {
        CriteriaUpdate<PostXoFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostXoFpo.class);
        Root<PostXoFpo> postXo = criteriaUpdate.from(PostXoFpo.class);
        criteriaUpdate.set(postXo.get(PostXoFpo_.datePosted), getCriteriaBuilder().nullLiteral(Date.class))
                .set(postXo.get(PostXoFpo_.extTxnId), "")
                .set(postXo.get(PostXoFpo_.extTxnNumber), 0)
                .set(postXo.get(PostXoFpo_.extTxnHash), "")
                .set(postXo.get(PostXoFpo_.extRefNumber), "")
                .set(postXo.get(PostXoFpo_.statusId), PostOrderStatusConst.FOR_JOURNAL_ENTRY.getId());
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().greaterThanOrEqualTo(postXo.get(PostXoFpo_.dateCreated), dateFrom));
        if (dateTo != null) {
            predicateList.add(getCriteriaBuilder().lessThanOrEqualTo(postXo.get(PostXoFpo_.dateCreated), dateTo));
        }
        criteriaUpdate.where(predicateList.toArray(new Predicate[0]));
        update(criteriaUpdate);
    }

}
