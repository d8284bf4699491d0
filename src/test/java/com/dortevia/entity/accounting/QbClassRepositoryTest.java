/*
 * Tests QbClassRepository against a database. It builds a small class tree under a uniquely named
 * root and checks name lookups, including " : "-separated paths from the root, and listing
 * children. It also checks the depth of the levels below a class and the ordering of the full
 * tree.
 */
package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.accounting.AccountingTestData.ids;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.QbClassFpo;

import java.util.List;

import org.junit.jupiter.api.Test;

class QbClassRepositoryTest {

    private final QbClassRepository qbClasses = bean(QbClassRepository.class);

    /**
     * Saves a class in a transaction and returns the saved entity.
     */
    private QbClassFpo qbClass(String name, Integer parentId) {
        QbClassFpo qbClass = new QbClassFpo();
        qbClass.setName(name);
        qbClass.setParentId(parentId);
        return inTransaction(() -> qbClasses.save(qbClass));
    }

    @Test
    void findsClassesByNameOrPathAndWalksTheirTree() {
        String name = unique("Root");
        QbClassFpo root = qbClass(name, null);
        int child = qbClass("Child", root.getId()).getId();
        QbClassFpo grandchild = qbClass("Grand", child);
        int other = qbClass("Other", root.getId()).getId();

        // Name lookup ignores case.
        assertEquals(root.getId(), qbClasses.findByName(name.toUpperCase()).getId());
        assertEquals(child, qbClasses.findByNameAndParentId("child", root.getId()).getId());
        // A path of names from the root resolves to the grandchild, with spacing around the
        // separators and case ignored.
        assertEquals(grandchild.getId(), qbClasses.findByName(name + " : Child : GRAND").getId());
        // The segments must follow the parent chain, so a path through an absent class finds
        // nothing.
        assertNull(qbClasses.findByName(name + ":None:Child"));
        assertEquals(List.of(child, other), ids(qbClasses.findAllChildren(root.getId())));
        // Depth counts levels below the class: root has child and grandchild beneath it, 2, and
        // grandchild has none, 0.
        assertEquals(List.of(2, 0), List.of(qbClasses.getDepthOfChildren(root), qbClasses.getDepthOfChildren(grandchild)));
        List<Integer> tree = ids(qbClasses.getQBClassTree());
        // Parents come before their children in the tree list.
        assertTrue(tree.indexOf(root.getId()) < tree.indexOf(child));
    }
}
