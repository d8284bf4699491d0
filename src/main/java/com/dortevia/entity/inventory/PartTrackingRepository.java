/*
 * Queries tracking type definitions per part through the link table, by name, in sort order, and
 * for name uniqueness. The per-part query returns PartTrackingPrimaryTransformer projections that
 * combine tracking type columns with the link's per-part values. Name comparisons go through
 * criteriaUtil.equalIgnoreCase, so lookups ignore case.
 */
package com.dortevia.entity.inventory;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.PartToTrackingFpo;
import com.dortevia.fbdata.inventory.PartToTrackingFpo_;
import com.dortevia.fbdata.inventory.PartTrackingFpo;
import com.dortevia.fbdata.inventory.PartTrackingFpo_;
import com.dortevia.fbdata.transformers.part.PartTrackingPrimaryTransformer;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PartTrackingRepository extends BaseRepository<PartTrackingFpo> {

    @Override
    protected Class<PartTrackingFpo> getDataClass() {
        return PartTrackingFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TRACKING;
    }


    /**
     * Only tracking types linked to the part are returned, because the INNER join drops types with
     * no link row and the where clause keeps only this part's links. Results follow sortOrder.
     */
    public List<PartTrackingPrimaryTransformer> findAllByPartId(int partId) {

        CriteriaQuery<PartTrackingPrimaryTransformer> criteriaQuery =
                getCriteriaBuilder().createQuery(PartTrackingPrimaryTransformer.class);

        Root<PartTrackingFpo> partTracking = criteriaQuery.from(PartTrackingFpo.class);
        ListJoin<PartTrackingFpo, PartToTrackingFpo> partToTracking = partTracking.join(PartTrackingFpo_.partToTracking, JoinType.INNER);

        // This is a constructor projection, so the argument order must match
        // PartTrackingPrimaryTransformer. primaryFlag and nextValue come from the link row; all
        // other values come from the tracking type.
        criteriaQuery.multiselect(
                partTracking.get(PartTrackingFpo_.id),
                partTracking.get(PartTrackingFpo_.typeId),
                partTracking.get(PartTrackingFpo_.name),
                partTracking.get(PartTrackingFpo_.abbr),
                partTracking.get(PartTrackingFpo_.description),
                partTracking.get(PartTrackingFpo_.sortOrder),
                partTracking.get(PartTrackingFpo_.activeFlag),
                partToTracking.get(PartToTrackingFpo_.primaryFlag),
                partToTracking.get(PartToTrackingFpo_.nextValue),
                partTracking.get(PartTrackingFpo_.gs1Code)
        );

        criteriaQuery.where(
                getCriteriaBuilder().equal(partToTracking.get(PartToTrackingFpo_.partId), partId)
        );

        criteriaQuery.orderBy(getCriteriaBuilder().asc(partTracking.get(PartTrackingFpo_.sortOrder)));

        return list(criteriaQuery);
    }

    /**
     * No select is set, so the single root entity is the result. The name is matched ignoring
     * case.
     */
    public PartTrackingFpo findByName(String name) {
        CriteriaQuery<PartTrackingFpo> criteriaQuery = getCriteriaBuilder().createQuery(PartTrackingFpo.class);
        Root<PartTrackingFpo> partTracking = criteriaQuery.from(PartTrackingFpo.class);
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(partTracking.get(PartTrackingFpo_.name), name));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Overrides the inherited findAll only to order the tracking types by sortOrder.
     */
    @Override
    public List<PartTrackingFpo> findAll() {
        CriteriaQuery<PartTrackingFpo> criteriaQuery = getCriteriaBuilder().createQuery(PartTrackingFpo.class);
        Root<PartTrackingFpo> partTracking = criteriaQuery.from(PartTrackingFpo.class);
        criteriaQuery.orderBy(getCriteriaBuilder().asc(partTracking.get(PartTrackingFpo_.sortOrder)));
        return list(criteriaQuery);
    }


    /**
     * Collects the ids of types whose name matches ignoring case, passing 41 as the third argument
     * to equalIgnoreCase. It then lets isUnique judge those ids against the given id.
     */
    public boolean isTrackingNameUnique(int id, String name) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<PartTrackingFpo> partTracking = criteriaQuery.from(PartTrackingFpo.class);
        criteriaQuery.select(partTracking.get(PartTrackingFpo_.id));
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(partTracking.get(PartTrackingFpo_.name), name, 41));
        return isUnique(criteriaQuery, id);
    }



}
