/*
 * Checks product lookups, number uniqueness and the paged product search against saved rows. Each
 * test makes its own products with unique numbers through shared helpers and runs every repository
 * call in a transaction. The search helper sets every filter to null except the number, the active
 * and kit flags and the paging, and nums reads back the numbers in result order, so order matters
 * in those assertions.
 */
package com.dortevia.entity.product;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.part.PartTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.JsonCustomFields;
import com.dortevia.fbdata.customer.CustomerPartFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.sales.ProductSearchTransformer;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.CustomFieldTypeConst;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ProductRepositoryTest {

    private final ProductRepository products = bean(ProductRepository.class);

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
        int partId = part(unique("P"), uom).getId();
        String num = unique("Core");
        ProductFpo active = new ProductFpo();
        active.setNum(num);
        active.setPartId(partId);
        active.setActiveFlag(true);
        active.setUpc(unique("upc"));
        active.setSku(unique("sku"));
        int activeId = saveProduct(active).getId();
        int inactiveId = product(unique("Core"), partId, uom, false).getId();

        // Number and SKU are looked up in a different case from the one saved, so both lookups are
        // expected to ignore case.
        assertEquals(activeId, inTransaction(() -> products.findByNumber(num.toLowerCase())).getId());
        assertEquals(activeId, inTransaction(() -> products.findByUPC(active.getUpc())).getId());
        assertEquals(activeId, inTransaction(() -> products.findBySKU(active.getSku().toUpperCase())).getId());
        assertEquals(Set.of(activeId, inactiveId), ids(inTransaction(() -> products.findAllByPartId(partId))));
        // With true both products come back, with false only the active one; the one-argument form
        // gives the same result as true.
        assertEquals(Set.of(activeId, inactiveId), ids(inTransaction(() -> products.findAllByPartId(partId, true))));
        assertEquals(Set.of(activeId), ids(inTransaction(() -> products.findAllByPartId(partId, false))));
        // Other tests' inactive products share the table, so only membership is checked, not
        // equality.
        Set<Integer> inactive = ids(inTransaction(() -> products.findAllByActiveStatus(false)));
        assertTrue(inactive.contains(inactiveId) && !inactive.contains(activeId));
    }

    @Test
    void productNumbersAreUniqueIgnoringCaseExceptForTheProductItself() {
        ProductFpo saved = product(unique("Pn"), null, null, true);

        // With id 0 the saved number, given in upper case, counts as taken; with the product's own
        // id it counts as unique, so the check skips that product.
        assertFalse(inTransaction(() -> products.isNumberUnique(0, saved.getNum().toUpperCase())));
        assertTrue(inTransaction(() -> products.isNumberUnique(saved.getId(), saved.getNum())));
        assertTrue(inTransaction(() -> products.isNumberUnique(0, unique("Pn"))));
    }

    @Test
    void searchesProductsByTheirPartsVendorsCustomerPartsAndCustomFields() {
        // Every number in this test starts with prefix, so the number filter in the search sees
        // only these rows.
        String prefix = unique("S");
        int uom = uom();
        PartFpo part = part(prefix + "part", uom);
        String vendorName = unique("Vendor");
        vendorPart(vendorName, part.getId(), uom, prefix + "vp");
        ProductFpo withPart = product(prefix + "a", part.getId(), uom, true);
        product(prefix + "b", null, uom, true);
        withPart.setCustomFields(new JsonCustomFields());
        // The key 9402 matches the id of the CustomField filter below, whose value "large" is
        // expected to find "Extra Large".
        withPart.getCustomFields().put("9402", new JsonCustomField("Size", "Extra Large", "Text"));
        withPart.setDetails("made of oak");
        saveProduct(withPart);
        CustomerPartFpo customerPart = new CustomerPartFpo();
        customerPart.setCustomerId(77);
        customerPart.setProductId(withPart.getId());
        customerPart.setCustomerPartNumber(prefix + "cp");
        persist(customerPart);

        // All filters are set at once, and only withPart, which has the part, the vendor part, the
        // oak details, the custom field and the customer part, must match; product b has none of
        // them.
        SearchResultsTransformer<ProductSearchTransformer> found = inTransaction(() -> products.getProductSearchList(
                prefix, null, "DESC", "OAK", null, "PART", null, "desc", "VP", true, vendorName.toUpperCase(),
                true, false, List.of(new CustomField(9402, CustomFieldTypeConst.TEXT, "large")), "CP", 77, 0, 0));
        assertEquals(List.of(withPart.getNum()), nums(found));
        ProductSearchTransformer row = found.getResults().get(0);
        assertEquals(List.of(part.getId(), uom), List.of(row.getPartId(), row.getUomId()));
        assertEquals(part.getNum(), row.getPartNum());
        // The same customer part number with customer 78 instead of 77 finds nothing, so the
        // customer id must match too.
        assertTrue(inTransaction(() -> products.getProductSearchList(prefix, null, null, null, null, null, null, null,
                null, false, null, null, null, null, "CP", 78, 0, 0)).getResults().isEmpty());
    }

    @Test
    void productSearchFiltersOnStatusAndKitAndRecountsPages() {
        String prefix = unique("T");
        product(prefix + "a", null, null, true);
        product(prefix + "b", null, null, true);
        // The kit is saved inactive, so both the active=false and the kit=true filters single out
        // c.
        ProductFpo kit = product(prefix + "c", null, null, false);
        kit.setKitFlag(true);
        saveProduct(kit);

        // The lower-cased prefix still counts all three rows, so the number filter ignores case.
        assertEquals(3, search(prefix.toLowerCase(), null, null, 0, 0).getResultCount());
        assertEquals(List.of(prefix + "c"), nums(search(prefix, false, null, 0, 0)));
        assertEquals(List.of(prefix + "a", prefix + "b"), nums(search(prefix, null, false, 0, 0)));
        assertEquals(List.of(prefix + "c"), nums(search(prefix, null, true, 0, 0)));

        SearchResultsTransformer<ProductSearchTransformer> firstPage = search(prefix, null, null, 0, 2);
        assertEquals(List.of(prefix + "a", prefix + "b"), nums(firstPage));
        // The result count stays 3 on a page of two, so it counts every match, not just the page.
        assertEquals(3, firstPage.getResultCount());
        SearchResultsTransformer<ProductSearchTransformer> lastPage = search(prefix, null, null, 2, 2);
        assertEquals(List.of(prefix + "c"), nums(lastPage));
        assertEquals(3, lastPage.getResultCount());
    }
}
