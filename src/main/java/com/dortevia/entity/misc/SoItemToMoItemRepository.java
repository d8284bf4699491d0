/*
 * Stores and queries rows that link a sales-order item id to a manufacture-order item id, on top
 * of a generic base repository. Lookups and deletes by either item id pass a metamodel attribute
 * to the base helpers, while the lookup by manufacture order builds its own criteria query that
 * joins through the linked manufacture-order item.
 */
package com.dortevia.entity.misc;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderItemFpo_;
import com.dortevia.fbdata.misc.SoItemToMoItemFpo;
import com.dortevia.fbdata.misc.SoItemToMoItemFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.List;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class SoItemToMoItemRepository extends BaseRepository<SoItemToMoItemFpo> {

    @Override
    protected Class<SoItemToMoItemFpo> getDataClass() {
        return SoItemToMoItemFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.SO_ITEM_TO_MO_ITEM;
    }

    /**
     * Matches on the soItemId attribute, so one sales-order item can yield several linked rows.
     */
    public List<SoItemToMoItemFpo> findAllBySoItemId(int soItemId) {
        return findAllByAttribute(SoItemToMoItemFpo_.soItemId, soItemId);
    }

    public void deleteAllByMoItemId(int moItemId) {
        deleteByAttribute(SoItemToMoItemFpo_.moItemId, moItemId);
    }

    public List<SoItemToMoItemFpo> findAllByMoItemId(int moItemId) {
        return findAllByAttribute(SoItemToMoItemFpo_.moItemId, moItemId);
    }

    /**
     * Filters on the order id held by the joined manufacture-order item rather than on a column of
     * the link row itself.
     */
    public List<SoItemToMoItemFpo> findAllByMoId(int moId) {
        CriteriaQuery<SoItemToMoItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(SoItemToMoItemFpo.class);
        Root<SoItemToMoItemFpo> soItemToMoItem = criteriaQuery.from(SoItemToMoItemFpo.class);
        // The inner join drops link rows with no matching manufacture-order item.
        Join<SoItemToMoItemFpo, ManufactureOrderItemFpo> moItem =
                soItemToMoItem.join(SoItemToMoItemFpo_.moItem, JoinType.INNER);
        criteriaQuery.where(getCriteriaBuilder().equal(moItem.get(ManufactureOrderItemFpo_.moId), moId));
        return list(criteriaQuery);
    }

}
