/*
 * Queries and deletes cost layers for inventory costing. Most lookups build a JPA criteria query
 * and hand it to the base class's list, getSingleResult or getFirstResult helpers. The part-based
 * FIFO and LIFO lookups share one private query builder. That builder keeps only entered layers
 * with positive quantity and sorts them by creation date, oldest first or newest first. The record
 * lookups match on a table id and record id pair, filtered by a caller-supplied set of status ids.
 */
package com.dortevia.entity.accounting;

import com.evnt.util.Quantity;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.CostLayerFpo;
import com.dortevia.fbdata.accounting.CostLayerFpo_;
import com.dortevia.sdk.constants.CostLayerStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class CostLayerRepository extends BaseRepository<CostLayerFpo> {
    @Override
    protected Class<CostLayerFpo> getDataClass() {
        return CostLayerFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.COST_LAYER;
    }

    /**
     * Convenience overload that restricts the match to layers in the ENTERED status.
     */
    public CostLayerFpo findByTableAndRecordId(int tableId, long recordId) {
        return findByTableAndRecordId(tableId, recordId, new Integer [] {CostLayerStatusConst.ENTERED.getId()});
    }

    /**
     * Matches on table id, record id and any of the given statuses, then returns the single row
     * that the base class's getSingleResult yields.
     */
    public CostLayerFpo findByTableAndRecordId(int tableId, long recordId, Integer [] statusIds) {
        CriteriaQuery<CostLayerFpo> criteriaQuery = getCriteriaBuilder().createQuery(CostLayerFpo.class);
        Root<CostLayerFpo> costLayer = criteriaQuery.from(CostLayerFpo.class);

        criteriaQuery.where(getCriteriaBuilder().equal(costLayer.get(CostLayerFpo_.tableId), tableId),
                getCriteriaBuilder().equal(costLayer.get(CostLayerFpo_.recordId), recordId),
                costLayer.get(CostLayerFpo_.statusId).in((Object []) statusIds));

        return getSingleResult(criteriaQuery);
    }

    /**
     * Same filter as the single-result lookup, but returns every match ordered by creation date,
     * oldest first when ascending is true.
     */
    public List<CostLayerFpo> findAllByTableAndRecordId(int tableId, long recordId, Integer [] statusIds,
                                                        boolean ascending) {
        CriteriaQuery<CostLayerFpo> criteriaQuery = getCriteriaBuilder().createQuery(CostLayerFpo.class);
        Root<CostLayerFpo> costLayer = criteriaQuery.from(CostLayerFpo.class);

        criteriaQuery.where(getCriteriaBuilder().equal(costLayer.get(CostLayerFpo_.tableId), tableId),
                getCriteriaBuilder().equal(costLayer.get(CostLayerFpo_.recordId), recordId),
                costLayer.get(CostLayerFpo_.statusId).in((Object []) statusIds));
        if (ascending) {
            criteriaQuery.orderBy(getCriteriaBuilder().asc(costLayer.get(CostLayerFpo_.dateCreated)));
        } else {
            criteriaQuery.orderBy(getCriteriaBuilder().desc(costLayer.get(CostLayerFpo_.dateCreated)));
        }

        return list(criteriaQuery);
    }

    /**
     * Returns every open layer for the part, oldest first. For layers created at t1 < t2 < t3 with
     * quantities 5, 0 and 3, the result is t1 then t3, because the zero-quantity layer is dropped.
     */
    public List<CostLayerFpo> findFIFO(int partId) {
        return list(findUtil(partId, true));
    }

    public CostLayerFpo findFirstFIFO(int partId) {
        return getFirstResult(findUtil(partId, true));
    }

    /**
     * With the same example, LIFO picks t3, the newest layer that still has quantity.
     */
    public CostLayerFpo findFirstLIFO(int partId) {
        return getFirstResult(findUtil(partId, false));
    }

    /**
     * Builds the shared FIFO/LIFO query without running it, so callers can choose between a full
     * list and only the first row.
     */
    private CriteriaQuery<CostLayerFpo> findUtil(int partId, boolean isAscending) {
        CriteriaQuery<CostLayerFpo> criteriaQuery = getCriteriaBuilder().createQuery(CostLayerFpo.class);
        Root<CostLayerFpo> costLayer = criteriaQuery.from(CostLayerFpo.class);

        criteriaQuery.where(getCriteriaBuilder().equal(costLayer.get(CostLayerFpo_.partId), partId),
                getCriteriaBuilder().greaterThan(costLayer.get(CostLayerFpo_.qty), Quantity.ZERO),
                getCriteriaBuilder().equal(costLayer.get(CostLayerFpo_.statusId), CostLayerStatusConst.ENTERED.getId()));
        if (isAscending) {
            criteriaQuery.orderBy(getCriteriaBuilder().asc(costLayer.get(CostLayerFpo_.dateCreated)));
        } else {
            criteriaQuery.orderBy(getCriteriaBuilder().desc(costLayer.get(CostLayerFpo_.dateCreated)));
        }

        return criteriaQuery;
    }

    /**
     * Unlike the FIFO/LIFO lookups, this applies no status or quantity filter and orders by
     * last-modified date rather than creation date.
     */
    public CostLayerFpo findMostRecentLayer(int partId) {
        CriteriaQuery<CostLayerFpo> criteriaQuery = getCriteriaBuilder().createQuery(CostLayerFpo.class);
        Root<CostLayerFpo> costLayer = criteriaQuery.from(CostLayerFpo.class);

        criteriaQuery.where(getCriteriaBuilder().equal(costLayer.get(CostLayerFpo_.partId), partId));
        criteriaQuery.orderBy(getCriteriaBuilder().desc(costLayer.get(CostLayerFpo_.dateLastModified)));

        return getFirstResult(criteriaQuery);
    }

    /**
     * Removes every layer for the part, whatever its status or quantity.
     */
    public void deleteAllByPartId(int partId) {
        deleteByAttribute(CostLayerFpo_.partId, partId);
    }
}
