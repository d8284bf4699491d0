package com.dortevia.entity.misc;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dortevia.entity.reports.ReportRepository;
import com.dortevia.fbdata.misc.ModuleFpo;
import com.dortevia.fbdata.reports.ReportFpo;

import java.util.List;

import org.junit.jupiter.api.Test;

class ModuleRepositoryTest {

    private final ModuleRepository modules = bean(ModuleRepository.class);

    private ModuleFpo module(String name, boolean isModule, ReportFpo report) {
        ModuleFpo module = new ModuleFpo();
        module.setName(name);
        module.setIsModule(isModule);
        module.setReport(report);
        return inTransaction(() -> modules.save(module));
    }

    private ReportFpo report(String name, Integer userId) {
        ReportFpo report = new ReportFpo();
        report.setName(name);
        report.setUserId(userId);
        report.setActiveFlag(true);
        return inTransaction(() -> bean(ReportRepository.class).save(report));
    }

    @Test
    void listsModulesByNameAndTheReportsOfAModuleForAUser() {
        String name = unique("Mod");
        int user = 100000 + (int) (System.nanoTime() % 800000000);
        ReportFpo shared = report("Shared", null);
        ReportFpo own = report("Own", user);
        ReportFpo foreign = report("Foreign", user + 1);
        ReportFpo ownB = report("B own", user);
        ModuleFpo b = module(name + "B", true, shared);
        ModuleFpo a = module(name + "A", false, own);
        module(name + "B", true, foreign);
        module(name + "B", true, ownB);
        module(name + "B", true, own);

        List<Integer> mine = List.of(a.getId(), b.getId());
        assertEquals(List.of(b.getId()), modules.findModules(true).stream().map(ModuleFpo::getId).filter(id -> id.equals(b.getId()) || id.equals(a.getId())).toList());
        assertEquals(mine, modules.findModules(false).stream().map(ModuleFpo::getId).filter(mine::contains).toList());
        assertEquals(List.of(ownB.getId(), own.getId(), shared.getId()),
                modules.findModuleReports(user, name + "B").stream().map(ReportFpo::getId).toList());
        // The name goes to LIKE as it is, so "_" stands for any one character.
        assertEquals(List.of(ownB.getId(), own.getId(), shared.getId()),
                modules.findModuleReports(user, name + "_").stream().map(ReportFpo::getId).distinct().toList());
        assertEquals(List.of(own.getId()), modules.findModuleReports(user, name + "A").stream().map(ReportFpo::getId).toList());
    }
}
