/*
 * Looks up the company flagged as default and caches it in an instance field. Repeated calls skip
 * the query until resetCompany clears the cache.
 */
package com.dortevia.entity;

import com.dortevia.fbdata.accounts.CompanyFpo;
import com.dortevia.fbdata.accounts.CompanyFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class CompanyRepository extends BaseRepository<CompanyFpo>{

    private CompanyFpo company;

    @Override
    protected Class<CompanyFpo> getDataClass() {
        return CompanyFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.COMPANY;
    }

    public CompanyFpo getDefaultCompany() {
        // A null or id-0 cache triggers a fresh lookup, so a missing default is queried again on
        // every call.
        if (company == null || company.getId() == 0) {
        	company = findByAttribute(CompanyFpo_.defaultFlag, true);
        }
		return company;
    }

    public boolean alreadyExists() {
        return getDefaultCompany() != null;
    }
    
	public void resetCompany() {
		company = null;
		getDefaultCompany();
	}

}
