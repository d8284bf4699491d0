/*
 * Spring repository for TrackingDateFpo rows, each tied to a tag and a part tracking type. It
 * reuses the BaseRepository helpers for lookup and delete. Its one hand-built Criteria query
 * reaches the part through the tag.
 */
package com.dortevia.entity.inventory;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.TagFpo_;
import com.dortevia.fbdata.inventory.TrackingDateFpo;
import com.dortevia.fbdata.inventory.TrackingDateFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TrackingDateRepository extends BaseRepository<TrackingDateFpo> {

    @Override
    protected Class<TrackingDateFpo> getDataClass() {
        return TrackingDateFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TRACKING;
    }

    /**
     * Filters on tagId and partTrackingId together through one call to the inherited
     * findByAttribute helper.
     */
    public TrackingDateFpo findByTagAndType(long tagId, int partTrackingId) {
        return findByAttribute(TrackingDateFpo_.tagId, tagId, TrackingDateFpo_.partTrackingId, partTrackingId);
    }

    public List<TrackingDateFpo> findAllByPartAndType(int partId, int partTrackingId) {
        CriteriaQuery<TrackingDateFpo> criteriaQuery = getCriteriaBuilder().createQuery(TrackingDateFpo.class);
        Root<TrackingDateFpo> trackingDate = criteriaQuery.from(TrackingDateFpo.class);
        // This is an inner join, so date rows without a tag drop out. The partId filter below can
        // only be read from the tag.
        Join<TrackingDateFpo, TagFpo> tag = trackingDate.join(TrackingDateFpo_.tag, JoinType.INNER);

        criteriaQuery.where(
                getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partId),
                getCriteriaBuilder().equal(trackingDate.get(TrackingDateFpo_.partTrackingId), partTrackingId)
        );

        return list(criteriaQuery);
    }

    /**
     * Removes all date rows of the tag, of every tracking type, with one inherited bulk delete.
     */
    public void deleteAllByTagId(long tagId) {
        deleteByAttribute(TrackingDateFpo_.tagId, tagId);
    }

}
