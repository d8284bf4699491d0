/*
 * Queries RMA line items. It fetches a return's items in line order, checks whether a list item id
 * is used as any item's issue or resolution, and computes the next line number for a return. Each
 * method builds its own criteria query and runs it through inherited helpers.
 */
package com.dortevia.entity.sales;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.sales.RmaItemFpo;
import com.dortevia.fbdata.sales.RmaItemFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class RmaItemRepository extends BaseRepository<RmaItemFpo> {

    @Override
    protected Class<RmaItemFpo> getDataClass() {
        return RmaItemFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.RMA_ITEM;
    }

    public List<RmaItemFpo> findAllByRmaId(int rmaId) {
        CriteriaQuery<RmaItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(RmaItemFpo.class);
        Root<RmaItemFpo> rmaItem = criteriaQuery.from(RmaItemFpo.class);
        criteriaQuery.where(getCriteriaBuilder().equal(rmaItem.get(RmaItemFpo_.rmaId), rmaId));
        // Sorting by lineNum returns items in line-number order rather than storage order.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(rmaItem.get(RmaItemFpo_.lineNum)));

        return list(criteriaQuery);
    }

    public boolean isListItemUsed(int listItemId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<RmaItemFpo> rmaItem = criteriaQuery.from(RmaItemFpo.class);
        // Each matching row yields the constant 1, so no entity is loaded; only whether a first
        // row exists matters.
        criteriaQuery.select(getCriteriaBuilder().literal(1));
        // Putting the id on the left of IN tests it against both columns at once, so a match in
        // either resolutionId or issueId counts as used.
        criteriaQuery.where(getCriteriaBuilder().literal(listItemId).in(rmaItem.get(RmaItemFpo_.resolutionId), rmaItem.get(RmaItemFpo_.issueId)));

        return getFirstResult(criteriaQuery) != null;
    }

    public int getNextLineNum(int rmaId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<RmaItemFpo> rmaItem = criteriaQuery.from(RmaItemFpo.class);
        criteriaQuery.select(getCriteriaBuilder().max(rmaItem.get(RmaItemFpo_.lineNum)));
        criteriaQuery.where(getCriteriaBuilder().equal(rmaItem.get(RmaItemFpo_.rmaId), rmaId));

        Integer maxLineNum = getSingleResult(criteriaQuery);
        if (maxLineNum == null) {
            return 1;
        }
        return maxLineNum + 1;
    }
}
