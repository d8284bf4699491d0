/*
 * Lists the serial rows of one tag from the tag-serial view in serial id order, optionally leaving
 * out rows whose committed flag is set.
 */
package com.dortevia.entity.view;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.views.TagSerialViewFpo;
import com.dortevia.fbdata.views.TagSerialViewFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TagSerialViewRepository extends BaseRepository {

    @Override
    protected Class getDataClass() {
        return TagSerialViewFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.UNKNOWN;
    }

    /**
     * With getCommitted true, every serial of the tag is returned. With false, a
     * committedFlag-is-false condition is added, so only uncommitted serials remain.
     */
    public List<TagSerialViewFpo> findTrackingSerials(long tagId, boolean getCommitted) {
        CriteriaQuery<TagSerialViewFpo> criteriaQuery = getCriteriaBuilder().createQuery(TagSerialViewFpo.class);
        Root<TagSerialViewFpo> tagSerialView = criteriaQuery.from(TagSerialViewFpo.class);

        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(tagSerialView.get(TagSerialViewFpo_.tagId), tagId));
        if (!getCommitted) {
            predicateList.add(getCriteriaBuilder().isFalse(tagSerialView.get(TagSerialViewFpo_.committedFlag)));
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));
        // Ascending serialId gives callers a fixed order for the same data.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(tagSerialView.get(TagSerialViewFpo_.serialId)));

        return list(criteriaQuery);
    }
}
