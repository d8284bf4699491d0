/*
 * Repository for post transfer order item rows, each linked to a parent post transfer order. It
 * finds an item whose parent is still unposted, lists the items of one parent, and bulk-deletes
 * items by parent id.
 */
package com.dortevia.entity.accounting;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PostXoFpo;
import com.dortevia.fbdata.accounting.PostXoFpo_;
import com.dortevia.fbdata.accounting.PostXoItemFpo;
import com.dortevia.fbdata.accounting.PostXoItemFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PostXoItemRepository extends BaseRepository<PostXoItemFpo> {

    @Override
    protected Class<PostXoItemFpo> getDataClass() {
        return PostXoItemFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.POST_TRANSFER_ORDER_ITEM;
    }

    /**
     * Each item is inner-joined to its parent through postXO, so an item without a parent row
     * never matches. The item's recordId must equal the itemId argument, and the parent's
     * datePosted must be null.
     */
    public PostXoItemFpo findByRecordIdUnposted(int itemId) {
        CriteriaQuery<PostXoItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(PostXoItemFpo.class);
        Root<PostXoItemFpo> postXoItem = criteriaQuery.from(PostXoItemFpo.class);
        Join<PostXoItemFpo, PostXoFpo> postXo = postXoItem.join(PostXoItemFpo_.postXO, JoinType.INNER);

        criteriaQuery.where(new Predicate[]{getCriteriaBuilder().equal(postXoItem.get(PostXoItemFpo_.recordId), itemId), getCriteriaBuilder().isNull(postXo.get(PostXoFpo_.datePosted))});

        return getSingleResult(criteriaQuery);
    }

    public List<PostXoItemFpo> findAllByPostXOId(int postXoId){
        return findAllByAttribute(PostXoItemFpo_.postXOId, postXoId);
    }

    /**
     * Removes every item whose postXOId equals the argument, using the inherited attribute delete.
     */
    public void deleteAllByPostXoId(int postXoId){
         deleteByAttribute(PostXoItemFpo_.postXOId, postXoId);
    }

}
