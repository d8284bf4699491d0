package com.dortevia.entity.vendor;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.purchasing.TestRows.persist;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.entity.purchasing.PurchaseOrderRepository;
import com.dortevia.fbdata.accounting.PostFpo;
import com.dortevia.fbdata.accounting.PostPoFpo;
import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.accounting.PostSoItemFpo;
import com.dortevia.fbdata.accounts.AccountFpo;
import com.dortevia.fbdata.accounts.AddressFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.setup.TaxRateFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.vendor.VendorSearchTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.PostOrderStatusConst;
import com.dortevia.sdk.constants.PostStatusConst;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;

class VendorRepositoryTest {

    private final VendorRepository vendors = bean(VendorRepository.class);

    private VendorFpo vendor(String name, boolean active, AccountFpo account) {
        VendorFpo vendor = new VendorFpo();
        vendor.setName(name);
        vendor.setAccountNum("Acc-" + name);
        vendor.setActiveFlag(active);
        vendor.setMinOrderAmount(new BigDecimal("25.5"));
        vendor.setAccountFPO(account);
        return inTransaction(() -> vendors.save(vendor));
    }

    private SearchResultsTransformer<VendorSearchTransformer> search(String name, String accountNum, String city, Integer stateId,
                                                                     boolean showActive, boolean showInactive, int count, int start) {
        return inTransaction(() -> vendors.getVendorList(name, accountNum, city, stateId, null, showActive, showInactive, null, count, start));
    }

    private static List<String> names(SearchResultsTransformer<VendorSearchTransformer> result) {
        return result.getResults().stream().map(VendorSearchTransformer::getName).toList();
    }

    @Test
    void findsAVendorByNameIgnoringCaseAndChecksThatNamesAreUnique() {
        String name = unique("Vendor");
        int id = vendor(name, true, null).getId();

        assertEquals(id, inTransaction(() -> vendors.findByName(name.toUpperCase())).getId());
        assertNull(vendors.findByName(null));
        assertFalse(inTransaction(() -> vendors.isNameUnique(0, name.toLowerCase())));
        assertTrue(inTransaction(() -> vendors.isNameUnique(id, name)));
        assertTrue(inTransaction(() -> vendors.isNameUnique(0, name + "x")));
    }

    @Test
    void searchesVendorsByNamePageByPageWithTheTotal() {
        String prefix = unique("Vs");
        int firstId = vendor(prefix + "a", true, null).getId();
        vendor(prefix + "b", true, null);
        vendor(prefix + "c", false, null);

        SearchResultsTransformer<VendorSearchTransformer> firstPage = search(prefix, null, null, null, false, false, 2, 0);
        assertEquals(List.of(prefix + "a", prefix + "b"), names(firstPage));
        assertEquals(3, firstPage.getResultCount());
        VendorSearchTransformer row = firstPage.getResults().get(0);
        assertEquals(firstId, row.getId());
        assertEquals(0, new BigDecimal("25.5").compareTo(row.getMinOrderAmount()));
        assertEquals("Acc-" + prefix + "a", row.getAccountNum());
        assertTrue(row.getActiveFlag());

        SearchResultsTransformer<VendorSearchTransformer> lastPage = search(prefix, null, null, null, false, false, 2, 2);
        assertEquals(List.of(prefix + "c"), names(lastPage));
        assertEquals(3, lastPage.getResultCount());
        assertEquals(3, search(prefix, null, null, null, false, false, 50, 0).getResultCount());
    }

    @Test
    void searchFiltersOnActiveFlagsAccountNumberAndEscapedName() {
        String prefix = unique("Vf");
        vendor(prefix + "50%_off", true, null);
        vendor(prefix + "50ab_off", false, null);

        assertEquals(List.of(prefix + "50%_off"), names(search(prefix, null, null, null, true, true, 50, 0)));
        assertEquals(List.of(prefix + "50ab_off"), names(search(prefix, null, null, null, false, true, 50, 0)));
        assertEquals(List.of(prefix + "50%_off"), names(search(prefix.toUpperCase() + "50%_", null, null, null, false, false, 50, 0)));
        assertEquals(List.of(prefix + "50ab_off"), names(search(null, ("acc-" + prefix + "50ab").toUpperCase(), null, null, false, false, 50, 0)));
    }

    @Test
    void searchByAddressKeepsVendorsWithAMatchingAddressOnce() {
        String prefix = unique("Va");
        String city = unique("City");
        int stateId = ThreadLocalRandom.current().nextInt(1_000_000, 2_000_000_000);
        AccountFpo account = persist(new AccountFpo());
        for (int i = 0; i < 2; i++) {
            AddressFpo address = new AddressFpo();
            address.setAccountId(account.getId());
            address.setCity(city);
            address.setStateId(stateId);
            persist(address);
        }
        vendor(prefix + "a", true, account);
        vendor(prefix + "b", true, null);

        SearchResultsTransformer<VendorSearchTransformer> byCity = search(prefix, null, city.toLowerCase(), null, false, false, 1, 0);
        assertEquals(List.of(prefix + "a"), names(byCity));
        assertEquals(1, byCity.getResultCount());
        assertEquals(List.of(prefix + "a"), names(search(null, null, null, stateId, false, false, 50, 0)));
    }

    @Test
    void countsVendorsUsingACarrierPaymentTermsOrCurrencyAndTellsWhetherAVendorHasOrders() {
        int otherId = ThreadLocalRandom.current().nextInt(1_000_000, 2_000_000_000);
        VendorFpo vendor = new VendorFpo();
        vendor.setName(unique("Vd"));
        vendor.setDefaultCarrierId(otherId);
        vendor.setDefaultPaymentTermsId(otherId);
        vendor.setCurrencyId(otherId);
        int vendorId = inTransaction(() -> vendors.save(vendor)).getId();
        PurchaseOrderFpo po = new PurchaseOrderFpo();
        po.setNum(unique("po"));
        po.setVendorId(vendorId);
        inTransaction(() -> bean(PurchaseOrderRepository.class).save(po));

        assertEquals(1, inTransaction(() -> vendors.checkCarrierDependencies(otherId)));
        assertEquals(1, inTransaction(() -> vendors.checkPaymentTermsDependencies(otherId)));
        assertEquals(1, inTransaction(() -> vendors.countVendorWithCurrency(otherId)));
        assertEquals(0, inTransaction(() -> vendors.checkCarrierDependencies(otherId + 1)));
        assertTrue(inTransaction(() -> vendors.hasOrders(vendorId)));
        assertFalse(inTransaction(() -> vendors.hasOrders(vendor(unique("Vd"), true, null).getId())));
    }

    @Test
    void listsVendorsWithPendingExportFromPurchaseSalesAndChangePosts() {
        int billVendor = vendor(unique("Ve"), true, null).getId();
        int taxVendor = vendor(unique("Ve"), true, null).getId();
        int changedVendor = vendor(unique("Ve"), true, null).getId();
        int postedVendor = vendor(unique("Ve"), true, null).getId();

        for (int vendorId : new int[]{billVendor, postedVendor}) {
            PurchaseOrderFpo po = new PurchaseOrderFpo();
            po.setNum(unique("po"));
            po.setVendorId(vendorId);
            PostPoFpo postPo = new PostPoFpo();
            postPo.setPoId(inTransaction(() -> bean(PurchaseOrderRepository.class).save(po)).getId());
            postPo.setStatusId(vendorId == billVendor ? PostOrderStatusConst.FOR_BILL.getId() : PostOrderStatusConst.BILL.getId());
            persist(postPo);
        }

        TaxRateFpo taxRate = new TaxRateFpo();
        taxRate.setName(unique("tax"));
        taxRate.setVendorId(taxVendor);
        SalesOrderItemFpo soItem = new SalesOrderItemFpo();
        soItem.setTaxId(persist(taxRate).getId());
        PostSoFpo postSo = new PostSoFpo();
        postSo.setStatusId(PostOrderStatusConst.FOR_INVOICE.getId());
        PostSoItemFpo postSoItem = new PostSoItemFpo();
        postSoItem.setPostSOId(persist(postSo).getId());
        postSoItem.setSoItemId(persist(soItem).getId());
        persist(postSoItem);

        PostFpo post = new PostFpo();
        post.setOrderTypeId(OrderTypeConst.NONE.getId());
        post.setTypeId(60);
        post.setStatusId(PostStatusConst.ENTERED.getId());
        post.setRefId(changedVendor);
        persist(post);

        Set<Integer> exportVendors = inTransaction(() -> vendors.getExportVendorList());
        assertTrue(exportVendors.containsAll(List.of(billVendor, taxVendor, changedVendor)), exportVendors.toString());
        assertFalse(exportVendors.contains(postedVendor));
        assertTrue(inTransaction(() -> vendors.getVendorChangedList()).contains(changedVendor));
    }
}
