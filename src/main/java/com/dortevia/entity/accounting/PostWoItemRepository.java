/*
 * Repository for post work order item rows. It reads the items that belong to one post work order,
 * or the item for one work order item, and it can bulk-clear the external transaction links of
 * items created in a date range. The range reset uses the same dateCreated bounds as the reset in
 * the post work order repository, which clears the parent rows' posting state.
 */
package com.dortevia.entity.accounting;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PostWoItemFpo;
import com.dortevia.fbdata.accounting.PostWoItemFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PostWoItemRepository extends BaseRepository<PostWoItemFpo> {

    @Override
    protected Class<PostWoItemFpo> getDataClass() {
        return PostWoItemFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.POST_WO_ITEM;
    }

    public List<PostWoItemFpo> findAllByPostWoId(int postWoId) {
        return findAllByAttribute(PostWoItemFpo_.postWoId, postWoId);
    }

    public PostWoItemFpo findByWoItemId(int woItemId) {
        return findByAttribute(PostWoItemFpo_.woItemId, woItemId);
    }

    /**
     * This is a bulk update, so no entities are loaded. The three external transaction fields are
     * set to empty strings, not null, on every item whose dateCreated is at or after dateFrom and,
     * when dateTo is given, at or before it. A null dateTo leaves the range open-ended.
     */
    public void resetPostStatusSinceDate(Date dateFrom, Date dateTo) {
        CriteriaUpdate<PostWoItemFpo> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(PostWoItemFpo.class);
        Root<PostWoItemFpo> postWoItem = criteriaUpdate.from(PostWoItemFpo.class);
        criteriaUpdate.set(postWoItem.get(PostWoItemFpo_.extTxnId), "");
        criteriaUpdate.set(postWoItem.get(PostWoItemFpo_.extTxnLineId), "");
        criteriaUpdate.set(postWoItem.get(PostWoItemFpo_.extTxnHash), "");
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().greaterThanOrEqualTo(postWoItem.get(PostWoItemFpo_.dateCreated), dateFrom));
        if (dateTo != null) {
            predicateList.add(getCriteriaBuilder().lessThanOrEqualTo(postWoItem.get(PostWoItemFpo_.dateCreated), dateTo));
        }
        criteriaUpdate.where(predicateList.toArray(new Predicate[0]));
        update(criteriaUpdate);
    }
}
