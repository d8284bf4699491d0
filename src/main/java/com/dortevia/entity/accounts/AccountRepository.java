/*
 * Gives the account entity its repository, supplying only the base hooks: AccountFpo as the data
 * class and ACCOUNT as the code-object constant.
 */
package com.dortevia.entity.accounts;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounts.AccountFpo;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class AccountRepository extends BaseRepository<AccountFpo> {

    @Override
    protected Class<AccountFpo> getDataClass() {
        return AccountFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.ACCOUNT;
    }
}
