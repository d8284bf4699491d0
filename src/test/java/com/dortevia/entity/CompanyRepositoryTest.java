/*
 * Checks that the repository caches the default company. resetCompany loads the default row, and
 * the cached row is still returned after it has been deleted. Only the next reset reloads the
 * cache and finds nothing.
 */
package com.dortevia.entity;

import static com.dortevia.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounts.CompanyFpo;

import org.junit.jupiter.api.Test;

class CompanyRepositoryTest {

    private final CompanyRepository companies = bean(CompanyRepository.class);

    @Test
    void keepsTheDefaultCompanyUntilReset() {
        CompanyFpo company = new CompanyFpo();
        company.setDefaultFlag(true);
        int id = inTransaction(() -> companies.save(company)).getId();
        // The reset comes before the read, so the cache holds this row and not one loaded by an
        // earlier test.
        inTransaction(companies::resetCompany);
        assertEquals(id, inTransaction(companies::getDefaultCompany).getId());
        assertTrue(inTransaction(companies::alreadyExists));

        // The cached company stays until a reset reloads it.
        inTransaction(() -> companies.delete(id));
        assertEquals(id, inTransaction(companies::getDefaultCompany).getId());
        inTransaction(companies::resetCompany);
        // The reset after the delete is what makes the default company disappear.
        assertNull(inTransaction(companies::getDefaultCompany));
        assertFalse(inTransaction(companies::alreadyExists));
    }
}
