package com.dortevia.entity.accounting;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.accounting.AccountingTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.AccountingExportLogFpo;
import com.dortevia.fbdata.accounting.QbClassFpo;

import java.util.List;

import org.junit.jupiter.api.Test;

class QbClassRepositoryTest {

    private final QbClassRepository qbClasses = bean(QbClassRepository.class);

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
        QbClassFpo child = qbClass("Child", root.getId());
        QbClassFpo grandchild = qbClass("Grand", child.getId());
        QbClassFpo otherChild = qbClass("Other", root.getId());

        assertEquals(root.getId(), qbClasses.findByClassName(name.toUpperCase()).getId());
        assertEquals(child.getId(), qbClasses.findByNameAndParentId("child", root.getId()).getId());
        assertEquals(grandchild.getId(), qbClasses.findByName(name + " : Child : GRAND").getId());
        assertEquals(root.getId(), qbClasses.findByName(name).getId());
        assertNull(qbClasses.findByName(""));
        assertEquals(List.of(child.getId(), otherChild.getId()), ids(qbClasses.findAllChildren(root.getId())));
        assertEquals(2, qbClasses.getDepthOfChildren(root));
        assertEquals(0, qbClasses.getDepthOfChildren(grandchild));
        List<Integer> tree = ids(qbClasses.getQBClassTree());
        assertTrue(tree.indexOf(root.getId()) < tree.indexOf(child.getId()));
        assertTrue(tree.indexOf(child.getId()) < tree.indexOf(otherChild.getId()));
    }

    @Test
    void keepsTheAccountingExportLog() {
        AccountingExportLogRepository log = bean(AccountingExportLogRepository.class);
        int id = inTransaction(() -> log.save(new AccountingExportLogFpo())).getId();

        assertEquals(id, log.findById(id).getId());
        assertTrue(ids(log.findAll()).contains(id));
    }
}
