package com.dortevia.entity.customer;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.sales.SalesRows.customer;
import static com.dortevia.entity.sales.SalesRows.persist;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.entity.sales.SalesOrderRepository;
import com.dortevia.entity.sales.SalesRows;
import com.dortevia.fbdata.accounting.PostFpo;
import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.accounts.AccountGroupRelationFpo;
import com.dortevia.fbdata.accounts.AddressFpo;
import com.dortevia.fbdata.accounts.AddressInformationFpo;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.customer.CustomerPartFpo;
import com.dortevia.fbdata.customer.CustomerStatusFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.sales.CustomerSearchTransformer;
import com.dortevia.util.exception.ExceptionMainFree;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class CustomerRepositoryTest {

    private final CustomerRepository customers = bean(CustomerRepository.class);
    private final int tag = (int) (System.nanoTime() % 1_000_000_000L) + 1_000;

    private CustomerFpo save(CustomerFpo customer) {
        return inTransaction(() -> customers.save(customer));
    }

    private CustomerFpo job(CustomerFpo parent, String name) {
        CustomerFpo job = customer(name);
        job.setParentId(parent.getId());
        job.setJobDepth(parent.getJobDepth() + 1);
        return save(job);
    }

    private static void address(int accountId, String city) {
        AddressFpo address = new AddressFpo();
        address.setAccountId(accountId);
        address.setCity(city);
        persist(address);
    }

    @Test
    void createsNewCustomersAndJobsWithTheirDefaults() {
        CustomerFpo parent = customer(unique("Acme"));
        CustomerFpo site = job(parent, unique("Site"));
        System.setProperty("CustomerToBeEmailed", "true");
        try {
            CustomerFpo created = customers.createNewFPO(parent.getName() + ":" + site.getName().toLowerCase() + ":Phase1");
            assertEquals("Phase1", created.getName());
            assertEquals(site.getId(), created.getParentId());
            assertEquals(3, created.getJobDepth());
            assertTrue(created.isToBeEmailed());
            assertFalse(created.isToBePrinted());
            assertEquals(1, customers.createNewFPO("Solo").getJobDepth());
        } finally {
            System.clearProperty("CustomerToBeEmailed");
        }
        assertThrows(ExceptionMainFree.class, () -> customers.createNewFPO(unique("None") + ":Job"));
    }

    @Test
    void findsCustomersByNumberNameAccountAndParent() {
        CustomerFpo parent = customer(unique("Acme"));
        parent.setAccountingId(unique("acc"));
        save(parent);
        CustomerFpo site = job(parent, unique("Site"));
        CustomerFpo phase = job(site, unique("Phase"));

        assertEquals(parent.getId(), inTransaction(() -> customers.findByNumber(parent.getNumber())).getId());
        assertTrue(inTransaction(() -> customers.existsByNumber(parent.getNumber())));
        assertEquals(parent.getId(), inTransaction(() -> customers.findByName(parent.getName().toUpperCase())).getId());
        assertEquals(phase.getId(), inTransaction(() -> customers.findByName(parent.getName() + ":" + site.getName() + ":" + phase.getName())).getId());
        assertNull(inTransaction(() -> customers.findByName(site.getName())));
        assertNull(customers.findByName(""));
        assertEquals(site.getId(), inTransaction(() -> customers.findByNameAndParentId(site.getName(), parent.getId())).getId());
        assertEquals(parent.getId(), inTransaction(() -> customers.findByAccountId(parent.getAccountId())).getId());
        assertEquals(parent.getId(), inTransaction(() -> customers.findByAccountingId(parent.getAccountingId())).getId());
        assertEquals(parent.getName(), inTransaction(() -> customers.findById(parent.getId())).getName());
        assertEquals(List.of(site.getId(), phase.getId()), SalesRows.ids(inTransaction(() -> customers.findAllByParentId(parent.getId()))));
        assertTrue(inTransaction(() -> customers.hasCustomerJobs(parent.getId())));
        assertFalse(inTransaction(() -> customers.hasCustomerJobs(phase.getId())));
        List<Integer> depths = inTransaction(() -> customers.getAllOrderByJobDepth()).stream().map(CustomerFpo::getJobDepth).toList();
        assertEquals(depths.stream().sorted().toList(), depths);
    }

    @Test
    void checksNameAndNumberUniquenessPerParentIgnoringCase() {
        CustomerFpo parent = customer(unique("Acme"));
        CustomerFpo site = job(parent, unique("Site"));

        assertFalse(inTransaction(() -> customers.isNameUnique(0, parent.getName().toLowerCase(), 0)));
        assertTrue(inTransaction(() -> customers.isNameUnique(parent.getId(), parent.getName(), 0)));
        assertTrue(inTransaction(() -> customers.isNameUnique(0, site.getName(), 0)));
        assertFalse(inTransaction(() -> customers.isNameUnique(0, site.getName(), parent.getId())));
        assertFalse(inTransaction(() -> customers.isNumberUnique(0, parent.getNumber().toUpperCase())));
        assertTrue(inTransaction(() -> customers.isNumberUnique(parent.getId(), parent.getNumber())));
    }

    private SearchResultsTransformer<CustomerSearchTransformer> search(String name, String city, String contact, Integer groupId,
                                                                       boolean active, boolean inactive, boolean hideMulti,
                                                                       int count, int userId, boolean onlyAssigned) {
        return inTransaction(() -> customers.getCustomerListSearch(name, null, null, city, null, null, null, null, contact, groupId,
                0, active, inactive, null, hideMulti, 0, count, userId, onlyAssigned));
    }

    private static List<Integer> ids(SearchResultsTransformer<CustomerSearchTransformer> result) {
        return result.getResults().stream().map(CustomerSearchTransformer::getId).toList();
    }

    @Test
    void searchesCustomersByNameAddressContactAndGroup() {
        String prefix = unique("Srch");
        CustomerFpo a = customer(prefix + "A_1%");
        CustomerFpo b = customer(prefix + "B");
        address(a.getAccountId(), "Oslo");
        address(a.getAccountId(), "Oslo");
        AddressInformationFpo contact = new AddressInformationFpo();
        contact.setAccountId(b.getAccountId());
        contact.setData("b@example.com");
        persist(contact);
        AccountGroupRelationFpo group = new AccountGroupRelationFpo();
        group.setAccountId(b.getAccountId());
        group.setGroupId(tag);
        persist(group);

        SearchResultsTransformer<CustomerSearchTransformer> all = search(prefix.toLowerCase(), null, null, null, false, false, false, 10, 1, false);
        assertEquals(List.of(a.getId(), b.getId()), ids(all));
        assertEquals(a.getNumber(), all.getResults().get(0).getNumber());
        assertEquals(List.of(a.getId()), ids(search(prefix + "a_1%", null, null, null, false, false, false, 10, 1, false)));
        assertEquals(List.of(), ids(search(prefix + "a%1", null, null, null, false, false, false, 10, 1, false)));
        SearchResultsTransformer<CustomerSearchTransformer> byCity = search(prefix, "osl", null, null, false, false, false, 1, 1, false);
        assertEquals(List.of(a.getId()), ids(byCity));
        assertEquals(1, byCity.getResultCount());
        assertEquals(List.of(b.getId()), ids(search(prefix, null, "EXAMPLE", null, false, false, false, 10, 1, false)));
        assertEquals(List.of(b.getId()), ids(search(prefix, null, null, tag, false, false, false, 10, 1, false)));
        assertEquals(List.of(b.getId()), inTransaction(() -> customers.findCustomerIdsByCustomerGroupId(tag)));
    }

    @Test
    void searchFiltersByActiveCurrencyAndAssignedSalesperson() {
        String prefix = unique("Srch");
        CustomerFpo active = customer(prefix + "A");
        active.setDefaultSalesmanId(tag);
        save(active);
        CustomerFpo inactive = customer(prefix + "B");
        inactive.setActiveFlag(false);
        inactive.setCurrencyId(tag);
        save(inactive);
        CustomerFpo other = customer(prefix + "C");
        other.setDefaultSalesmanId(tag + 1);
        save(other);

        assertEquals(List.of(active.getId(), other.getId()), ids(search(prefix, null, null, null, true, true, false, 10, 1, false)));
        assertEquals(List.of(inactive.getId()), ids(search(prefix, null, null, null, false, true, false, 10, 1, false)));
        assertEquals(List.of(active.getId(), other.getId()), ids(search(prefix, null, null, null, false, false, true, 10, 1, false)));
        assertEquals(List.of(active.getId(), inactive.getId()), ids(search(prefix, null, null, null, false, false, false, 10, tag, true)));
        assertEquals(3, search(prefix, null, null, null, false, false, false, 10, 1, true).getResults().size());
        SearchResultsTransformer<CustomerSearchTransformer> page = inTransaction(() -> customers.getCustomerListSearch(prefix, null, null,
                null, null, null, null, null, null, null, tag, false, false, null, false, 0, 1, 1, false));
        assertEquals(List.of(active.getId()), ids(page));
        assertEquals(1, page.getResultCount());
    }

    @Test
    void countsDependenciesAndOrders() {
        CustomerFpo customer = customer(unique("Dep"));
        customer.setDefaultCarrierId(tag);
        customer.setDefaultPaymentTermsId(tag);
        customer.setDefaultSalesmanId(tag);
        customer.setTaxRateId(tag);
        customer.setCurrencyId(tag);
        save(customer);

        assertEquals(1, inTransaction(() -> customers.checkCarrierDependencies(tag)));
        assertEquals(1, inTransaction(() -> customers.getCountCustomerPaymentTerms(tag)));
        assertEquals(1, inTransaction(() -> customers.countCustomersWithCurrency(tag)));
        assertTrue(inTransaction(() -> customers.existsByDefaultSalesman(tag)));
        assertTrue(inTransaction(() -> customers.existsByTaxRate(tag)));
        assertFalse(inTransaction(() -> customers.hasOrders(customer.getId())));
        inTransaction(() -> bean(SalesOrderRepository.class).save(SalesRows.so(unique("So"), customer.getId(), 20, 1)));
        assertTrue(inTransaction(() -> customers.hasOrders(customer.getId())));
    }

    @Test
    void collectsTheCustomersWithPendingPostings() {
        int changed = customer(unique("Chg")).getId();
        int invoiced = customer(unique("Inv")).getId();
        int posted = customer(unique("Pst")).getId();
        PostFpo change = new PostFpo();
        change.setTypeId(70);
        change.setOrderTypeId(1);
        change.setStatusId(10);
        change.setRefId(changed);
        persist(change);
        int soId = inTransaction(() -> bean(SalesOrderRepository.class).save(SalesRows.so(unique("So"), invoiced, 20, 1))).getId();
        PostSoFpo postSo = new PostSoFpo();
        postSo.setSoId(soId);
        postSo.setStatusId(40);
        persist(postSo);
        PostFpo payment = new PostFpo();
        payment.setTypeId(50);
        payment.setStatusId(10);
        payment.setCustomerId(posted);
        persist(payment);

        assertTrue(inTransaction(() -> customers.getCustomerChangedList()).contains(changed));
        assertTrue(inTransaction(() -> customers.findCustomersToValidate()).containsAll(List.of(changed, invoiced, posted)));
    }

    @Test
    void keepsCustomerPartsAndFindsStatusesByName() {
        CustomerPartRepository parts = bean(CustomerPartRepository.class);
        CustomerPartFpo part = new CustomerPartFpo();
        part.setCustomerId(tag);
        part.setProductId(tag + 1);
        part.setCustomerPartNumber("CP-1");
        part.setLastPrice(new BigDecimal("9.5"));
        int id = inTransaction(() -> parts.save(part)).getId();

        assertEquals(List.of(id), SalesRows.ids(inTransaction(() -> parts.getCustomerPartsByProductId(tag + 1))));
        assertEquals(List.of(id), SalesRows.ids(inTransaction(() -> parts.getCustomerPartsByCustomerId(tag))));
        assertEquals("CP-1", inTransaction(() -> parts.getCustomerPartByCustomerAndProduct(tag, tag + 1)).getCustomerPartNumber());
        inTransaction(() -> parts.deleteByProductId(tag + 1));
        assertEquals(List.of(), inTransaction(() -> parts.getCustomerPartsByCustomerId(tag)));
        part.setId(0);
        inTransaction(() -> parts.save(part));
        inTransaction(() -> parts.deleteByCustomerId(tag));
        assertEquals(List.of(), inTransaction(() -> parts.getCustomerPartsByProductId(tag + 1)));

        CustomerStatusRepository statuses = bean(CustomerStatusRepository.class);
        CustomerStatusFpo status = new CustomerStatusFpo();
        status.setName(unique("Hold"));
        int statusId = inTransaction(() -> statuses.save(status)).getId();
        assertEquals(statusId, inTransaction(() -> statuses.findByName(status.getName().toLowerCase())).getId());
    }
}
