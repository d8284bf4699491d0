/*
 * Ties the generic base repository to accounting export log records by naming their data class and
 * the code object constant the base class requires.
 */
package com.dortevia.entity.accounting;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.AccountingExportLogFpo;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class AccountingExportLogRepository extends BaseRepository<AccountingExportLogFpo> {
    @Override
    protected Class<AccountingExportLogFpo> getDataClass() {
        return AccountingExportLogFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.ACCOUNTING_EXPORT_LOG;
    }
}
