/*
 * Gives query and delete access to TrackingIntegerFpo rows through BaseRepository's generic
 * helpers, which take the entity type from getDataClass. Rows are found either for one tag and
 * tracking type, or for one tracking type across all tags of a part by joining each row to its
 * TagFpo.
 */
package com.dortevia.entity.inventory;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.TagFpo_;
import com.dortevia.fbdata.inventory.TrackingIntegerFpo;
import com.dortevia.fbdata.inventory.TrackingIntegerFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TrackingIntegerRepository extends BaseRepository<TrackingIntegerFpo> {

    @Override
    protected Class<TrackingIntegerFpo> getDataClass() {
        return TrackingIntegerFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TRACKING;
    }

    /**
     * Both attribute/value pairs go to the inherited findByAttribute, so the row must match the
     * tag id and the tracking type together.
     */
    public TrackingIntegerFpo findByTagAndType(long tagId, int partTrackingId) {
        return findByAttribute(
                TrackingIntegerFpo_.tagId, tagId,
                TrackingIntegerFpo_.partTrackingId, partTrackingId
        );
    }

    public List<TrackingIntegerFpo> findAllByPartAndType(int partId, int partTrackingId) {
        CriteriaQuery<TrackingIntegerFpo> criteriaQuery = getCriteriaBuilder().createQuery(TrackingIntegerFpo.class);
        Root<TrackingIntegerFpo> trackingInteger = criteriaQuery.from(TrackingIntegerFpo.class);
        // The inner join reaches the tag's partId for filtering and leaves out rows with no
        // matching tag.
        Join<TrackingIntegerFpo, TagFpo> tag = trackingInteger.join(TrackingIntegerFpo_.tag, JoinType.INNER);
        // Predicates passed together are ANDed: partId 7 with type 3 yields only type-3 values on
        // tags of part 7.
        criteriaQuery.where(
                getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId),
                getCriteriaBuilder().equal(trackingInteger.get(TrackingIntegerFpo_.partTrackingId), partTrackingId)
        );
        return list(criteriaQuery);
    }

    public void deleteAllByTagId(long tagId) {
        deleteByAttribute(TrackingIntegerFpo_.tagId, tagId);
    }
}
