/*
 * Text counterpart of the integer tracking repository: it reads and deletes TrackingTextFpo rows
 * with BaseRepository's helpers, looking up one row by tag and tracking type, or every row of a
 * tracking type whose tag belongs to a given part.
 */
package com.dortevia.entity.inventory;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.TagFpo_;
import com.dortevia.fbdata.inventory.TrackingTextFpo;
import com.dortevia.fbdata.inventory.TrackingTextFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TrackingTextRepository extends BaseRepository<TrackingTextFpo> {

    @Override
    protected Class<TrackingTextFpo> getDataClass() {
        return TrackingTextFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TRACKING;
    }

    /**
     * Delegates to findByAttribute with two attribute/value pairs, so a row is selected only when
     * tag id and tracking type both match.
     */
    public TrackingTextFpo findByTagAndType(long tagId, int partTrackingId) {
        return findByAttribute(
                TrackingTextFpo_.tagId, tagId,
                TrackingTextFpo_.partTrackingId, partTrackingId
        );
    }

    public List<TrackingTextFpo> findAllByPartAndType(int partId, int partTrackingId) {
        CriteriaQuery<TrackingTextFpo> criteriaQuery = getCriteriaBuilder().createQuery(TrackingTextFpo.class);
        Root<TrackingTextFpo> trackingText = criteriaQuery.from(TrackingTextFpo.class);
        // The part id lives on the joined tag, so the filter goes through this inner join; rows
        // lacking a tag never appear.
        Join<TrackingTextFpo, TagFpo> tag = trackingText.join(TrackingTextFpo_.tag, JoinType.INNER);
        // Both conditions must hold: part 12 and type 2 return only type-2 text values on tags of
        // part 12.
        criteriaQuery.where(
                getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId),
                getCriteriaBuilder().equal(trackingText.get(TrackingTextFpo_.partTrackingId), partTrackingId)
        );
        return list(criteriaQuery);
    }

    public void deleteAllByTagId(long tagId) {
        deleteByAttribute(TrackingTextFpo_.tagId, tagId);
    }
}
