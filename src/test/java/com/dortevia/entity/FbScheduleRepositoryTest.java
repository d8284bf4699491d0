package com.dortevia.entity;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dortevia.fbdata.setup.FbScheduleFpo;
import com.dortevia.fbdata.setup.FbScheduleHistoryFpo;
import com.dortevia.fbdata.setup.FbScheduleReportParameterFpo;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class FbScheduleRepositoryTest {

    private final FbScheduleRepository schedules = bean(FbScheduleRepository.class);
    private final FbScheduleHistoryRepository history = bean(FbScheduleHistoryRepository.class);
    private final FbScheduleReportParameterRepository parameters = bean(FbScheduleReportParameterRepository.class);

    private FbScheduleFpo schedule(String name, Integer reportId) {
        FbScheduleFpo schedule = new FbScheduleFpo();
        schedule.setName(name);
        schedule.setReportId(reportId);
        return inTransaction(() -> schedules.save(schedule));
    }

    private int run(int scheduleId, long time) {
        FbScheduleHistoryFpo run = new FbScheduleHistoryFpo();
        run.setScheduleId(scheduleId);
        run.setLastRunTime(new Date(time));
        return inTransaction(() -> history.save(run)).getId();
    }

    private int parameter(int scheduleId, String name) {
        FbScheduleReportParameterFpo parameter = new FbScheduleReportParameterFpo();
        parameter.setScheduleId(scheduleId);
        parameter.setName(name);
        return inTransaction(() -> parameters.save(parameter)).getId();
    }

    @Test
    void findsSchedulesWithTheirHistoryAndReportParameters() {
        int reportId = 100000 + (int) (System.nanoTime() % 800000000);
        FbScheduleFpo nightly = schedule(unique("Nightly"), reportId);
        FbScheduleFpo weekly = schedule(unique("Weekly"), reportId);
        int older = run(nightly.getId(), 1_700_000_000_000L);
        int newer = run(nightly.getId(), 1_800_000_000_000L);
        int otherRun = run(weekly.getId(), 1_750_000_000_000L);
        int from = parameter(nightly.getId(), "dateFrom");
        int to = parameter(nightly.getId(), "dateTo");
        parameter(weekly.getId(), "dateFrom");

        assertEquals(nightly.getId(), schedules.findByName(nightly.getName().toUpperCase()).getId());
        assertNull(schedules.findByName(null));
        assertEquals(List.of(nightly.getId(), weekly.getId()), schedules.findByReportId(reportId).stream().map(FbScheduleFpo::getId).sorted().toList());
        assertEquals(List.of(newer, older), history.findAllByScheduleId(nightly.getId()).stream().map(FbScheduleHistoryFpo::getId).toList());
        assertEquals(to, parameters.findByNameAndScheduleId(nightly.getId(), "dateTo").getId());
        assertEquals(List.of(from, to), parameters.findAllByScheduleId(nightly.getId()).stream().map(FbScheduleReportParameterFpo::getId).sorted().toList());

        inTransaction(() -> history.deleteAllByScheduleId(nightly.getId()));
        inTransaction(() -> parameters.deleteAllByScheduleId(nightly.getId()));
        assertEquals(List.of(), history.findAllByScheduleId(nightly.getId()));
        assertEquals(List.of(), parameters.findAllByScheduleId(nightly.getId()));
        assertEquals(otherRun, history.findAllByScheduleId(weekly.getId()).get(0).getId());
        assertEquals(1, parameters.findAllByScheduleId(weekly.getId()).size());
    }
}
