package com.dortevia.entity.general;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.general.DataExportFpo;
import com.dortevia.fbo.impl.dataexport.DataExportResult;
import com.dortevia.fbo.impl.dataexport.QueryRow;
import com.dortevia.util.exception.ExceptionMainFree;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

class DataExportRepositoryTest {

    private final DataExportRepository exports = bean(DataExportRepository.class);

    private DataExportFpo export(String name, String description) {
        DataExportFpo export = new DataExportFpo();
        export.setName(name);
        export.setDescription(description);
        return inTransaction(() -> exports.save(export));
    }

    private static List<Integer> ids(List<DataExportFpo> list) {
        return list.stream().map(DataExportFpo::getId).sorted().toList();
    }

    @Test
    void findsSavedExportsByNameAndSearch() {
        String name = unique("Export");
        DataExportFpo parts = export(name + " parts", "all parts 50%");
        DataExportFpo orders = export(name + " orders", "open orders");

        assertEquals(parts.getId(), exports.findByName(name.toUpperCase() + " PARTS").getId());
        assertEquals(List.of(parts.getId(), orders.getId()), ids(exports.findSearchList(name, null)));
        assertEquals(List.of(orders.getId()), ids(exports.findSearchList(name, "OPEN")));
        assertEquals(List.of(parts.getId()), ids(exports.findSearchList(name, "50\\%")));
        assertEquals(List.of(), ids(exports.findSearchList(name + " orders", "parts")));
        assertTrue(ids(exports.findSearchList(null, null)).containsAll(List.of(parts.getId(), orders.getId())));
    }

    @Test
    void runsQueriesWithPositionalAndNamedParametersIntoHeadersTypesAndRows() {
        String name = unique("Run");
        int first = export(name + "1", "first").getId();
        int second = export(name + "2", "second").getId();
        export(name + "3", "third");
        String sql = "SELECT id AS exportId, description FROM DataExport WHERE id IN (?, ?) AND name LIKE ? ORDER BY id";

        DataExportResult result = exports.runQuery(sql, List.of(List.of(first, second), name + "%"), 10);
        assertEquals(List.of("exportId", "description"), result.getHeaders());
        assertEquals(List.of(Integer.class, String.class), result.getTypes());
        assertEquals(List.of(List.of(first, "first"), List.of(second, "second")), result.getResults());
        assertTrue(result.getRunTime() >= 0);

        Map<String, Object> named = Map.of("ids", List.of(first, second), "name", name + "%");
        String namedSql = "SELECT id AS exportId, description FROM DataExport WHERE id IN (:ids) AND name LIKE :name ORDER BY id";
        assertEquals(result.getResults(), exports.runQuery(namedSql, named, null).getResults());
        Map<String, Serializable> row = new LinkedHashMap<>();
        row.put("exportId", second);
        row.put("description", "second");
        assertEquals(row, exports.runSqlQuery(namedSql, named, null).get(1).getData());
        assertEquals(List.of(row), exports.runSqlQuery("SELECT id AS exportId, description FROM DataExport WHERE id = ?", List.of(second), null)
                .stream().map(QueryRow::getData).toList());

        DataExportResult text = exports.runQuery("SELECT JSON_OBJECT('a', 1) AS body");
        assertEquals(List.of(String.class), text.getTypes());
        assertEquals(List.of(List.of("{\"a\": 1}")), text.getResults());
        assertThrows(ExceptionMainFree.class, () -> exports.runQuery("SELECT nothing FROM NoSuchTable"));
    }

    @Test
    void listsTablesAndViewsAndTheColumnsOfKnownTablesOnly() {
        export(unique("Cols"), "columns");

        List<String> tables = exports.findTableList();
        int views = tables.indexOf("--- VIEWS ---");
        assertEquals("--- TABLES ---", tables.get(0));
        assertTrue(tables.indexOf("dataexport") > 0 && tables.indexOf("dataexport") < views);
        assertTrue(views < tables.size() - 1);

        DataExportResult columns = exports.findColumnNames("DataExport");
        assertTrue(columns.getHeaders().containsAll(List.of("id", "name", "description")));
        assertThrows(ExceptionMainFree.class, () -> exports.findColumnNames("DataExport; DROP TABLE DataExport"));
        assertThrows(ExceptionMainFree.class, () -> exports.findColumnNames(null));
    }

    @Test
    void supportQueryCommitsInItsOwnTransactionWhenTheCallerRollsBack() {
        DataExportFpo export = export(unique("Support"), "before");
        String update = "UPDATE DataExport SET description = 'after' WHERE id = " + export.getId();

        DataExportFpo rolledBack = new DataExportFpo();
        rolledBack.setName(unique("RolledBack"));
        List<Serializable> outcome = new TransactionTemplate(bean(PlatformTransactionManager.class)).execute(status -> {
            exports.save(rolledBack);
            List<Serializable> result = exports.runSupportQuery(update);
            status.setRollbackOnly();
            return result;
        });

        assertEquals(List.of(update, 1, "Success"), outcome);
        assertEquals("after", exports.findById(export.getId()).getDescription());
        assertEquals(null, exports.findById(rolledBack.getId()));
    }
}
