/*
 * Manages the rows linking accounts to account groups. Each lookup and bulk delete is a thin call
 * into the inherited attribute helpers, keyed by the generated metamodel fields, with ACCOUNT
 * reported as the code-object constant.
 */
package com.dortevia.entity.accounts;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounts.AccountGroupRelationFpo;
import com.dortevia.fbdata.accounts.AccountGroupRelationFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AccountGroupRelationRepository extends BaseRepository<AccountGroupRelationFpo> {

    @Override
    protected Class<AccountGroupRelationFpo> getDataClass() {
        return AccountGroupRelationFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.ACCOUNT;
    }

    public void deleteByGroupId(int groupId) {
        deleteByAttribute(AccountGroupRelationFpo_.groupId, groupId);
    }

    public void deleteByAccountId(int accountId) {
        deleteByAttribute(AccountGroupRelationFpo_.accountId, accountId);
    }

    /**
     * Passes both the account id and the group id as attribute pairs, so only a relation for that
     * exact account and group is looked for.
     */
    public AccountGroupRelationFpo findByAccountAndGroupId(int accountId, int groupId) {
        return findByAttribute(AccountGroupRelationFpo_.accountId, accountId, AccountGroupRelationFpo_.groupId, groupId);
    }

    public List<AccountGroupRelationFpo> findByAccountId(int id) {
        return findAllByAttribute(AccountGroupRelationFpo_.accountId, id);
    }
}
