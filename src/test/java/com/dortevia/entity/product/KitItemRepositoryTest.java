/*
 * Checks kit-item, kit-option and product lookups against one kit built in a single test. Three
 * kit items and one option are each saved in their own transaction, so every later query, also run
 * through inTransaction, sees committed rows. The assertions fix both which rows each lookup
 * returns and their order.
 */
package com.dortevia.entity.product;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.part.PartTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.product.KitItemFpo;
import com.dortevia.fbdata.product.KitOptionFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.sdk.constants.KitTypeConst;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class KitItemRepositoryTest {

    private final KitItemRepository kitItems = bean(KitItemRepository.class);
    private final KitOptionRepository kitOptions = bean(KitOptionRepository.class);
    private final ProductRepository products = bean(ProductRepository.class);

    /**
     * Sets the kit type and the kit item type to the same value, and returns only the new item's
     * id.
     */
    private int kitItem(int kitId, int productId, int kitTypeId, int sortOrder) {
        KitItemFpo item = new KitItemFpo();
        item.setKitProductId(kitId);
        item.setProductId(productId);
        item.setKitTypeId(kitTypeId);
        item.setKitItemTypeId(kitTypeId);
        item.setSortOrder(sortOrder);
        return inTransaction(() -> kitItems.save(item)).getId();
    }

    private static List<Integer> ids(List<KitItemFpo> list) {
        return list.stream().map(KitItemFpo::getId).collect(Collectors.toList());
    }

    @Test
    void findsTheItemsAndOptionsOfAKitAndTheKitsUsingAProduct() {
        ProductFpo kit = product(unique("Kit"), null, null, true);
        kit.setKitFlag(true);
        saveProduct(kit);
        int first = product(unique("A"), null, null, true).getId();
        int second = product(unique("B"), null, null, true).getId();
        int option = product(unique("O"), null, null, true).getId();
        // Sort orders 2 then 1 are saved in that sequence, so the expected order secondItem,
        // firstItem shows that results follow sort order, not save order.
        int firstItem = kitItem(kit.getId(), first, 10, 2);
        int secondItem = kitItem(kit.getId(), second, 10, 1);
        // A type-20 item for the same product; the KIT_ITEM lookups below expect only the two
        // type-10 items, so this row must stay out of them.
        kitItem(kit.getId(), first, 20, 3);
        KitOptionFpo kitOption = new KitOptionFpo();
        kitOption.setKitItemId(firstItem);
        kitOption.setProductId(option);
        int optionId = inTransaction(() -> kitOptions.save(kitOption)).getId();

        assertEquals(List.of(secondItem, firstItem), ids(inTransaction(() -> kitItems.findAllByKitProduct(kit.getId(), KitTypeConst.KIT_ITEM))));
        assertEquals(List.of(secondItem, firstItem), inTransaction(() -> kitItems.findAllIdsByKitProduct(kit.getId(), KitTypeConst.KIT_ITEM)));
        // This lookup takes no type, so all three items come back by sort order 1, 2, 3, giving
        // second, first, first with the repeat kept.
        assertEquals(List.of(second, first, first), inTransaction(() -> kitItems.findAllProductIdByKitProduct(kit.getId())));
        assertEquals(List.of(firstItem), ids(inTransaction(() -> kitItems.findAllByProductId(first, KitTypeConst.KIT_ITEM))));
        assertEquals(List.of(optionId), inTransaction(() -> kitOptions.findAllIDsByKitItem(firstItem)));
        assertEquals(option, inTransaction(() -> kitOptions.findAllByKitItem(firstItem)).get(0).getProductId());

        // Sorting removes any dependence on query order; first is expected only once although two
        // items use it, so each member product is listed once.
        assertEquals(List.of(first, second), inTransaction(() -> products.findSubKitProductId(kit.getId())).stream().sorted().collect(Collectors.toList()));
        assertEquals(List.of(kit.getNum()), inTransaction(() -> products.checkProductUsedOnKit(option)).stream().map(k -> k.getNum()).collect(Collectors.toList()));
        assertEquals(List.of(kit.getId()), inTransaction(() -> products.checkProductUsedOnKit(second)).stream().map(k -> k.getId()).collect(Collectors.toList()));
        // The kit is on no other kit, so an empty list is expected.
        assertTrue(inTransaction(() -> products.checkProductUsedOnKit(kit.getId())).isEmpty());
    }
}
