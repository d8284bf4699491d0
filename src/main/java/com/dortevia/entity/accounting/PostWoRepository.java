/*
 * Repository for post work order rows and their posting state. Rows with no datePosted are counted
 * as waiting to be posted. markAsPosted moves every row in the for-journal-entry status to the
 * journal-entry status in one bulk update. resetPostStatusSinceDate returns rows created in a date
 * range to the for-journal-entry status and clears their posting data. Because the reset nulls
 * datePosted and sets the status that markAsPosted filters on, reset rows are counted again and
 * are picked up by the next markAsPosted call.
 */
package com.dortevia.entity.accounting;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PostWoFpo;
import com.dortevia.fbdata.accounting.PostWoFpo_;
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
public class PostWoRepository extends BaseRepository<PostWoFpo> {

    @Override
    protected Class<PostWoFpo> getDataClass() {
        return PostWoFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.POST_WO;
    }

    public List<PostWoFpo> findAllByStatusId(int statusId) {
        return findAllByAttribute(PostWoFpo_.statusId, statusId);
    }

    /**
     * Counts the ids of rows whose datePosted is null. The database count comes back as a Long and
     * is narrowed with intValue.
     */
    public int getCountToBePostedWO() {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<PostWoFpo> postWo = criteriaQuery.from(PostWoFpo.class);
        criteriaQuery.select(getCriteriaBuilder().count(postWo.get(PostWoFpo_.id)));
        criteriaQuery.where(getCriteriaBuilder().isNull(postWo.get(PostWoFpo_.datePosted)));

        return getSingleResult(criteriaQuery).intValue();
    }

    /**
     * Rows in any other status are left untouched. A second call with a different date therefore
     * changes nothing, unless rows were reset in between.
     */
    public void markAsPosted(Date datePosted) {
        CriteriaUpdate<PostWoFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostWoFpo.class);
        Root<PostWoFpo> postWo = criteriaUpdate.from(PostWoFpo.class);
        criteriaUpdate.set(postWo.get(PostWoFpo_.statusId), PostOrderStatusConst.JOURNAL_ENTRY.getId());
        criteriaUpdate.set(postWo.get(PostWoFpo_.datePosted), datePosted);
        criteriaUpdate.where(getCriteriaBuilder().equal(postWo.get(PostWoFpo_.statusId), PostOrderStatusConst.FOR_JOURNAL_ENTRY.getId()));
        update(criteriaUpdate);

    }

    /**
     * dateFrom is an inclusive lower bound on dateCreated. dateTo is an inclusive upper bound, or
     * no bound at all when it is null. extTxnNumber is set to zero, while the text fields become
     * empty strings.
     */
    public void resetPostStatusSinceDate(Date dateFrom, Date dateTo) {
        CriteriaUpdate<PostWoFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostWoFpo.class);
        Root<PostWoFpo> postWo = criteriaUpdate.from(PostWoFpo.class);
        criteriaUpdate.set(postWo.get(PostWoFpo_.datePosted), getCriteriaBuilder().nullLiteral(Date.class));
        criteriaUpdate.set(postWo.get(PostWoFpo_.extTxnId), "");
        criteriaUpdate.set(postWo.get(PostWoFpo_.extTxnNumber), 0);
        criteriaUpdate.set(postWo.get(PostWoFpo_.extTxnHash), "");
        criteriaUpdate.set(postWo.get(PostWoFpo_.extRefNumber), "");
        criteriaUpdate.set(postWo.get(PostWoFpo_.statusId), PostOrderStatusConst.FOR_JOURNAL_ENTRY.getId());
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().greaterThanOrEqualTo(postWo.get(PostWoFpo_.dateCreated), dateFrom));
        if (dateTo != null) {
            predicateList.add(getCriteriaBuilder().lessThanOrEqualTo(postWo.get(PostWoFpo_.dateCreated), dateTo));
        }
        criteriaUpdate.where(predicateList.toArray(new Predicate[0]));
        update(criteriaUpdate);
    }

}
