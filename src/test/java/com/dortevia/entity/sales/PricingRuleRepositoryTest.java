/*
 * Saves pricing rules through PricingRuleRepository, each in its own transaction, and checks the
 * repository's lookups against them. The checks cover name lookup and uniqueness, which rules
 * apply to a customer and product along with their groups and tree nodes, the paged search with
 * its count, and the pricing info rows built from vendor costs and customer prices. Every rule
 * name starts with a unique prefix, and every customer, group, product and node id comes from
 * SalesRows.tag. This keeps rows saved by other tests from matching these lookups.
 */
package com.dortevia.entity.sales;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.sales.SalesRows.persist;
import static com.dortevia.entity.sales.SalesRows.tag;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.customer.CustomerPartFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.sales.PricingRuleFlo;
import com.dortevia.fbdata.sales.PricingRuleFpo;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.sales.PricingRuleInfoTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbdata.vendor.VendorPartFpo;
import com.dortevia.sdk.constants.CustomerInclTypeConst;
import com.dortevia.sdk.constants.ProductInclTypeConst;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class PricingRuleRepositoryTest {

    /**
     * Used as both inclusion type ids of the first rule; with no customer or product id given, the
     * test expects this rule to apply to any customer and product.
     */
    private static final int ALL = 1;

    private final PricingRuleRepository rules = bean(PricingRuleRepository.class);

    /**
     * Saves an active rule with the given customer and product scopes inside a transaction and
     * returns what save returns, whose id the assertions compare against.
     */
    private PricingRuleFpo rule(String name, int customerType, Integer customerId, int productType, Integer productId) {
        PricingRuleFpo rule = new PricingRuleFpo();
        rule.setName(name);
        rule.setDescription("d " + name);
        rule.setActive(true);
        rule.setCustomerInclTypeId(customerType);
        rule.setCustomerInclId(customerId);
        rule.setProductInclTypeId(productType);
        rule.setProductInclId(productId);
        return inTransaction(() -> rules.save(rule));
    }

    @Test
    void findsRulesByNameAndScopeAndPagesTheSearchWithItsCount() {
        String prefix = unique("PR");
        int customer = tag();
        // The scope ids are consecutive offsets from one tag, so they stay distinct within the
        // test. For example, tag 500123 gives customer 500123, group 500124, product 500125 and
        // node 500126.
        int group = customer + 1;
        int product = customer + 2;
        int node = customer + 3;
        int all = rule(prefix + "A", ALL, null, ALL, null).getId();
        int single = rule(prefix + "B", CustomerInclTypeConst.CUSTOMER.getId(), customer, ProductInclTypeConst.PRODUCT.getId(), product).getId();
        int grouped = rule(prefix + "C", CustomerInclTypeConst.CUSTOMER_GROUP.getId(), group, ProductInclTypeConst.PRODUCT_TREE.getId(), node).getId();
        // Rule D targets customer + 9, which no lookup below asks for, so D must drop out of the
        // applicable list even though it shares B's product.
        int other = rule(prefix + "D", CustomerInclTypeConst.CUSTOMER.getId(), customer + 9, ProductInclTypeConst.PRODUCT.getId(), product).getId();

        // Looking up the lower-cased name of B must still find B, so name matching ignores case.
        // Uniqueness is false for a new rule (id 0) but true once B's own id is excluded.
        assertEquals(single, inTransaction(() -> rules.findByName((prefix + "b").toLowerCase())).getId());
        assertFalse(inTransaction(() -> rules.isNameUnique(0, prefix + "B")));
        assertTrue(inTransaction(() -> rules.isNameUnique(single, prefix + "B")));

        // With the group and tree node passed, the all-scope rule, the single-customer rule and
        // the group rule all apply. With empty arrays, only the direct customer and product match
        // (B) remains.
        List<Integer> applicable = SalesRows.ids(inTransaction(() -> rules.findAllApplicable(customer, new Integer[]{group}, product, new Integer[]{node})));
        assertTrue(applicable.containsAll(List.of(all, single, grouped)), applicable.toString());
        assertFalse(applicable.contains(other));
        List<Integer> withoutGroups = SalesRows.ids(inTransaction(() -> rules.findAllApplicable(customer, new Integer[0], product, new Integer[0])));
        assertTrue(withoutGroups.contains(single));
        assertFalse(withoutGroups.contains(grouped));
        // ids sorts its result, so B before D follows from their ids growing in save order.
        assertEquals(List.of(single, other), SalesRows.ids(inTransaction(() -> rules.findAllByProductInclTypeId(ProductInclTypeConst.PRODUCT, product))));
        assertEquals(List.of(grouped), SalesRows.ids(inTransaction(() -> rules.findAllByCustomerInclTypeId(CustomerInclTypeConst.CUSTOMER_GROUP, group))));

        // Besides the prefix only the final 2 is set; the page holds two rows while the count
        // still reports all four rules with the prefix.
        SearchResultsTransformer<PricingRuleFlo> page = inTransaction(() -> rules.findSearchList(prefix.toLowerCase(), null, true, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2));
        assertEquals(4, page.getResultCount());
        assertEquals(2, page.getResults().size());
    }

    /**
     * The currency rate of 2 is applied to the vendor's last cost of 10, so the default vendor
     * cost expected below is 10 / 2 = 5. The customer part price of 11 comes back unchanged.
     */
    @Test
    void pricingInfoConvertsVendorCostsWithTheCachedCurrencyRateAndGivesAKitZeroCosts() {
        CurrencyFpo currency = new CurrencyFpo();
        currency.setName(unique("cur"));
        currency.setCode(unique("c").substring(0, 3));
        currency.setRate(new BigDecimal("2"));
        VendorFpo vendor = new VendorFpo();
        vendor.setName(unique("vendor"));
        vendor.setCurrencyId(persist(currency).getId());
        persist(vendor);
        int uomId = SalesRows.uom().getId();
        ProductFpo product = SalesRows.product(uomId, 10);
        VendorPartFpo vendorPart = new VendorPartFpo();
        vendorPart.setVendorId(vendor.getId());
        vendorPart.setPartId(product.getPartId());
        vendorPart.setUomId(uomId);
        vendorPart.setDefaultFlag(true);
        vendorPart.setLastCost(new BigDecimal("10"));
        vendorPart.setLastDate(new Date());
        persist(vendorPart);
        int customer = tag();
        CustomerPartFpo customerPart = new CustomerPartFpo();
        customerPart.setCustomerId(customer);
        customerPart.setProductId(product.getId());
        customerPart.setLastPrice(new BigDecimal("11"));
        persist(customerPart);

        // A kit is a product without a part.
        ProductFpo kit = new ProductFpo();
        kit.setNum(unique("kit"));
        kit.setUomId(uomId);
        persist(kit);

        // The ids are passed kit first and the rows are expected in that order. The kit, having no
        // part, gets zero for the default vendor cost, the vendor cost and the last manufactured
        // cost.
        List<PricingRuleInfoTransformer> info = inTransaction(() -> rules.findPricingInfo(ProductInclTypeConst.PRODUCT_TREE, 0,
                List.of(kit.getId(), product.getId()), 0, 10, customer));
        assertEquals(List.of(kit.getNum(), product.getNum()), info.stream().map(PricingRuleInfoTransformer::getProductNum).toList());
        assertEquals(List.of(0, 0, 0), List.of(BigDecimal.ZERO.compareTo(info.get(0).getDefaultVendorPartLastCost()),
                BigDecimal.ZERO.compareTo(info.get(0).getVendorPartLastCost()), BigDecimal.ZERO.compareTo(info.get(0).getLastManufacturedCost())));
        assertEquals(0, new BigDecimal("5").compareTo(info.get(1).getDefaultVendorPartLastCost()));
        assertEquals(0, new BigDecimal("11").compareTo(info.get(1).getCustomerPartLastPrice()));
        // The count finds one row for the product when asked by product id, and none for a tree
        // scope with an empty id list.
        assertEquals(1, inTransaction(() -> rules.getPricingRuleInfoCount(ProductInclTypeConst.PRODUCT, product.getId(), null)));
        assertEquals(0, inTransaction(() -> rules.getPricingRuleInfoCount(ProductInclTypeConst.PRODUCT_TREE, 0, List.of())));
    }
}
