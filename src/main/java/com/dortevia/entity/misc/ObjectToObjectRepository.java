/*
 * Queries link rows that pair a first record (tableId1, recordId1) with a second record (tableId2,
 * recordId2) under a typeId. Each finder builds a Criteria query whose where arguments are
 * combined with AND, so a row must match every given value. Matches come back unordered.
 */
package com.dortevia.entity.misc;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.misc.ObjectToObjectFpo;
import com.dortevia.fbdata.misc.ObjectToObjectFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ObjectToObjectRepository extends BaseRepository<ObjectToObjectFpo> {

    @Override
    protected Class<ObjectToObjectFpo> getDataClass() {
        return ObjectToObjectFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.OBJECT_TO_OBJECT;
    }

    /**
     * Matches on the first side only. For example, tableId 5, recordId 42 and typeId 3 return rows
     * with tableId1 = 5, recordId1 = 42 and typeId = 3, whatever their second side holds.
     */
    public List<ObjectToObjectFpo> findByRecord1AndType(int tableId, int recordId, int typeId) {
        CriteriaQuery<ObjectToObjectFpo> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<ObjectToObjectFpo> objectToObject = criteriaQuery.from(getDataClass());
        criteriaQuery.where(
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.tableId1), tableId),
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.recordId1), recordId),
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.typeId), typeId)
        );
        return list(criteriaQuery);
    }

    /**
     * Applies the same filter to tableId2 and recordId2 instead, leaving the first side
     * unconstrained.
     */
    public List<ObjectToObjectFpo> findByRecord2AndType(int tableId, int recordId, int typeId) {
        CriteriaQuery<ObjectToObjectFpo> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<ObjectToObjectFpo> objectToObject = criteriaQuery.from(getDataClass());
        criteriaQuery.where(
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.tableId2), tableId),
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.recordId2), recordId),
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.typeId), typeId)
        );
        return list(criteriaQuery);
    }

    /**
     * Narrows the first-side lookup to links whose second side lies in table tableId2, with any
     * recordId2. For example, (5, 42, 9, 3) returns only rows from record 42 of table 5 to table 9
     * with type 3.
     */
    public List<ObjectToObjectFpo> findByRecord1Table2AndType(int tableId1, int recordId1, int tableId2, int typeId) {
        CriteriaQuery<ObjectToObjectFpo> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<ObjectToObjectFpo> objectToObject = criteriaQuery.from(getDataClass());
        criteriaQuery.where(
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.tableId1), tableId1),
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.recordId1), recordId1),
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.tableId2), tableId2),
                getCriteriaBuilder().equal(objectToObject.get(ObjectToObjectFpo_.typeId), typeId)
        );
        return list(criteriaQuery);
    }

}
