/*
 * Checks the product tree: nodes saved under a parent, name checks that are expected to ignore
 * case within one parent, and links that place products under nodes. Each helper saves one row in
 * its own transaction and returns it or its id, and each query then runs in a new transaction.
 * Rows that other tests leave in the shared tables are filtered out or allowed for with anyMatch.
 */
package com.dortevia.entity.product;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.part.PartTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.product.ProductToTreeFpo;
import com.dortevia.fbdata.product.ProductTreeFpo;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ProductTreeRepositoryTest {

    private final ProductTreeRepository tree = bean(ProductTreeRepository.class);
    private final ProductToTreeRepository placements = bean(ProductToTreeRepository.class);

    private ProductTreeFpo node(String name, Integer parentId) {
        ProductTreeFpo node = new ProductTreeFpo();
        node.setName(name);
        node.setParentId(parentId);
        return inTransaction(() -> tree.save(node));
    }

    private int place(int productId, int nodeId) {
        ProductToTreeFpo placement = new ProductToTreeFpo();
        placement.setProductId(productId);
        placement.setProductTreeId(nodeId);
        return inTransaction(() -> placements.save(placement)).getId();
    }

    @Test
    void listsTheNodesOfTheTreeAndFindsOneByNameUniqueUnderItsParentIgnoringCase() {
        int root = node(unique("Root"), null).getId();
        String name = unique("Tools");
        int tools = node(name, root).getId();
        int bolts = node(unique("Bolts"), root).getId();

        assertEquals(Set.of(tools, bolts), inTransaction(() -> tree.findByParentId(root)).stream().map(ProductTreeFpo::getId).collect(Collectors.toSet()));
        assertEquals(tools, inTransaction(() -> tree.findByNameAndParentId(name, root)).getId());
        // Passing null as the parent finds the root, so a null parent matches a top-level node.
        assertEquals(root, inTransaction(() -> tree.findByNameAndParentId(tree.findById(root).getName(), null)).getId());
        // The full list holds other tests' nodes, so only these three are kept; Tools was saved
        // before Bolts yet comes after it, so the list is not in save order.
        List<Integer> ordered = inTransaction(() -> tree.getProductTreeList()).stream().map(ProductTreeFpo::getId)
                .filter(id -> id == root || id == tools || id == bolts).collect(Collectors.toList());
        assertEquals(List.of(root, bolts, tools), ordered);

        // With id 0, a lower-cased copy of the name under the same root counts as taken; with
        // Tools' own id it is free, and under a different parent the same name is free.
        assertFalse(inTransaction(() -> tree.isTreeNodeNameUniqueToParentNode(root, 0, name.toLowerCase())));
        assertTrue(inTransaction(() -> tree.isTreeNodeNameUniqueToParentNode(root, tools, name)));
        assertTrue(inTransaction(() -> tree.isTreeNodeNameUniqueToParentNode(tools, 0, name)));
    }

    @Test
    void placesProductsUnderNodesAndListsTheirNodes() {
        int root = node(unique("Root"), null).getId();
        int first = node(unique("N"), root).getId();
        int second = node(unique("N"), root).getId();
        ProductFpo product = product(unique("P"), null, null, true);
        // The kit flag is set so that the kit-aware node list below can report it as true.
        product.setKitFlag(true);
        saveProduct(product);
        int firstPlacement = place(product.getId(), first);
        int secondPlacement = place(product.getId(), second);

        assertEquals(List.of(firstPlacement), inTransaction(() -> placements.findByParentId(first)).stream().map(ProductToTreeFpo::getId).collect(Collectors.toList()));
        assertEquals(2, inTransaction(() -> placements.findAllByProductId(product.getId())).size());
        assertEquals(secondPlacement, inTransaction(() -> placements.findByProductIdAndParentId(product.getId(), second)).getId());
        var nodes = inTransaction(() -> placements.getTreeNodeData(product.getId()));
        assertEquals(Set.of(first, second), nodes.stream().map(n -> n.getProductTreeId()).collect(Collectors.toSet()));
        // Each row carries the product's number; row 0 is enough because both rows belong to the
        // same product.
        assertEquals(product.getNum(), nodes.get(0).getProductNum());
        // Other placements may exist, so anyMatch looks for the first placement with its kit flag
        // and product.
        assertTrue(inTransaction(() -> placements.getTreeNodeDataWithKit()).stream()
                .anyMatch(n -> n.getId() == firstPlacement && n.getKitFlag() && n.getProductId() == product.getId()));
    }
}
