/*
 * Collects the non-serial tracking values of one or more tags as PartTrackingInfoTransformer rows,
 * covering text, integer, decimal and date values. getTrackingNoSerialByTagIds runs buildQuery
 * four times, once per tracking list on TagFpo, appends the results and sorts them by tag id. The
 * single-id method wraps its id in a list and delegates. Each query walks from the tag to its
 * tracking entries and on to the part tracking definition. It left-joins the part's link to that
 * definition to read the primary flag, and it projects the definition fields, the tag ids and the
 * stored value as a string.
 */
package com.dortevia.entity.view;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.inventory.PartToTrackingFpo;
import com.dortevia.fbdata.inventory.PartToTrackingFpo_;
import com.dortevia.fbdata.inventory.PartTrackingFpo;
import com.dortevia.fbdata.inventory.PartTrackingFpo_;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.TagFpo_;
import com.dortevia.fbdata.inventory.TrackingDateFpo_;
import com.dortevia.fbdata.inventory.TrackingDecimalFpo_;
import com.dortevia.fbdata.inventory.TrackingIntegerFpo_;
import com.dortevia.fbdata.inventory.TrackingTextFpo_;
import com.dortevia.fbdata.transformers.part.PartTrackingInfoTransformer;
import com.dortevia.sdk.constants.tracking.PartTrackingTypeConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.metamodel.ListAttribute;
import jakarta.persistence.metamodel.SingularAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class TagTrackingViewRepository<T extends FBData<T>> extends BaseRepository<T> {

    @Override
    protected Class<T> getDataClass() {
        return null;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.UNKNOWN;
    }

    public List<PartTrackingInfoTransformer> getTrackingNoSerialByTagId(long tagId) {
        // A one-element list gives the same result as the list form for that single tag.
        return getTrackingNoSerialByTagIds(Collections.singletonList(tagId));
    }

    public List<PartTrackingInfoTransformer> getTrackingNoSerialByTagIds(List<Long> tagIdList) {
        List<PartTrackingInfoTransformer> result = new ArrayList<>();

        // Each tracking list stores one value kind in its own entity, so each list needs its own
        // query against its own attributes.
        result.addAll(list(buildQuery(TagFpo_.trackingTextList, TrackingTextFpo_.info, TrackingTextFpo_.partTracking, tagIdList)));
        result.addAll(list(buildQuery(TagFpo_.trackingIntegerList, TrackingIntegerFpo_.info, TrackingIntegerFpo_.partTracking, tagIdList)));
        result.addAll(list(buildQuery(TagFpo_.trackingDecimalList, TrackingDecimalFpo_.info, TrackingDecimalFpo_.partTracking, tagIdList)));
        result.addAll(list(buildQuery(TagFpo_.trackingDateList, TrackingDateFpo_.info, TrackingDateFpo_.partTracking, tagIdList)));

        // List.sort is stable, so rows for the same tag id keep query order: text values first,
        // then integer, decimal and date values.
        result.sort(Comparator.comparing(PartTrackingInfoTransformer::getTagTrackingViewTagId));

        return result;
    }

    /**
     * Build query for getting info from one of the 'tracking' lists in TagFpo
     *
     * @param trackingAttribute - from class TagFpo get "tracking" list
     * @param infoAttribute -     generic "info" in one of the sub-tracking classes
     * @param partTrackingAttribute - in the sub-tracking classes get the SingularAttribute joined to "PartTrackingFpo"
     * @param <U> - sub-tracking class
     * @return CriteriaQuery for the specific tracking info found in the sub-tracking list
     */
    private <U> CriteriaQuery<PartTrackingInfoTransformer> buildQuery(ListAttribute<TagFpo, U> trackingAttribute,
                                                                      SingularAttribute<U, ?> infoAttribute,
                                                                      SingularAttribute<U, PartTrackingFpo> partTrackingAttribute,
                                                                      List<Long> tagIdList) {
        CriteriaQuery<PartTrackingInfoTransformer> criteriaQuery = getCriteriaBuilder().createQuery(PartTrackingInfoTransformer.class);
        Root<TagFpo> tag = criteriaQuery.from(TagFpo.class);
        // The left joins keep a tag even when this list has no entry for it, and the isNotNull
        // filter on the tracking id below then removes those empty rows.
        ListJoin<TagFpo, U> tracking = tag.join(trackingAttribute, JoinType.LEFT);
        Join<U, PartTrackingFpo> partTracking = tracking.join(partTrackingAttribute, JoinType.LEFT);
        ListJoin<PartTrackingFpo, PartToTrackingFpo> partToTracking = partTracking.join(PartTrackingFpo_.partToTracking, JoinType.LEFT);

        // The ON clause limits the link to the tag's own part, so primaryFlag describes this
        // part's use of the definition rather than that of any other part sharing it.
        partToTracking.on(
                getCriteriaBuilder().equal(tag.get(TagFpo_.partId), partToTracking.get(PartToTrackingFpo_.partId))
        );

        // The CASE yields the stored value for the listed tracking types and 0 for any other type.
        // The cast to String gives all four value kinds one column type.
        criteriaQuery.multiselect(
                partTracking.get(PartTrackingFpo_.id),
                partTracking.get(PartTrackingFpo_.name),
                partTracking.get(PartTrackingFpo_.abbr),
                partTracking.get(PartTrackingFpo_.description),
                partTracking.get(PartTrackingFpo_.sortOrder),
                partTracking.get(PartTrackingFpo_.typeId),
                tag.get(TagFpo_.id),
                tag.get(TagFpo_.partId),
                getCriteriaBuilder().selectCase(partTracking.get(PartTrackingFpo_.typeId))
                        .when(PartTrackingTypeConst.TEXT.getId(), tracking.get(infoAttribute))
                        .when(PartTrackingTypeConst.DATE.getId(), tracking.get(infoAttribute))
                        .when(PartTrackingTypeConst.DATE_EXPIRE.getId(), tracking.get(infoAttribute))
                        .when(PartTrackingTypeConst.MONEY.getId(), tracking.get(infoAttribute))
                        .when(PartTrackingTypeConst.QUANTITY.getId(), tracking.get(infoAttribute))
                        .when(PartTrackingTypeConst.COUNT.getId(), tracking.get(infoAttribute))
                        .when(PartTrackingTypeConst.CHECK_BOX.getId(), tracking.get(infoAttribute))
                        .otherwise(0).as(String.class),
                partTracking.get(PartTrackingFpo_.activeFlag),
                partToTracking.get(PartToTrackingFpo_.primaryFlag)
        );
        // tagIdList feeds an IN clause, so tags not in the list never appear.
        criteriaQuery.where(getCriteriaBuilder().isNotNull(partTracking.get(PartTrackingFpo_.id)),
                tag.get(TagFpo_.id).in(tagIdList));
        // Grouping by tracking id and tag id leaves at most one row for each definition on each
        // tag, even if the joins match more.
        criteriaQuery.groupBy(partTracking.get(PartTrackingFpo_.id), tag.get(TagFpo_.id));
        criteriaQuery.orderBy(getCriteriaBuilder().asc(tag.get(TagFpo_.id)));

        return criteriaQuery;
    }

}
