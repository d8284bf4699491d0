/*
 * Tests the associated-price, price-type, discount and quick-list repositories, running each call
 * in its own inTransaction. A tag from SalesRows serves as product id and, in the quick-list test,
 * as customer id, so queries by that id see only this test's rows. Each name check follows one
 * pattern: id 0 with an existing name in any case reports a clash, while the row's own id reports
 * unique.
 */
package com.dortevia.entity.sales;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.sales.AssocPriceFpo;
import com.dortevia.fbdata.sales.AssocPriceTypeFpo;
import com.dortevia.fbdata.sales.DiscountFpo;
import com.dortevia.fbdata.sales.QuickListFpo;
import com.dortevia.fbdata.sales.QuickListItemFpo;
import com.dortevia.fbdata.transformers.sales.AssociatedPriceTransformer;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class PricingRepositoryTest {

    private final AssocPriceRepository prices = bean(AssocPriceRepository.class);
    private final AssocPriceTypeRepository priceTypes = bean(AssocPriceTypeRepository.class);
    private final DiscountRepository discounts = bean(DiscountRepository.class);
    private final QuickListRepository quickLists = bean(QuickListRepository.class);
    private final QuickListItemRepository quickListItems = bean(QuickListItemRepository.class);

    private final int productId = SalesRows.tag();

    @Test
    void findsAssociatedPricesWithTheirTypes() {
        AssocPriceTypeFpo type = new AssocPriceTypeFpo();
        type.setName(unique("Deposit"));
        type.setDescription("bottle deposit");
        type.setTaxableFlag(true);
        int typeId = inTransaction(() -> priceTypes.save(type)).getId();
        AssocPriceFpo price = new AssocPriceFpo();
        price.setProductId(productId);
        price.setAssocPriceTypeId(typeId);
        price.setPrice(new BigDecimal("0.25"));
        int priceId = inTransaction(() -> prices.save(price)).getId();
        AssocPriceFpo typeless = new AssocPriceFpo();
        typeless.setProductId(productId);
        // This price points at a type id 100,000 above the saved one. findAssociatedPriceByProduct
        // is expected to return only the price whose type exists.
        typeless.setAssocPriceTypeId(typeId + 100_000);
        inTransaction(() -> prices.save(typeless));

        var found = inTransaction(() -> prices.findAssociatedPrice(priceId));
        assertEquals(type.getName(), found.getName());
        assertTrue(found.getTaxableFlag());
        assertEquals(List.of(priceId), inTransaction(() -> prices.findAssociatedPriceByProduct(productId)).stream().map(AssociatedPriceTransformer::getId).toList());
        // Excluding the price's own id leaves the product unique for the type; with 0 the saved
        // price counts against it.
        assertTrue(inTransaction(() -> prices.isProductIdUniqueToPriceTypeId(typeId, priceId, productId)));
        assertFalse(inTransaction(() -> prices.isProductIdUniqueToPriceTypeId(typeId, 0, productId)));

        assertEquals(typeId, inTransaction(() -> priceTypes.findByName(type.getName())).getId());
        // The lookup by type id returns a list, and its first entry carries the type's
        // description.
        assertEquals("bottle deposit", inTransaction(() -> priceTypes.getAssociatedPriceByTypeId(typeId)).get(0).getDescription());
        assertFalse(inTransaction(() -> priceTypes.isAssocTypeNameUnique(0, type.getName().toUpperCase())));
        assertTrue(inTransaction(() -> priceTypes.isAssocTypeNameUnique(typeId, type.getName())));
    }

    @Test
    void findsDiscountsByNameIgnoringCaseAndClearsTheirAccounts() {
        DiscountFpo discount = new DiscountFpo();
        discount.setName(unique("Disc"));
        // Account ids are set so that clearAccounts can be seen nulling both.
        discount.setExpenseAsAccountId(4);
        discount.setIncomeAsAccountId(5);
        int id = inTransaction(() -> discounts.save(discount)).getId();

        // The upper-cased name still finds the discount.
        assertEquals(id, inTransaction(() -> discounts.findByName(discount.getName().toUpperCase())).getId());
        assertFalse(inTransaction(() -> discounts.isNameUnique(0, discount.getName())));
        assertTrue(inTransaction(() -> discounts.isNameUnique(id, discount.getName())));

        inTransaction(() -> discounts.clearAccounts());
        DiscountFpo cleared = inTransaction(() -> discounts.findById(id));
        assertNull(cleared.getExpenseAsAccountId());
        assertNull(cleared.getIncomeAsAccountId());
    }

    @Test
    void keepsQuickListsPerCustomerWithTheirItems() {
        // The tag is reused as the customer id.
        int customerId = productId;
        QuickListFpo list = new QuickListFpo();
        list.setCustomerId(customerId);
        list.setName(unique("Weekly"));
        int listId = inTransaction(() -> quickLists.save(list)).getId();
        QuickListItemFpo item = new QuickListItemFpo();
        item.setQListId(listId);
        item.setProductId(productId);
        int itemId = inTransaction(() -> quickListItems.save(item)).getId();

        assertEquals(List.of(listId), SalesRows.ids(inTransaction(() -> quickLists.findAllByCustomerId(customerId))));
        assertFalse(inTransaction(() -> quickLists.isQuickListNameUniqueToCustomer(customerId, 0, list.getName().toUpperCase())));
        assertTrue(inTransaction(() -> quickLists.isQuickListNameUniqueToCustomer(customerId, listId, list.getName())));
        // A different customer may reuse the same list name.
        assertTrue(inTransaction(() -> quickLists.isQuickListNameUniqueToCustomer(customerId + 1, 0, list.getName())));
        assertEquals(List.of(itemId), SalesRows.ids(inTransaction(() -> quickListItems.findAllByListId(listId))));

        // After deleting by list id, the list's items come back as an empty list, not null.
        inTransaction(() -> quickListItems.deleteByListId(listId));
        assertEquals(List.of(), inTransaction(() -> quickListItems.findAllByListId(listId)));
    }
}
