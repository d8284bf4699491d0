package com.dortevia.entity.extra;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.general.MemoFpo;
import com.dortevia.fbdata.general.MemoFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Memo repository
 */
@Repository
public class MemoRepository extends BaseRepository<MemoFpo> {
    @Override
    protected Class<MemoFpo> getDataClass() {
        return MemoFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.MEMO;
    }

    /**
     * Find all by table and record ID ordered by the provided field name and direction
     * @param tableId Integer
     * @param recordId Integer
     * @param orderByField String
     * @param orderByDirection String
     * @return List of MemoFpo
     */
    public List<MemoFpo> findAllByTableIdAndRecordId(int tableId, int recordId, String orderByField, String orderByDirection) {
        CriteriaQuery<MemoFpo> criteriaQuery = getCriteriaBuilder().createQuery(MemoFpo.class);
        Root<MemoFpo> memo = criteriaQuery.from(MemoFpo.class);
        // Memos attach to any record through the table id plus record id pair; both must match.
        criteriaQuery.where(getCriteriaBuilder().equal(memo.get(MemoFpo_.tableId), tableId),
                getCriteriaBuilder().equal(memo.get(MemoFpo_.recordId), recordId));
        // With no order field the database returns rows in no guaranteed order.
        if (!Util.isEmpty(orderByField)) {
            // Any direction other than "desc", in any case, including null or empty, sorts
            // ascending.
            if (!Util.isEmpty(orderByDirection) && "desc".equalsIgnoreCase(orderByDirection)) {
                // The field name is resolved as an entity attribute path, so a name that is not a
                // MemoFpo attribute fails when the path is built.
                criteriaQuery.orderBy(getCriteriaBuilder().desc(memo.get(orderByField)));
            } else {
                criteriaQuery.orderBy(getCriteriaBuilder().asc(memo.get(orderByField)));
            }
        }
        return list(criteriaQuery);
    }

    /**
     * Delete memos by table and record ID
     * @param tableId Integer
     * @param recordId Integer
     */
    public void deleteByTableIdAndRecordId(int tableId, int recordId) {
        // Bulk criteria delete; it runs as one statement rather than loading and removing each
        // memo.
        CriteriaDelete<MemoFpo> criteriaQuery = getCriteriaBuilder().createCriteriaDelete(MemoFpo.class);
        Root<MemoFpo> memo = criteriaQuery.from(MemoFpo.class);
        criteriaQuery.where(getCriteriaBuilder().equal(memo.get(MemoFpo_.tableId), tableId),
                getCriteriaBuilder().equal(memo.get(MemoFpo_.recordId), recordId));
        delete(criteriaQuery);
    }
}
