package com.dortevia.entity.setup;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.accounting.PostPoFpo;
import com.dortevia.fbdata.accounting.PostPoItemFpo;
import com.dortevia.fbdata.accounting.PostSoFpo;
import com.dortevia.fbdata.accounting.PostSoItemFpo;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.setup.TaxRateFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.accounting.TaxRateTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.sdk.constants.PostOrderStatusConst;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TaxRateRepositoryTest {

    private final TaxRateRepository taxRates = bean(TaxRateRepository.class);
    private final CurrencyRepository currencies = bean(CurrencyRepository.class);

    private static String code(int length) {
        String text = unique("");
        return text.substring(text.length() - length);
    }

    private TaxRateFpo taxRate(String name, Integer orderTypeId, Integer vendorId, boolean defaultFlag, boolean active) {
        TaxRateFpo taxRate = new TaxRateFpo();
        taxRate.setName(name);
        taxRate.setCode(code(5));
        taxRate.setTypeId(7);
        taxRate.setOrderTypeId(orderTypeId);
        taxRate.setRate(new BigDecimal("0.0625"));
        taxRate.setVendorId(vendorId);
        taxRate.setDefaultFlag(defaultFlag);
        taxRate.setActiveFlag(active);
        return inTransaction(() -> taxRates.save(taxRate));
    }

    private CurrencyFpo currency(String name, String code, boolean active) {
        CurrencyFpo currency = new CurrencyFpo();
        currency.setName(name);
        currency.setCode(code);
        currency.setActiveFlag(active);
        return inTransaction(() -> currencies.save(currency));
    }

    private static VendorFpo vendor(Integer currencyId) {
        VendorFpo vendor = new VendorFpo();
        vendor.setName(unique("vendor"));
        vendor.setCurrencyId(currencyId);
        return Rows.persist(vendor);
    }

    private static List<String> names(List<TaxRateTransformer> rows, String prefix) {
        return rows.stream().filter(t -> t.getName().startsWith(prefix)).map(TaxRateTransformer::getName).toList();
    }

    @Test
    void findsTaxRatesByNameCodeTypeAndVendor() {
        String name = unique("Tax");
        VendorFpo vendor = vendor(null);
        TaxRateFpo state = taxRate(name + "b", null, vendor.getId(), false, true);
        TaxRateFpo sales = taxRate(name + "a", OrderTypeConst.SO.getId(), null, true, true);
        TaxRateFpo old = taxRate(name + "c", null, null, false, false);

        assertEquals(state.getId(), inTransaction(() -> taxRates.findByName(state.getName().toUpperCase())).getId());
        assertEquals(old.getId(), inTransaction(() -> taxRates.findByCode(old.getCode().toUpperCase())).getId());
        assertNull(taxRates.findByCode(null));
        // A rate with no order type serves every type.
        assertEquals(sales.getId(), inTransaction(() -> taxRates.findByCodeAndType(sales.getCode(), OrderTypeConst.SO)).getId());
        assertNull(inTransaction(() -> taxRates.findByCodeAndType(sales.getCode(), OrderTypeConst.PO)));
        assertEquals(state.getId(), inTransaction(() -> taxRates.findByCodeAndType(state.getCode(), OrderTypeConst.PO)).getId());
        assertTrue(inTransaction(() -> taxRates.findDefaultTaxRates()).stream().anyMatch(t -> t.getId() == sales.getId()));
        assertEquals(1, inTransaction(() -> taxRates.findAllByVendorId(vendor.getId())));
        assertFalse(inTransaction(() -> taxRates.isNameUnique(0, state.getName().toLowerCase())));
        assertTrue(inTransaction(() -> taxRates.isNameUnique(state.getId(), state.getName())));

        // Active rates only, the default first; with vendors only rates that have one.
        assertEquals(List.of(sales.getName(), state.getName()), names(inTransaction(() -> taxRates.findTaxRateTypeList(false, 7)), name));
        List<TaxRateTransformer> withVendor = inTransaction(() -> taxRates.findTaxRateTypeList(true, 0)).stream().filter(t -> t.getName().startsWith(name)).toList();
        assertEquals(List.of(List.of(state.getName(), vendor.getName(), vendor.getId())), withVendor.stream().map(t -> List.of(t.getName(), t.getVendorName(), t.getVendorId())).toList());
        assertEquals(0, new BigDecimal("0.0625").compareTo(withVendor.get(0).getRate()));

        SearchResultsTransformer<TaxRateFpo> page = inTransaction(() -> taxRates.findTaxRateList(name.toLowerCase(), 0, 7, 0, 2));
        assertEquals(List.of(sales.getId(), state.getId()), page.getResults().stream().map(TaxRateFpo::getId).toList());
        assertEquals(3, page.getResultCount());
        assertEquals(List.of(old.getId()), inTransaction(() -> taxRates.findTaxRateList(name, 2, 0, 0, 10)).getResults().stream().map(TaxRateFpo::getId).toList());
    }

    @Test
    void findsCurrenciesByNameCodeAndActivity() {
        String name = unique("Crown");
        String code = code(6);
        CurrencyFpo retired = currency(name + "Old", code, false);
        CurrencyFpo current = currency(name, code, true);

        assertEquals(current.getId(), inTransaction(() -> currencies.findByCode(code.toUpperCase())).getId());
        assertEquals(retired.getId(), inTransaction(() -> currencies.findByName(retired.getName().toUpperCase())).getId());
        assertEquals(2, inTransaction(() -> currencies.findSearchList(name + "%", null, 0)).size());
        assertEquals(List.of(retired.getId()), inTransaction(() -> currencies.findSearchList(name + "%", code, 2)).stream().map(CurrencyFpo::getId).toList());
        assertEquals(List.of(current.getId()), inTransaction(() -> currencies.findSearchList(null, code, 1)).stream().map(CurrencyFpo::getId).toList());
        assertFalse(inTransaction(() -> currencies.isNameUnique(0, name.toLowerCase())));
        assertTrue(inTransaction(() -> currencies.isNameUnique(current.getId(), name)));
    }

    @Test
    void pendingPostingsHoldTheirTaxesCurrenciesAndSalesmen() {
        int base = (int) (System.nanoTime() % 1000000) + 4000000;
        int[] soTax = postSo(base, PostOrderStatusConst.FOR_INVOICE);
        int[] exported = postSo(base + 10, PostOrderStatusConst.INVOICE);
        VendorFpo vendor = vendor(base + 20);
        PurchaseOrderFpo po = new PurchaseOrderFpo();
        po.setNum(unique("po"));
        po.setVendorId(vendor.getId());
        Rows.persist(po);
        PurchaseOrderItemFpo poItem = new PurchaseOrderItemFpo();
        poItem.setPoId(po.getId());
        poItem.setTaxId(base + 21);
        Rows.persist(poItem);
        PostPoFpo postPo = new PostPoFpo();
        postPo.setPoId(po.getId());
        postPo.setStatusId(PostOrderStatusConst.FOR_ITEM_RECEIPT.getId());
        Rows.persist(postPo);
        PostPoItemFpo postPoItem = new PostPoItemFpo();
        postPoItem.setPostPoId(postPo.getId());
        postPoItem.setPoItemId(poItem.getId());
        Rows.persist(postPoItem);

        Set<Integer> taxes = inTransaction(() -> taxRates.findUnpostedTaxes());
        assertTrue(taxes.containsAll(Set.of(soTax[0], base + 21)));
        assertFalse(taxes.contains(exported[0]));
        Set<Integer> currencyIds = inTransaction(() -> currencies.getExportCurrencyList());
        assertTrue(currencyIds.containsAll(Set.of(soTax[1], base + 20)));
        assertFalse(currencyIds.contains(exported[1]));
        Set<Integer> userIds = inTransaction(() -> bean(SysUserRepository.class).findUsersToExport());
        // Customers' salesmen count whatever their orders; order salesmen only while pending.
        assertTrue(userIds.containsAll(Set.of(soTax[2], soTax[3], exported[3])));
        assertFalse(userIds.contains(exported[2]));
    }

    /** A posted sales order: returns its item's tax, its customer's currency, its salesman and the customer's salesman. */
    private static int[] postSo(int base, PostOrderStatusConst status) {
        CustomerFpo customer = new CustomerFpo();
        customer.setName(unique("customer"));
        customer.setCurrencyId(base + 1);
        customer.setDefaultSalesmanId(base + 3);
        Rows.persist(customer);
        SalesOrderFpo so = new SalesOrderFpo();
        so.setNum(unique("so"));
        so.setCustomerId(customer.getId());
        so.setSalesmanId(base + 2);
        Rows.persist(so);
        SalesOrderItemFpo soItem = new SalesOrderItemFpo();
        soItem.setSoId(so.getId());
        soItem.setTaxId(base);
        Rows.persist(soItem);
        PostSoFpo postSo = new PostSoFpo();
        postSo.setSoId(so.getId());
        postSo.setStatusId(status.getId());
        Rows.persist(postSo);
        PostSoItemFpo postSoItem = new PostSoItemFpo();
        postSoItem.setPostSOId(postSo.getId());
        postSoItem.setSoItemId(soItem.getId());
        Rows.persist(postSoItem);
        return new int[]{base, base + 1, base + 2, base + 3};
    }
}
