/*
 * Looks up, lists and bulk-deletes AsAccountFpo rows through JPA criteria queries, building each
 * query here and handing it to BaseRepository helpers that clear the persistence context, run the
 * query and turn a missing row into null.
 */
package com.dortevia.entity;

import com.dortevia.fbdata.accounting.AsAccountFpo;
import com.dortevia.fbdata.accounting.AsAccountFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AsAccountRepository extends BaseRepository<AsAccountFpo> {

    @Override
    protected Class<AsAccountFpo> getDataClass() {
        return AsAccountFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.AS_ACCOUNT;
    }

    /**
     * A null name returns null without querying; otherwise the trimmed name is matched through
     * criteriaUtil.likeIgnoreCase, and when no row or more than one row matches, getSingleResult
     * gives null.
     */
    public AsAccountFpo findByName(String name) {
        if (name == null) {
            return null;
        }

        CriteriaQuery<AsAccountFpo> criteriaQuery = getCriteriaBuilder().createQuery(AsAccountFpo.class);
        Root<AsAccountFpo> asAccount = criteriaQuery.from(AsAccountFpo.class);

        criteriaQuery
                .where(criteriaUtil.likeIgnoreCase(asAccount.get(AsAccountFpo_.name), name.trim()));

        return getSingleResult(criteriaQuery);
    }

    /**
     * Unlike findByName, the id is neither null-checked nor trimmed before the match.
     */
    public AsAccountFpo findByAccountingId(String accountingId) {
        CriteriaQuery<AsAccountFpo> criteriaQuery = getCriteriaBuilder().createQuery(AsAccountFpo.class);
        Root<AsAccountFpo> asAccount = criteriaQuery.from(AsAccountFpo.class);

        criteriaQuery
                .where(criteriaUtil.likeIgnoreCase(asAccount.get(AsAccountFpo_.accountingId), accountingId));

        return getSingleResult(criteriaQuery);
    }

    public List<AsAccountFpo> findAllByActiveFlag(boolean activeFlag) {
        return findAllByAttribute(AsAccountFpo_.activeFlag, activeFlag);
    }

    public void clearAccounts() {
        CriteriaDelete<AsAccountFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(AsAccountFpo.class);
        Root<AsAccountFpo> asAccount = criteriaDelete.from(AsAccountFpo.class);

        // Every row with an id above zero is removed in one bulk statement, and the delete helper
        // clears the persistence context before running it.
        criteriaDelete
                .where(getCriteriaBuilder().gt(asAccount.get(AsAccountFpo_.id), 0));

        delete(criteriaDelete);
    }


}
