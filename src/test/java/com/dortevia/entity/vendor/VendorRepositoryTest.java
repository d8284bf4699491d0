/*
 * Checks vendor lookups, name uniqueness and the vendor search against vendors saved by vendor(),
 * whose names and account numbers all carry this instance's prefix. search() maps onto
 * getVendorList, with count before start. names() reads up to 50 hits from the start and strips
 * the prefix, so assertions stay short.
 */
package com.dortevia.entity.vendor;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.purchasing.TestRows.persist;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.accounts.AccountFpo;
import com.dortevia.fbdata.accounts.AddressFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.vendor.VendorSearchTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class VendorRepositoryTest {

    private final VendorRepository vendors = bean(VendorRepository.class);
    private final String prefix = unique("V");

    /**
     * The account number is "Acc-" plus the full name and the minimum order is 25.5; the search
     * tests assert both.
     */
    private int vendor(String name, boolean active, AccountFpo account) {
        VendorFpo vendor = new VendorFpo();
        vendor.setName(prefix + name);
        vendor.setAccountNum("Acc-" + prefix + name);
        vendor.setActiveFlag(active);
        vendor.setMinOrderAmount(new BigDecimal("25.5"));
        vendor.setAccountFPO(account);
        return inTransaction(() -> vendors.save(vendor)).getId();
    }

    private SearchResultsTransformer<VendorSearchTransformer> search(String name, String accountNum, String city, boolean active,
                                                                     boolean inactive, int count, int start) {
        return vendors.getVendorList(name, accountNum, city, null, null, active, inactive, null, count, start);
    }

    private List<String> names(String name, String accountNum, String city, boolean active, boolean inactive) {
        return search(name, accountNum, city, active, inactive, 50, 0).getResults().stream().map(v -> v.getName().substring(prefix.length())).toList();
    }

    @Test
    void findsAVendorByNameIgnoringCaseAndChecksNamesAreUnique() {
        // The name is the prefix alone.
        int id = vendor("", true, null);

        assertEquals(id, vendors.findByName(prefix.toUpperCase()).getId());
        // A null name finds nothing rather than failing.
        assertNull(vendors.findByName(null));
        // Lower case still clashes with the saved name, so the check ignores case.
        assertFalse(vendors.isNameUnique(0, prefix.toLowerCase()));
        // Passing the vendor's own id excludes it from the check.
        assertTrue(vendors.isNameUnique(id, prefix));
        assertTrue(vendors.isNameUnique(0, prefix + "x"));
    }

    @Test
    void searchesVendorsByNamePageByPageWithTheTotal() {
        int firstId = vendor("a", true, null);
        vendor("b", true, null);
        vendor("c", false, null);

        // With both active flags false the inactive c is still counted, as the total of 3 shows;
        // the page holds two rows from start 0.
        SearchResultsTransformer<VendorSearchTransformer> firstPage = search(prefix, null, null, false, false, 2, 0);
        VendorSearchTransformer row = firstPage.getResults().get(0);
        assertEquals(List.of(3, firstId, prefix + "a", "Acc-" + prefix + "a", true, prefix + "b"), List.of(firstPage.getResultCount(),
                row.getId(), row.getName(), row.getAccountNum(), row.getActiveFlag(), firstPage.getResults().get(1).getName()));
        assertEquals(0, new BigDecimal("25.5").compareTo(row.getMinOrderAmount()));
        SearchResultsTransformer<VendorSearchTransformer> lastPage = search(prefix, null, null, false, false, 2, 2);
        // From start 2 only c is left, and the total is still 3.
        assertEquals(List.of(prefix + "c", 3), List.of(lastPage.getResults().get(0).getName(), lastPage.getResultCount()));
    }

    @Test
    void searchFiltersOnActiveFlagsEscapedNameAccountAndAddress() {
        String city = unique("City");
        AccountFpo account = persist(new AccountFpo());
        for (int i = 0; i < 2; i++) {
            AddressFpo address = new AddressFpo();
            address.setAccountId(account.getId());
            address.setCity(city);
            persist(address);
        }
        // % and _ test that search text is matched literally: read as wildcards, "50%_" would also
        // fit 50ab_off.
        vendor("50%_off", true, account);
        vendor("50ab_off", false, null);

        // true, false keeps active vendors only; both true keeps both; false, true keeps inactive
        // vendors only.
        assertEquals(List.of("50%_off"), names(prefix, null, null, true, false));
        assertEquals(List.of("50%_off", "50ab_off"), names(prefix, null, null, true, true));
        assertEquals(List.of("50ab_off"), names(prefix, null, null, false, true));
        // The upper-case prefix plus "50%_" finds only 50%_off.
        assertEquals(List.of("50%_off"), names(prefix.toUpperCase() + "50%_", null, null, false, false));
        // A leading part of the account number in upper case still matches.
        assertEquals(List.of("50ab_off"), names(null, ("acc-" + prefix + "50ab").toUpperCase(), null, false, false));
        assertEquals(List.of("50%_off"), names(prefix, null, city.toLowerCase(), false, false));
        // The account has two addresses in the city, yet the vendor is counted once.
        assertEquals(1, search(prefix, null, city, false, false, 1, 0).getResultCount());
    }
}
