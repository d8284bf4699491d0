package com.dortevia.entity.product;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.part.PartTestData.newPart;
import static com.dortevia.entity.part.PartTestData.part;
import static com.dortevia.entity.part.PartTestData.persist;
import static com.dortevia.entity.part.PartTestData.savePart;
import static com.dortevia.entity.part.PartTestData.uom;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.JsonCustomFields;
import com.dortevia.fbdata.accounting.AsAccountFpo;
import com.dortevia.fbdata.customer.CustomerPartFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.sales.ProductSearchTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorPartFpo;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.CustomFieldTypeConst;
import com.dortevia.sdk.constants.PartTypeConst;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ProductRepositoryTest {

    private final ProductRepository products = bean(ProductRepository.class);

    static ProductFpo product(String num, Integer partId, Integer uomId, boolean active) {
        ProductFpo product = new ProductFpo();
        product.setNum(num);
        product.setDescription("desc " + num);
        product.setPartId(partId);
        product.setUomId(uomId);
        product.setActiveFlag(active);
        product.setPrice(new BigDecimal("9.5"));
        return inTransaction(() -> bean(ProductRepository.class).save(product));
    }

    private static Set<Integer> ids(List<ProductFpo> list) {
        return list.stream().map(ProductFpo::getId).collect(Collectors.toSet());
    }

    private SearchResultsTransformer<ProductSearchTransformer> search(String num, Boolean active, Boolean kit, int start, int count) {
        return inTransaction(() -> products.getProductSearchList(num, null, null, null, null, null, null, null, null,
                false, null, active, kit, null, null, null, start, count));
    }

    private static List<String> nums(SearchResultsTransformer<ProductSearchTransformer> result) {
        return result.getResults().stream().map(ProductSearchTransformer::getNum).collect(Collectors.toList());
    }

    @Test
    void savesAndFindsProductsByNumberCodesPartAndActivity() {
        int uom = uom();
        PartFpo servicePart = newPart(unique("P"), uom);
        servicePart.setTypeId(PartTypeConst.SERVICE.getId());
        int partId = savePart(servicePart).getId();
        String num = unique("Core");
        ProductFpo active = new ProductFpo();
        active.setNum(num);
        active.setPartId(partId);
        active.setActiveFlag(true);
        active.setUpc(unique("upc"));
        active.setSku(unique("sku"));
        int activeId = inTransaction(() -> products.save(active)).getId();
        int inactiveId = product(unique("Core"), partId, uom, false).getId();

        assertEquals(activeId, inTransaction(() -> products.findByNumber(num.toLowerCase())).getId());
        assertEquals(activeId, inTransaction(() -> products.findByUPC(active.getUpc())).getId());
        assertEquals(activeId, inTransaction(() -> products.findBySKU(active.getSku().toUpperCase())).getId());
        assertEquals(Set.of(activeId, inactiveId), ids(inTransaction(() -> products.findAllByPartId(partId))));
        assertEquals(Set.of(activeId, inactiveId), ids(inTransaction(() -> products.findAllByPartId(partId, true))));
        assertEquals(Set.of(activeId), ids(inTransaction(() -> products.findAllByPartId(partId, false))));
        assertEquals(2, (int) inTransaction(() -> products.getPartDependencyCheck(partId)));
        assertTrue(ids(inTransaction(() -> products.findAllByPartType(PartTypeConst.SERVICE.getId()))).contains(activeId));
        assertFalse(ids(inTransaction(() -> products.findAllByPartType(PartTypeConst.INVENTORY.getId()))).contains(activeId));
        assertEquals(Set.of(activeId), ids(inTransaction(() -> products.findAllCoreProducts(num.substring(0, num.length() - 1) + "_"))));
        Set<Integer> inactive = ids(inTransaction(() -> products.findAllByActiveStatus(false)));
        assertTrue(inactive.contains(inactiveId) && !inactive.contains(activeId));
    }

    @Test
    void productNumbersAreUniqueIgnoringCaseExceptForTheProductItself() {
        ProductFpo saved = product(unique("Pn"), null, null, true);

        assertFalse(inTransaction(() -> products.isNumberUnique(0, saved.getNum().toUpperCase())));
        assertTrue(inTransaction(() -> products.isNumberUnique(saved.getId(), saved.getNum())));
        assertTrue(inTransaction(() -> products.isNumberUnique(0, unique("Pn"))));
    }

    @Test
    void searchesProductsByTheirPartsVendorsCustomerPartsAndCustomFields() {
        String prefix = unique("S");
        int uom = uom();
        PartFpo part = part(prefix + "part", uom);
        VendorFpo vendor = new VendorFpo();
        vendor.setName(unique("Vendor"));
        VendorPartFpo vendorPart = new VendorPartFpo();
        vendorPart.setVendorId(persist(vendor).getId());
        vendorPart.setPartId(part.getId());
        vendorPart.setUomId(uom);
        vendorPart.setVendorPartNumber(prefix + "vp");
        persist(vendorPart);
        ProductFpo withPart = product(prefix + "a", part.getId(), uom, true);
        product(prefix + "b", null, uom, true);
        JsonCustomFields customFields = new JsonCustomFields();
        customFields.put("9402", new JsonCustomField("Size", "Extra Large", "Text"));
        withPart.setCustomFields(customFields);
        withPart.setDetails("made of oak");
        inTransaction(() -> products.save(withPart));
        CustomerPartFpo customerPart = new CustomerPartFpo();
        customerPart.setCustomerId(77);
        customerPart.setProductId(withPart.getId());
        customerPart.setCustomerPartNumber(prefix + "cp");
        persist(customerPart);

        SearchResultsTransformer<ProductSearchTransformer> found = inTransaction(() -> products.getProductSearchList(
                prefix, null, "DESC", "OAK", null, "PART", null, "desc", "VP", true, vendor.getName().toUpperCase(),
                true, false, List.of(new CustomField(9402, CustomFieldTypeConst.TEXT, "large")), "CP", 77, 0, 0));
        assertEquals(List.of(withPart.getNum()), nums(found));
        ProductSearchTransformer row = found.getResults().get(0);
        assertEquals(List.of(part.getId(), uom), List.of(row.getPartId(), row.getUomId()));
        assertEquals(part.getNum(), row.getPartNum());
        assertTrue(inTransaction(() -> products.getProductSearchList(prefix, null, null, null, null, null, null, null,
                null, false, null, null, null, null, "CP", 78, 0, 0)).getResults().isEmpty());

        var list = inTransaction(() -> products.getProductList()).stream()
                .filter(p -> p.getNum().startsWith(prefix)).collect(Collectors.toList());
        assertEquals(2, list.size());
        assertTrue(list.stream().anyMatch(p -> p.getPartId() == null && p.getUomId() == uom));
        assertTrue(list.stream().anyMatch(p -> part.getNum().equals(p.getPartNum()) && p.getPartUomCode() != null));
    }

    @Test
    void productSearchFiltersOnStatusAndKitAndRecountsPages() {
        String prefix = unique("T");
        product(prefix + "a", null, null, true);
        product(prefix + "b", null, null, true);
        ProductFpo kit = product(prefix + "c", null, null, false);
        kit.setKitFlag(true);
        inTransaction(() -> products.save(kit));

        assertEquals(3, search(prefix.toLowerCase(), null, null, 0, 0).getResultCount());
        assertEquals(List.of(prefix + "c"), nums(search(prefix, false, null, 0, 0)));
        assertEquals(List.of(prefix + "a", prefix + "b"), nums(search(prefix, null, false, 0, 0)));
        assertEquals(List.of(prefix + "c"), nums(search(prefix, null, true, 0, 0)));

        SearchResultsTransformer<ProductSearchTransformer> firstPage = search(prefix, null, null, 0, 2);
        assertEquals(List.of(prefix + "a", prefix + "b"), nums(firstPage));
        assertEquals(3, firstPage.getResultCount());
        SearchResultsTransformer<ProductSearchTransformer> lastPage = search(prefix, null, null, 2, 2);
        assertEquals(List.of(prefix + "c"), nums(lastPage));
        assertEquals(3, lastPage.getResultCount());
    }

    @Test
    void countsProductsOnAUomConversionAndClearsInactiveAndAllIncomeAccounts() {
        int productUom = uom();
        int partUom = uom();
        int partId = part(unique("P"), partUom).getId();
        product(unique("U"), partId, productUom, true);
        product(unique("U"), partId, partUom, true);
        assertEquals(1, (int) inTransaction(() -> products.findNumberProductWithUomConversion(productUom, partUom)));

        AsAccountFpo inactive = new AsAccountFpo();
        int inactiveId = persist(inactive).getId();
        AsAccountFpo active = new AsAccountFpo();
        active.setActiveFlag(true);
        int activeId = persist(active).getId();
        ProductFpo onInactive = product(unique("A"), null, null, true);
        onInactive.setIncomeAccountId(inactiveId);
        inTransaction(() -> products.save(onInactive));
        ProductFpo onActive = product(unique("A"), null, null, true);
        onActive.setIncomeAccountId(activeId);
        inTransaction(() -> products.save(onActive));

        inTransaction(() -> products.updateProductWithInactiveAccounts());
        assertNull(inTransaction(() -> products.findById(onInactive.getId())).getIncomeAccountId());
        assertEquals(activeId, inTransaction(() -> products.findById(onActive.getId())).getIncomeAccountId());
        inTransaction(() -> products.clearAccounts());
        assertNull(inTransaction(() -> products.findById(onActive.getId())).getIncomeAccountId());
    }
}
