/*
 * Queries account groups for an account, by name, and for name uniqueness. Each method builds a
 * Criteria query on the group entity and runs it through the inherited list, getSingleResult or
 * isUnique helper.
 */
package com.dortevia.entity.accounts;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounts.AccountGroupFpo;
import com.dortevia.fbdata.accounts.AccountGroupFpo_;
import com.dortevia.fbdata.accounts.AccountGroupRelationFpo;
import com.dortevia.fbdata.accounts.AccountGroupRelationFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AccountGroupRepository extends BaseRepository<AccountGroupFpo> {
    @Override
    protected Class<AccountGroupFpo> getDataClass() {
        return AccountGroupFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.ACCOUNT;
    }

    /**
     * Inner-joins each group to its relation rows and keeps rows whose relation has the given
     * account id, so groups with no link to the account drop out. The query is not distinct, so
     * each matching relation yields one row.
     */
    public List<AccountGroupFpo> getAccountGroupsByAccountId(int accountId) {
        CriteriaQuery<AccountGroupFpo> criteriaQuery = getCriteriaBuilder().createQuery(AccountGroupFpo.class);
        Root<AccountGroupFpo> accountGroup = criteriaQuery.from(AccountGroupFpo.class);
        ListJoin<AccountGroupFpo, AccountGroupRelationFpo> accountGroupRelation = accountGroup.join(AccountGroupFpo_.accountGroupRelationList, JoinType.INNER);
        criteriaQuery.where(getCriteriaBuilder().equal(accountGroupRelation.get(AccountGroupRelationFpo_.accountId), accountId));
        return list(criteriaQuery);
    }

    public AccountGroupFpo findByNameInsensitive(String name) {
        CriteriaQuery<AccountGroupFpo> criteriaQuery = getCriteriaBuilder().createQuery(AccountGroupFpo.class);
        Root<AccountGroupFpo> accountGroup = criteriaQuery.from(AccountGroupFpo.class);
        // Uses the shared case-insensitive like helper on the name, and reads the result with
        // getSingleResult, so one group is expected.
        criteriaQuery.where(criteriaUtil.likeIgnoreCase(accountGroup.get(AccountGroupFpo_.name), name));
        return getSingleResult(criteriaQuery);
    }

    public boolean isAccountGroupNameUnique(int id, String name) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<AccountGroupFpo> accountGroup = criteriaQuery.from(AccountGroupFpo.class);
        // Only ids are selected, because isUnique gets this id list together with the group's own
        // id to decide whether the name is free.
        criteriaQuery.select(accountGroup.get(AccountGroupFpo_.id));
        criteriaQuery.where(criteriaUtil.equalIgnoreCase(accountGroup.get(AccountGroupFpo_.name), name, 30));
        return isUnique(criteriaQuery, id);
    }
}
