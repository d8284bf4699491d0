/*
 * Reads and bulk-deletes part reorder rows, each tied to a part and optionally to a location
 * group. A null locationGroupId marks the row that findByPartCompanyWide selects. The finders
 * build Criteria queries run by the inherited list and single-result helpers, and the deletes go
 * through the inherited delete helper.
 */
package com.dortevia.entity.part;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.part.PartReorderFpo;
import com.dortevia.fbdata.part.PartReorderFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PartReorderRepository extends BaseRepository<PartReorderFpo> {

    @Override
    protected Class<PartReorderFpo> getDataClass() {
        return PartReorderFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.PART_REORDER;
    }

    public List<PartReorderFpo> findAllByPartId(int partId) {
        return findAllByAttribute(PartReorderFpo_.partId, partId);
    }

    public List<PartReorderFpo> findAllByPartAndLocationGroup(int partId, int locationGroupId) {
        CriteriaQuery<PartReorderFpo> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<PartReorderFpo> partReorder = criteriaQuery.from(getDataClass());
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(
                getCriteriaBuilder().equal(partReorder.get(PartReorderFpo_.partId), partId)
        );

        // A locationGroupId of zero or below adds no location filter. For example, (7, 0) returns
        // every row for part 7, including any with a null group, while (7, 3) returns only rows
        // for group 3.
        if (locationGroupId > 0) {
            predicateList.add(
                    getCriteriaBuilder().equal(partReorder.get(PartReorderFpo_.locationGroupId), locationGroupId
                    )
            );
        }

        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return list(criteriaQuery);
    }

    /**
     * Selects the part's row whose locationGroupId is null; how zero or several such rows are
     * handled is left to getSingleResult.
     */
    public PartReorderFpo findByPartCompanyWide(int partId) {
        CriteriaQuery<PartReorderFpo> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<PartReorderFpo> partReorder = criteriaQuery.from(getDataClass());
        criteriaQuery.where(
                getCriteriaBuilder().equal(partReorder.get(PartReorderFpo_.partId), partId),
                getCriteriaBuilder().isNull(partReorder.get(PartReorderFpo_.locationGroupId))
        );
        return getSingleResult(criteriaQuery);
    }

    public void deleteAllByPartId(int partId) {
        CriteriaDelete<PartReorderFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(getDataClass());
        Root<PartReorderFpo> partReorder = criteriaDelete.from(getDataClass());
        criteriaDelete.where(
                getCriteriaBuilder().equal(partReorder.get(PartReorderFpo_.partId), partId)
        );
        delete(criteriaDelete);
    }

    public void deleteAll() {
        CriteriaDelete<PartReorderFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(getDataClass());
        // The root must still be declared. With no where clause, the delete removes every row in
        // the table.
        criteriaDelete.from(getDataClass());
        delete(criteriaDelete);
    }

}
