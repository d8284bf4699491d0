/*
 * Tests CustomerRepository together with the customer part and customer status repositories.
 * Customers come from SalesRows.customer, and a job is a customer saved with its parent's id and a
 * job depth one greater than the parent's. That builds name paths such as "Acme:Site:Phase". Every
 * repository call runs in inTransaction. The per-instance tag from SalesRows.tag() serves as
 * salesman, carrier, tax rate, currency, group, customer and product id, so filters and counts by
 * it pick out the rows made in one test.
 */
package com.dortevia.entity.customer;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.sales.SalesRows.customer;
import static com.dortevia.entity.sales.SalesRows.ids;
import static com.dortevia.entity.sales.SalesRows.persist;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.entity.sales.SalesRows;
import com.dortevia.fbdata.accounts.AccountGroupRelationFpo;
import com.dortevia.fbdata.accounts.AddressFpo;
import com.dortevia.fbdata.accounts.AddressInformationFpo;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.customer.CustomerPartFpo;
import com.dortevia.fbdata.customer.CustomerStatusFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.sales.CustomerSearchTransformer;
import com.dortevia.util.exception.ExceptionMainFree;

import java.util.List;

import org.junit.jupiter.api.Test;

class CustomerRepositoryTest {

    private final CustomerRepository customers = bean(CustomerRepository.class);
    /**
     * Shared id for the related rows of one test, so exact counts such as 1 hold.
     */
    private final int tag = SalesRows.tag();

    private CustomerFpo save(CustomerFpo customer) {
        // Saves inside a transaction and returns what the repository gives back, which carries the
        // id later lookups use.
        return inTransaction(() -> customers.save(customer));
    }

    private CustomerFpo job(CustomerFpo parent, String name) {
        // A job is an ordinary customer tied to its parent, one level deeper, so a job's job ends
        // two levels below the top customer.
        CustomerFpo job = customer(name);
        job.setParentId(parent.getId());
        job.setJobDepth(parent.getJobDepth() + 1);
        return save(job);
    }

    @Test
    void createsNewCustomersAndJobsWithTheirDefaults() {
        CustomerFpo parent = customer(unique("Acme"));
        CustomerFpo site = job(parent, unique("Site"));
        // The property turns on the to-be-emailed default for new customers; it is cleared in
        // finally so later tests start without it.
        System.setProperty("CustomerToBeEmailed", "true");
        try {
            // The path names the parent and, in lowercase, its site job; the last segment becomes
            // the new job's name, so the site is matched regardless of case.
            CustomerFpo created = customers.createNewFPO(parent.getName() + ":" + site.getName().toLowerCase() + ":Phase1");
            assertEquals("Phase1", created.getName());
            assertEquals(site.getId(), created.getParentId());
            // The site sits at depth 2 below its parent, so the new job one level down is at 3.
            assertEquals(3, created.getJobDepth());
            assertTrue(created.isToBeEmailed());
            assertFalse(created.isToBePrinted());
        } finally {
            System.clearProperty("CustomerToBeEmailed");
        }
        // A path whose first segment names no customer makes the repository throw.
        assertThrows(ExceptionMainFree.class, () -> customers.createNewFPO(unique("None") + ":Job"));
    }

    @Test
    void findsCustomersByNumberNameAccountAndParentAndChecksNamesPerParent() {
        CustomerFpo parent = customer(unique("Acme"));
        CustomerFpo site = job(parent, unique("Site"));
        CustomerFpo phase = job(site, unique("Phase"));

        assertEquals(parent.getId(), inTransaction(() -> customers.findByNumber(parent.getNumber())).getId());
        // Name lookup ignores case.
        assertEquals(parent.getId(), inTransaction(() -> customers.findByName(parent.getName().toUpperCase())).getId());
        // A full colon path resolves to the job at its end.
        assertEquals(phase.getId(), inTransaction(() -> customers.findByName(parent.getName() + ":" + site.getName() + ":" + phase.getName())).getId());
        // A job's bare name is not found, since it has a parent and the path does not name it.
        assertNull(inTransaction(() -> customers.findByName(site.getName())));
        assertEquals(parent.getId(), inTransaction(() -> customers.findByAccountId(parent.getAccountId())).getId());
        // Listing by parent returns the phase as well, though its direct parent is the site, so
        // the lookup goes through every level below.
        assertEquals(List.of(site.getId(), phase.getId()), ids(inTransaction(() -> customers.findAllByParentId(parent.getId()))));
        assertTrue(inTransaction(() -> customers.hasCustomerJobs(parent.getId())));
        assertFalse(inTransaction(() -> customers.hasCustomerJobs(phase.getId())));
        // Id 0 excludes no one and the lowercased name clashes with the parent, so the check
        // ignores case.
        assertFalse(inTransaction(() -> customers.isNameUnique(0, parent.getName().toLowerCase(), 0)));
        // Passing the parent's own id excludes it, so its unchanged name counts as unique.
        assertTrue(inTransaction(() -> customers.isNameUnique(parent.getId(), parent.getName(), 0)));
        // At the top level (parent 0) the site's name is free; under the parent it is taken.
        assertTrue(inTransaction(() -> customers.isNameUnique(0, site.getName(), 0)));
        assertFalse(inTransaction(() -> customers.isNameUnique(0, site.getName(), parent.getId())));
        // Number checks ignore case as well.
        assertFalse(inTransaction(() -> customers.isNumberUnique(0, parent.getNumber().toUpperCase())));
    }

    /** The search for names containing the given text, with the given contact, group, salesman and page size. */
    private SearchResultsTransformer<CustomerSearchTransformer> search(String name, String city, String contact, Integer groupId,
                                                                       int salesmanId, int count) {
        // Fixed arguments leave both active switches and the home-currency switch off, start at 0
        // with count rows, and search as user 1 without the own-customers limit.
        return inTransaction(() -> customers.getCustomerListSearch(name, null, null, city, null, null, null, null, contact,
                groupId, salesmanId, false, false, null, false, 0, count, 1, false));
    }

    /** The search with the active, inactive, home-currency and own-customers switches. */
    private List<Integer> search(String name, boolean active, boolean inactive, boolean hideMulti, int userId, boolean onlyOwn) {
        // Same search, with each switch given and always 10 rows.
        return inTransaction(() -> customers.getCustomerListSearch(name, null, null, null, null, null, null, null, null, null, 0,
                active, inactive, null, hideMulti, 0, 10, userId, onlyOwn)).getResults().stream().map(CustomerSearchTransformer::getId).toList();
    }

    private static List<Integer> rows(SearchResultsTransformer<CustomerSearchTransformer> result) {
        return result.getResults().stream().map(CustomerSearchTransformer::getId).toList();
    }

    @Test
    void searchesCustomersByEscapedNameAddressContactAndGroup() {
        String prefix = unique("Srch");
        // The name holds "_" and "%" to test that the search treats them as plain characters.
        CustomerFpo a = customer(prefix + "A_1%");
        CustomerFpo b = customer(prefix + "B");
        // Two addresses in the same city, so a join on addresses could show customer a twice.
        for (int i = 0; i < 2; i++) {
            AddressFpo address = new AddressFpo();
            address.setAccountId(a.getAccountId());
            address.setCity("Oslo");
            persist(address);
        }
        AddressInformationFpo contact = new AddressInformationFpo();
        contact.setAccountId(b.getAccountId());
        contact.setData("b@example.com");
        persist(contact);
        AccountGroupRelationFpo group = new AccountGroupRelationFpo();
        group.setAccountId(b.getAccountId());
        group.setGroupId(tag);
        persist(group);

        // The lowercased prefix finds both customers, a before b, and the result carries the
        // customer number.
        var all = search(prefix.toLowerCase(), null, null, null, 0, 10);
        assertEquals(List.of(a.getId(), b.getId()), rows(all));
        assertEquals(a.getNumber(), all.getResults().get(0).getNumber());
        // "a_1%" matches a's name literally, ignoring case.
        assertEquals(List.of(a.getId()), rows(search(prefix + "a_1%", null, null, null, 0, 10)));
        // "a%1" finds nothing, so a "%" in the search text is no wildcard.
        assertEquals(List.of(), rows(search(prefix + "a%1", null, null, null, 0, 10)));
        // "osl" matches part of "Oslo"; with a page size of 1, a result count of 1 shows that a is
        // counted once despite two addresses.
        var byCity = search(prefix, "osl", null, null, 0, 1);
        assertEquals(List.of(a.getId()), rows(byCity));
        assertEquals(1, byCity.getResultCount());
        // The contact text matches part of the stored data, ignoring case.
        assertEquals(List.of(b.getId()), rows(search(prefix, null, "EXAMPLE", null, 0, 10)));
        assertEquals(List.of(b.getId()), rows(search(prefix, null, null, tag, 0, 10)));
        assertEquals(List.of(b.getId()), inTransaction(() -> customers.findCustomerIdsByCustomerGroupId(tag)));
    }

    @Test
    void searchFiltersByActiveCurrencyAndSalesmanAndCountsTheDependencies() {
        String prefix = unique("Srch");
        CustomerFpo active = customer(prefix + "A");
        // The active customer carries the tag as salesman, carrier and tax rate, so each
        // dependency check counts exactly it.
        active.setDefaultSalesmanId(tag);
        active.setDefaultCarrierId(tag);
        active.setTaxRateId(tag);
        save(active);
        CustomerFpo inactive = customer(prefix + "B");
        inactive.setActiveFlag(false);
        // The inactive customer alone uses the tag as currency, which the home-currency switch
        // hides.
        inactive.setCurrencyId(tag);
        save(inactive);
        CustomerFpo other = customer(prefix + "C");
        // Another salesman, so filters by the tag as salesman leave this customer out.
        other.setDefaultSalesmanId(tag + 1);
        save(other);

        // Active only gives a and c; both switches give all three; inactive only gives b.
        assertEquals(List.of(active.getId(), other.getId()), search(prefix, true, false, false, 1, false));
        assertEquals(List.of(active.getId(), inactive.getId(), other.getId()), search(prefix, true, true, false, 1, false));
        assertEquals(List.of(inactive.getId()), search(prefix, false, true, false, 1, false));
        // With neither active switch on, hiding other currencies drops b, whose currency is the
        // tag.
        assertEquals(List.of(active.getId(), other.getId()), search(prefix, false, false, true, 1, false));
        // Searching as the user with the tag's id and only own customers keeps a and b and drops
        // c, whose salesman is tag + 1.
        assertEquals(List.of(active.getId(), inactive.getId()), search(prefix, false, false, false, tag, true));
        assertEquals(3, search(prefix, false, false, false, 1, true).size());
        // Filtering by the tag as salesman with a page size of 1 returns a, and one row in total.
        var page = search(prefix, null, null, null, tag, 1);
        assertEquals(List.of(active.getId()), rows(page));
        assertEquals(1, page.getResultCount());

        // One customer uses the tag as carrier and one as currency.
        assertEquals(List.of(1, 1), inTransaction(() -> List.of(customers.checkCarrierDependencies(tag), customers.countCustomersWithCurrency(tag))));
        assertTrue(inTransaction(() -> customers.existsByTaxRate(tag) && customers.existsByDefaultSalesman(tag)));
    }

    @Test
    void keepsCustomerPartsAndFindsStatusesByName() {
        CustomerPartRepository parts = bean(CustomerPartRepository.class);
        CustomerPartFpo part = new CustomerPartFpo();
        // The part ties the tag as customer to tag + 1 as product.
        part.setCustomerId(tag);
        part.setProductId(tag + 1);
        part.setCustomerPartNumber("CP-1");
        int id = inTransaction(() -> parts.save(part)).getId();

        assertEquals(List.of(id), ids(inTransaction(() -> parts.getCustomerPartsByProductId(tag + 1))));
        assertEquals("CP-1", inTransaction(() -> parts.getCustomerPartByCustomerAndProduct(tag, tag + 1)).getCustomerPartNumber());
        // Deleting by customer removes the part, so the product lookup after it is empty.
        inTransaction(() -> parts.deleteByCustomerId(tag));
        assertEquals(List.of(), inTransaction(() -> parts.getCustomerPartsByProductId(tag + 1)));

        CustomerStatusRepository statuses = bean(CustomerStatusRepository.class);
        CustomerStatusFpo status = new CustomerStatusFpo();
        status.setName(unique("Hold"));
        int statusId = inTransaction(() -> statuses.save(status)).getId();
        // Status lookup by name ignores case.
        assertEquals(statusId, inTransaction(() -> statuses.findByName(status.getName().toLowerCase())).getId());
    }
}
