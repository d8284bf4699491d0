/*
 * Spring repository for TrackingDecimalFpo rows, keyed by tag and part tracking type. It reports
 * the same TRACKING code object as the date repository and mirrors its lookup, part search and
 * delete-by-tag methods.
 */
package com.dortevia.entity.inventory;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.TagFpo_;
import com.dortevia.fbdata.inventory.TrackingDecimalFpo;
import com.dortevia.fbdata.inventory.TrackingDecimalFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TrackingDecimalRepository extends BaseRepository<TrackingDecimalFpo> {

    @Override
    protected Class<TrackingDecimalFpo> getDataClass() {
        return TrackingDecimalFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TRACKING;
    }

    /**
     * Both tagId and partTrackingId must match, and the lookup goes through the inherited
     * findByAttribute helper.
     */
    public TrackingDecimalFpo findByTagAndType(long tagId, int partTrackingId) {
        return findByAttribute(TrackingDecimalFpo_.tagId, tagId, TrackingDecimalFpo_.partTrackingId, partTrackingId);
    }

    /**
     * Finds decimal values of one tracking type for every tag of a part. A part with three tags
     * holding this type yields three rows.
     */
    public List<TrackingDecimalFpo> findAllByPartAndType(int partId, int partTrackingId) {
        CriteriaQuery<TrackingDecimalFpo> criteriaQuery = getCriteriaBuilder().createQuery(TrackingDecimalFpo.class);
        Root<TrackingDecimalFpo> trackingDecimal = criteriaQuery.from(TrackingDecimalFpo.class);
        // The inner join leaves out decimal rows whose tag is missing. The part id lives on the
        // tag, so the filter cannot run without this join.
        Join<TrackingDecimalFpo, TagFpo> tag = trackingDecimal.join(TrackingDecimalFpo_.tag, JoinType.INNER);

        criteriaQuery.where(
                getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId),
                getCriteriaBuilder().equal(trackingDecimal.get(TrackingDecimalFpo_.partTrackingId), partTrackingId)
        );

        return list(criteriaQuery);
    }

    /**
     * Bulk deletes every decimal row of the tag, regardless of its tracking type.
     */
    public void deleteAllByTagId(long tagId) {
        deleteByAttribute(TrackingDecimalFpo_.tagId, tagId);
    }
}
