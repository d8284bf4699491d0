package com.dortevia.entity.reports;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.entity.misc.ModuleRepository;
import com.dortevia.fbdata.misc.ModuleFpo;
import com.dortevia.fbdata.reports.ReportFpo;
import com.dortevia.fbdata.reports.ReportParameterFpo;
import com.dortevia.fbdata.reports.ReportTreeFpo;
import com.dortevia.sdk.constants.ActiveConst;

import jakarta.persistence.EntityManagerFactory;

import java.util.List;

import org.junit.jupiter.api.Test;

class ReportRepositoryTest {

    private final ReportRepository reports = bean(ReportRepository.class);
    private final ReportTreeRepository trees = bean(ReportTreeRepository.class);
    private final int user = 100000 + (int) (System.nanoTime() % 800000000);

    private ReportFpo report(String name, String path, Integer treeId, Integer userId, boolean active) {
        ReportFpo report = new ReportFpo();
        report.setName(name);
        report.setDescription("about " + name);
        report.setPath(path);
        report.setReportTreeId(treeId);
        report.setUserId(userId);
        report.setActiveFlag(active);
        return inTransaction(() -> reports.save(report));
    }

    private ReportTreeFpo node(String name, Integer parentId, Integer userId) {
        ReportTreeFpo node = new ReportTreeFpo();
        node.setName(name);
        node.setParentId(parentId);
        node.setUserId(userId);
        return inTransaction(() -> trees.save(node));
    }

    private static List<Integer> ids(List<ReportFpo> list) {
        return list.stream().map(ReportFpo::getId).sorted().toList();
    }

    @Test
    void findsReportsTheirTreeModulesAndParameters() {
        ReportTreeFpo root = node(unique("Root"), null, user);
        ReportTreeFpo folder = node(unique("Sales"), root.getId(), user);
        String name = unique("Aging");
        ReportFpo first = report(name + "a", "a/" + name, folder.getId(), null, true);
        ReportFpo second = report(name + "b", "Z/" + name, folder.getId(), null, true);
        ModuleFpo module = new ModuleFpo();
        module.setName(unique("Module"));
        module.setReport(first);
        inTransaction(() -> bean(ModuleRepository.class).save(module));
        ReportParameterFpo parameter = new ReportParameterFpo();
        parameter.setReport(first);
        ReportParameterRepository parameters = bean(ReportParameterRepository.class);
        int parameterId = inTransaction(() -> parameters.save(parameter)).getId();

        ReportFpo found = reports.findById(first.getId());
        assertEquals(name + "a", found.getName());
        assertTrue(bean(EntityManagerFactory.class).getPersistenceUnitUtil().isLoaded(found, "modules"));
        List<Integer> all = reports.findAll().stream().map(ReportFpo::getId).toList();
        assertTrue(all.indexOf(first.getId()) >= 0 && all.indexOf(first.getId()) < all.indexOf(second.getId()));
        assertEquals(first.getId(), reports.findByModule(module.getName()).getId());
        assertNull(reports.findByModule(null));
        assertEquals(List.of(first.getId(), second.getId()), ids(reports.findListByParentId(folder.getId())));
        assertEquals(first.getId(), reports.findReportByNameAndTreeId(first.getName().toUpperCase(), folder.getId()).getId());

        assertEquals(folder.getId(), trees.findByName(folder.getName().toLowerCase()).getId());
        assertEquals(root.getId(), trees.findByUserId(user).getId());
        assertEquals(folder.getId(), trees.findAllByParentId(root.getId()).get(0).getId());

        assertEquals(parameterId, parameters.findByReport(first).get(0).getId());
        inTransaction(() -> parameters.deleteByReport(first));
        assertEquals(List.of(), parameters.findByReport(first));
    }

    @Test
    void searchFiltersByActivityTextAndOwner() {
        String name = unique("Stock");
        ReportFpo shared = report(name + " Shared", "s", null, null, true);
        ReportFpo own = report(name + " Own", "o", null, user, true);
        ReportFpo inactive = report(name + " Old", "i", null, null, false);
        report(name + " Other", "x", null, user + 1, true);

        assertEquals(List.of(shared.getId(), own.getId()), ids(reports.searchReports(name.toUpperCase(), null, ActiveConst.ACTIVE, user)));
        assertEquals(List.of(shared.getId(), inactive.getId()), ids(reports.searchReports(name, null, null, 0)));
        assertEquals(List.of(inactive.getId()), ids(reports.searchReports(name, null, ActiveConst.INACTIVE, user)));
        assertEquals(List.of(own.getId()), ids(reports.searchReports(null, "OUT " + name + " own", ActiveConst.ALL, user)));
    }

    @Test
    void reportsByNameAreActiveOnesAndTreeNamesAreUniquePerParentAndOwner() {
        ReportTreeFpo root = node(unique("Top"), null, null);
        ReportTreeFpo own = node(unique("Mine"), null, user);
        ReportTreeFpo sales = node("Sales", root.getId(), null);
        node("Sales (3)", root.getId(), null);
        node("Sales Q1", root.getId(), null);
        node("Sales", own.getId(), user);
        ReportFpo inactive = report(unique("Gone"), "g", root.getId(), null, false);

        assertNull(reports.findReportByNameAndTreeId(inactive.getName(), root.getId()));
        assertNull(reports.findReportByNameAndTreeId(inactive.getName(), null));
        int noRights = report("No Rights", "n", null, null, true).getId();
        assertEquals(noRights, reports.findNoRightsReport().getId());

        assertFalse(trees.isNameUnique("SALES", root.getId(), null));
        assertTrue(trees.isNameUnique("Sales", root.getId(), user));
        assertFalse(trees.isNameUnique(root.getName(), null, null));
        List<Integer> visible = trees.findAllByUserId(user).stream().map(ReportTreeFpo::getId).toList();
        assertTrue(visible.contains(own.getId()) && visible.contains(root.getId()));
        assertFalse(trees.findAllByUserId(0).stream().anyMatch(node -> node.getId() == own.getId()));
        assertNull(trees.findByUserId(null));

        // A copy's name gets the number after the highest "(n)" among its siblings, at least 2.
        trees.updateName(sales);
        assertEquals("Sales (4)", sales.getName());
        ReportTreeFpo copy = node(unique("Copy"), root.getId(), null);
        trees.updateName(copy);
        assertTrue(copy.getName().endsWith(" (2)"));
    }
}
