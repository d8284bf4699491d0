package com.dortevia.entity.bi;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.bi.BiReportAccessFpo;
import com.dortevia.fbdata.bi.BiReportFpo;
import com.dortevia.fbdata.bi.BiReportParametersFpo;
import com.dortevia.fbdata.bi.BiScriptFpo;
import com.dortevia.fbdata.general.BiScriptSearch;
import com.dortevia.fbdata.setup.UserGroupFpo;
import com.dortevia.fbdata.setup.UserGroupRelationFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.sdk.constants.bi.AccessLevelConst;
import com.dortevia.sdk.constants.bi.BiScriptTypeConst;

import jakarta.persistence.EntityManagerFactory;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;

class BiReportRepositoryTest {

    private final BiScriptRepository scripts = bean(BiScriptRepository.class);
    private final BiReportRepository reports = bean(BiReportRepository.class);
    private final BiReportAccessRepository access = bean(BiReportAccessRepository.class);
    private final BiReportParametersRepository parameters = bean(BiReportParametersRepository.class);
    private final int user = 100000 + (int) (System.nanoTime() % 800000000);

    private BiScriptFpo script(String name, BiScriptTypeConst type, boolean active) {
        BiScriptFpo script = new BiScriptFpo();
        script.setName(name);
        script.setFbName(name + "Fb");
        script.setDescription("about " + name);
        script.setTypeId(type.getId());
        script.setData("SELECT 42 AS answer");
        script.setNote("noted");
        script.setActive(active);
        return inTransaction(() -> scripts.save(script));
    }

    private BiReportFpo report(String name, BiScriptFpo script, boolean widget) {
        BiReportFpo report = new BiReportFpo();
        report.setName(name);
        report.setDescription("about " + name);
        report.setBiScriptId(script.getId());
        report.setWidget(widget);
        return inTransaction(() -> reports.save(report));
    }

    private int grant(BiReportFpo report, UserGroupFpo group, AccessLevelConst level) {
        BiReportAccessFpo grant = new BiReportAccessFpo();
        grant.setBiReportId(report.getId());
        grant.setUserGroupId(group.getId());
        grant.setAccessLevel(level);
        return inTransaction(() -> access.save(grant)).getId();
    }

    private int parameters(BiReportFpo report, int userId) {
        BiReportParametersFpo saved = new BiReportParametersFpo();
        saved.setBiReportId(report.getId());
        saved.setUserId(userId);
        return inTransaction(() -> parameters.save(saved)).getId();
    }

    /** A new user group holding the test's user. */
    private UserGroupFpo group() {
        UserGroupFpo group = new UserGroupFpo();
        group.setName(unique("group"));
        UserGroupRelationFpo relation = new UserGroupRelationFpo();
        relation.setUserId(user);
        inTransaction(() -> {
            EntityManagerFactoryUtils.getTransactionalEntityManager(bean(EntityManagerFactory.class)).persist(group);
            relation.setGroupId(group.getId());
            EntityManagerFactoryUtils.getTransactionalEntityManager(bean(EntityManagerFactory.class)).persist(relation);
        });
        return group;
    }

    private static List<Integer> ids(List<BiReportFpo> list) {
        return list.stream().map(BiReportFpo::getId).toList();
    }

    @Test
    void findsAndDeletesScriptsReportsTheirAccessAndParameters() {
        String name = unique("Sales Script ");
        BiScriptFpo script = script(name, BiScriptTypeConst.REPORT, true);
        BiReportFpo report = report(unique("Margins"), script, false);
        UserGroupFpo group = group();
        UserGroupFpo other = group();
        int grantId = grant(report, group, AccessLevelConst.EDIT);
        grant(report, other, AccessLevelConst.EDIT);
        int parametersId = parameters(report, user);
        parameters(report, user + 1);

        // Underscores stand for spaces in the name.
        assertEquals(script.getId(), scripts.findByNameAndType(name.toLowerCase().replace(" ", "_"), BiScriptTypeConst.REPORT).getId());
        assertNull(scripts.findByNameAndType(name, BiScriptTypeConst.DASHBOARD));
        BiScriptSearch row = scripts.getSearchList(name, null, null, null, null, null).get(0);
        assertEquals(List.of(script.getId(), name, "about " + name, 10), List.of(row.getId(), row.getName(), row.getDescription(), row.getTypeId()));
        assertEquals(script.getId(), scripts.findAllByFbName(name.toUpperCase() + "FB").get(0).getId());
        assertEquals(List.of(), scripts.findAllByFbName(""));
        assertEquals(report.getId(), reports.findByName(report.getName().toUpperCase()).getId());
        assertEquals(List.of(report.getId()), ids(reports.findByBiScript(script.getId())));
        assertEquals(grantId, access.findAllByGroup(group.getId()).get(0).getId());
        assertEquals(AccessLevelConst.EDIT, access.findAllByReport(report.getId()).get(0).getAccessLevel());
        assertEquals(Map.of(report.getId(), AccessLevelConst.EDIT), access.findAllByUser(user));
        assertEquals(parametersId, parameters.findByReportAndUser(report.getId(), user).getId());
        assertEquals(2, parameters.findAllByReport(report.getId()).size());

        inTransaction(() -> access.deleteByUserGroup(group.getId()));
        assertEquals(1, access.findAllByReport(report.getId()).size());
        inTransaction(() -> access.deleteByReport(report.getId()));
        assertEquals(List.of(), access.findAllByGroup(other.getId()));
        inTransaction(() -> parameters.deleteByUserId(user));
        assertNull(parameters.findByReportAndUser(report.getId(), user));
        inTransaction(() -> parameters.deleteByReport(report.getId()));
        assertEquals(List.of(), parameters.findAllByReport(report.getId()));
        assertEquals(1, reports.countByBiScriptId(script.getId()));
        inTransaction(() -> reports.deleteByBiScript(script.getId()));
        assertEquals(0, reports.countByBiScriptId(script.getId()));
    }

    @Test
    void reportSearchPagesWithRecountAndKeepsOnlyActiveScriptsAndTheUsersGroups() {
        String name = unique("Board");
        BiScriptFpo active = script(unique("On"), BiScriptTypeConst.REPORT, true);
        BiReportFpo a = report(name + "A", active, false);
        BiReportFpo b = report(name + "B", active, true);
        BiReportFpo c = report(name + "C", active, false);
        report(name + "D", script(unique("Off"), BiScriptTypeConst.REPORT, false), false);
        UserGroupFpo group = group();
        grant(a, group, AccessLevelConst.VIEW);
        grant(a, group(), AccessLevelConst.VIEW);
        grant(c, group, AccessLevelConst.EDIT);

        SearchResultsTransformer<BiReportFpo> firstPage = reports.getReportSearch(name.toLowerCase(), null, null, 0, 2, 1);
        assertEquals(List.of(a.getId(), b.getId()), ids(firstPage.getResults()));
        assertEquals(List.of(3, "about " + name + "A"), List.of(firstPage.getResultCount(), firstPage.getResults().get(0).getDescription()));
        SearchResultsTransformer<BiReportFpo> lastPage = reports.getReportSearch(name, null, null, 2, 2, 1);
        assertEquals(List.of(c.getId()), ids(lastPage.getResults()));
        assertEquals(3, lastPage.getResultCount());
        assertEquals(List.of(b.getId()), ids(reports.getReportSearch(name, null, true, 0, 25, 0).getResults()));
        // Report a reaches the user through two groups and still counts once.
        SearchResultsTransformer<BiReportFpo> forUser = reports.getReportSearch(null, "ABOUT " + name, false, 0, 2, user);
        assertEquals(List.of(a.getId(), c.getId()), ids(forUser.getResults()));
        assertEquals(2, forUser.getResultCount());
    }

    @Test
    void scriptSearchFiltersAndNamesAreUniquePerType() {
        String name = unique("Filter");
        BiScriptFpo report = script(name + " R", BiScriptTypeConst.REPORT, true);
        BiScriptFpo off = script(name + " S", BiScriptTypeConst.SCRIPT, false);

        assertEquals(List.of(report.getId()), scripts.getSearchList(name, "ABOUT", BiScriptTypeConst.REPORT, "select 42", "NOTED", true)
                .stream().map(BiScriptSearch::getId).toList());
        assertEquals(off.getId(), scripts.getSearchList(name, null, null, null, null, false).get(0).getId());
        assertEquals(List.of(), scripts.getSearchList(name, null, null, "no such code", null, null));

        assertFalse(scripts.isNameUnique(0, report.getName().toUpperCase(), BiScriptTypeConst.REPORT));
        assertTrue(scripts.isNameUnique(report.getId(), report.getName(), BiScriptTypeConst.REPORT));
        assertTrue(scripts.isNameUnique(0, report.getName(), BiScriptTypeConst.DASHBOARD));
        BiReportFpo biReport = report(unique("Named"), report, false);
        assertFalse(reports.isNameUnique(0, biReport.getName().toLowerCase()));
        assertTrue(reports.isNameUnique(biReport.getId(), biReport.getName()));
    }
}
