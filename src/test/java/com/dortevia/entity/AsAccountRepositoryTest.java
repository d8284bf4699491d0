/*
 * Saves an active and an inactive account with unique names and accounting ids, checks the lookups
 * by name, accounting id and active flag, and then empties the table with clearAccounts.
 */
package com.dortevia.entity;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.AsAccountFpo;

import java.util.List;

import org.junit.jupiter.api.Test;

class AsAccountRepositoryTest {

    private final AsAccountRepository accounts = bean(AsAccountRepository.class);

    private AsAccountFpo account(String name, String accountingId, boolean active) {
        AsAccountFpo account = new AsAccountFpo();
        account.setName(name);
        account.setAccountingId(accountingId);
        account.setActiveFlag(active);
        return inTransaction(() -> accounts.save(account));
    }

    @Test
    void findsAccountsByNameAccountingIdAndActiveFlagAndClearsThem() {
        String name = unique("Sales");
        String accountingId = unique("80-");
        AsAccountFpo active = account(name, accountingId, true);
        AsAccountFpo inactive = account(unique("Old"), unique("81-"), false);

        // Padding with spaces and upper-casing still finds the row, so the lookup by name has to
        // ignore case and surrounding whitespace.
        assertEquals(active.getId(), accounts.findByName("  " + name.toUpperCase() + " ").getId());
        assertEquals(active.getId(), accounts.findByAccountingId(accountingId.toLowerCase()).getId());
        // Rows from other tests may be inactive too, so only containment is checked, not the whole
        // list.
        List<Integer> inactiveIds = ids(accounts.findAllByActiveFlag(false));
        assertTrue(inactiveIds.contains(inactive.getId()));
        assertFalse(inactiveIds.contains(active.getId()));

        // clearAccounts removes every account, including those of other tests, so findAll ends up
        // empty.
        inTransaction(() -> accounts.clearAccounts());
        assertTrue(accounts.findAll().isEmpty());
    }
}
