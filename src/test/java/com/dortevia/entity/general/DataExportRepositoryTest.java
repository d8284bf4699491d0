/*
 * Integration tests for DataExportRepository, run against the database behind the beans that
 * TestSupport supplies. Each test saves its own DataExport rows under names made unique by unique,
 * so searches see only that test's rows. The helpers export and ids save a row and turn a result
 * list into a sorted id list that can be compared without regard to order. The tests cover lookup
 * by name, search with an escaped wildcard, and raw SQL with positional and named parameters that
 * returns headers, types and rows. They also cover the table and column listing, and a support
 * query that commits even when the calling transaction rolls back.
 */
package com.dortevia.entity.general;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.SetterRows.row;
import static com.dortevia.entity.SetterRows.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.general.DataExportFpo;
import com.dortevia.util.exception.ExceptionMainFree;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

class DataExportRepositoryTest {

    private final DataExportRepository exports = bean(DataExportRepository.class);

    /**
     * Builds a DataExportFpo with the given name and description through row, stores it with saved
     * and returns the stored entity, whose id the tests compare against query results.
     */
    private DataExportFpo export(String name, String description) {
        return saved(exports, row(new DataExportFpo(), "name", name, "description", description));
    }

    /**
     * Sorting the ids keeps the comparisons from depending on the order in which a query returns
     * its rows.
     */
    private static List<Integer> ids(List<DataExportFpo> list) {
        return list.stream().map(DataExportFpo::getId).sorted().toList();
    }

    @Test
    void findsSavedExportsByNameAndSearchWithEscapedWildcards() {
        // A name prefix fresh for this run, so the search below matches only the two exports saved
        // here.
        String name = unique("Export");
        var parts = export(name + " parts", "all parts 50%");
        var orders = export(name + " orders", "open 500 orders");

        // The name is looked up in upper case, so the test expects the name match to ignore case.
        assertEquals(parts.getId(), exports.findByName(name.toUpperCase() + " PARTS").getId());
        assertEquals(List.of(parts.getId(), orders.getId()), ids(exports.findSearchList(name, null)));
        // The Java literal is 50\%, a percent sign escaped with a backslash, so it is matched as a
        // plain character: only "all parts 50%" contains it, while an unescaped 50% would also
        // match "open 500 orders".
        assertEquals(List.of(parts.getId()), ids(exports.findSearchList(name, "50\\%")));
    }

    @Test
    void runsQueriesWithPositionalAndNamedParametersIntoHeadersTypesAndRows() {
        String name = unique("Run");
        int first = export(name + "1", "first").getId();
        int second = export(name + "2", "second").getId();

        // Three placeholders take two parameters: the list is expected to fill the IN clause with
        // both ids, and the string fills the LIKE.
        var result = exports.runQuery("SELECT id AS exportId, description FROM DataExport WHERE id IN (?, ?) AND name LIKE ?",
                List.of(List.of(first, second), name + "%"), 10);
        // Headers come from the column labels, so the alias exportId appears rather than id.
        assertEquals(List.of("exportId", "description"), result.getHeaders());
        assertEquals(List.of(Integer.class, String.class), result.getTypes());
        assertEquals(List.of(List.of(first, "first"), List.of(second, "second")), result.getResults());
        String namedSql = "SELECT description, id FROM DataExport WHERE id IN (:ids) AND name LIKE :name ORDER BY id";
        // Named parameters work the same way; with ORDER BY id the second export, saved later, is
        // expected at index 1, and getData maps each label to its value.
        assertEquals(Map.of("description", "second", "id", second),
                exports.runSqlQuery(namedSql, Map.of("ids", List.of(first, second), "name", name + "%"), null).get(1).getData());
        // A Set bound to :ids expands like a List and gives both rows.
        assertEquals(2, exports.runSqlQuery(namedSql, Map.of("ids", Set.of(first, second), "name", name + "%"), null).size());
        assertEquals(Map.of("id", second), exports.runSqlQuery("SELECT id FROM DataExport WHERE id = ?", List.of(second), null).get(0).getData());

        // Long text comes as a String.
        var text = exports.runQuery("SELECT JSON_OBJECT('a', 1) AS body");
        // The result is typed String, and its text is compared exactly, spacing included.
        assertEquals(List.of(String.class), text.getTypes());
        assertEquals(List.of(List.of("{\"a\": 1}")), text.getResults());
        // Failing SQL is expected to surface as ExceptionMainFree.
        assertThrows(ExceptionMainFree.class, () -> exports.runQuery("SELECT nothing FROM NoSuchTable"));
    }

    @Test
    void listsTablesAndViewsAndTheColumnsOfKnownTablesOnly() {
        // The list is one flat run of strings: the "--- TABLES ---" marker, the table names in
        // lower case, then "--- VIEWS ---" and the view names.
        var tables = exports.findTableList();
        int views = tables.indexOf("--- VIEWS ---");
        assertEquals("--- TABLES ---", tables.get(0));
        // dataexport must sit between the two markers, and at least one view must follow the views
        // marker.
        assertTrue(tables.indexOf("dataexport") > 0 && tables.indexOf("dataexport") < views && views < tables.size() - 1);

        assertEquals(List.of("id", "description", "name"), exports.findColumnNames("dataexport").getHeaders());
        // A string that names no known table is expected to be rejected with ExceptionMainFree.
        assertThrows(ExceptionMainFree.class, () -> exports.findColumnNames("DataExport; DROP TABLE DataExport"));
    }

    @Test
    void supportQueryCommitsInItsOwnTransactionWhenTheCallerRollsBack() {
        var export = export(unique("Support"), "before");
        var rolledBack = new DataExportFpo();
        String update = "UPDATE DataExport SET description = 'after' WHERE id = " + export.getId();

        // The template's transaction saves a new export and is marked rollback-only before the
        // support query runs inside it.
        var outcome = new TransactionTemplate(bean(PlatformTransactionManager.class)).execute(status -> {
            exports.save(rolledBack);
            status.setRollbackOnly();
            return exports.runSupportQuery(update);
        });

        // runSupportQuery reports the statement, one affected row and "Success", and its update
        // stays committed even though the surrounding transaction rolled back.
        assertEquals(List.of(List.of(update, 1, "Success"), "after"), List.of(outcome, exports.findById(export.getId()).getDescription()));
        // The export saved in the rolled-back transaction is gone.
        assertNull(exports.findById(rolledBack.getId()));
    }
}
