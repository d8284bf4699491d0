package com.dortevia.entity.general;

import com.evnt.util.ServerProperties;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.general.DataExportFpo;
import com.dortevia.fbdata.general.DataExportFpo_;
import com.dortevia.fbo.impl.dataexport.DataExportResult;
import com.dortevia.fbo.impl.dataexport.QueryRow;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.PropertyConst;
import com.dortevia.util.annotation.transactional.FbNewTransactional;
import com.dortevia.util.exception.CodeErrorConst;
import com.dortevia.util.exception.CodeObjectConst;
import com.dortevia.util.exception.ExceptionMainFree;

import jakarta.persistence.Query;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.hibernate.Session;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterUtils;
import org.springframework.jdbc.core.namedparam.ParsedSql;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * Data export repository class
 */
@Repository
public class DataExportRepository extends BaseRepository<DataExportFpo> {

    @Override
    protected Class<DataExportFpo> getDataClass() {
        return DataExportFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.DATA_EXPORT;
    }

    /**
     * Find data export by name
     * @param name String
     * @return DataExportFpo
     */
    public DataExportFpo findByName(String name) {
        CriteriaQuery<DataExportFpo> criteriaQuery = getCriteriaBuilder().createQuery(DataExportFpo.class);
        Root<DataExportFpo> dataExport = criteriaQuery.from(DataExportFpo.class);
        // Case-insensitive LIKE with no match mode, so the name must match the whole stored value
        // apart from case.
        criteriaQuery.where(criteriaUtil.likeIgnoreCase(dataExport.get(DataExportFpo_.name), name));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Find search list, matching name and description anywhere
     * @param name String
     * @param description String
     * @return List of DataExportFpo
     */
    public List<DataExportFpo> findSearchList(String name, String description) {
        CriteriaQuery<DataExportFpo> criteriaQuery = getCriteriaBuilder().createQuery(DataExportFpo.class);
        Root<DataExportFpo> dataExport = criteriaQuery.from(DataExportFpo.class);

        List<Predicate> predicateList = new ArrayList<>();
        // A null filter is skipped entirely; passing both as null returns every data export.
        if (name != null) {
            predicateList.add(criteriaUtil.likeIgnoreCase(dataExport.get(DataExportFpo_.name), name, MatchModeType.ANYWHERE));
        }
        if (description != null) {
            predicateList.add(criteriaUtil.likeIgnoreCase(dataExport.get(DataExportFpo_.description), description, MatchModeType.ANYWHERE));
        }
        // Predicates given to where are combined with AND, so both name and description must match
        // when both are set.
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return list(criteriaQuery);
    }

    /**
     * Run query directly
     * @param query String
     * @return DataExportResult
     */
    public DataExportResult runQuery(String query) {
        return runQuery(query, Collections.emptyList(), null);
    }

    /**
     * Run query (native query) with given timeout
     * @param query String
     * @param parameters List of positional parameters, list values are expanded
     * @param timeout Integer
     * @return DataExportResult
     */
    public DataExportResult runQuery(String query, List<Object> parameters, Integer timeout) {
        // Run time covers preparing, binding, executing and reading every row.
        final long startTime = System.currentTimeMillis();
        final DataExportResult result = new DataExportResult();
        // Goes below JPA to a JDBC statement on the session's connection so column labels and
        // types come from the result set metadata.
        try (PreparedStatement statement = getEntityManager()
                .unwrap(Session.class)
                .doReturningWork(connection -> connection.prepareStatement(query))
        ) {
            if (timeout != null) {
                statement.setQueryTimeout(timeout);
            }
            // JDBC parameter indexes start at 1, and a collection argument takes one index per
            // element, so the query needs a placeholder for each element.
            int j = 1;
            for (Object param : parameters) {
                if (param instanceof Iterable) {
                    for (Object o: (Iterable<?>)param) {
                        statement.setObject(j++, o);
                    }
                } else {
                    statement.setObject(j++, param);
                }
            }
            try (ResultSet rs = statement.executeQuery()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    result.getHeaders().add(rs.getMetaData().getColumnLabel(i));
                    final int columnType = rs.getMetaData().getColumnType(i);
                    // Long text and long binary columns are read as String so each cell stays
                    // Serializable and can be shown as text.
                    if (columnType == Types.LONGVARBINARY || columnType == Types.LONGVARCHAR) {
                        result.getTypes().add(String.class);
                    } else {
                        // Column class names come from the driver and are loaded here; an unknown
                        // class name ends in the ClassNotFoundException branch.
                        result.getTypes().add(Class.forName(rs.getMetaData().getColumnClassName(i)));
                    }
                }
                while (rs.next()) {
                    List<Serializable> row = new ArrayList<>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        final int columnType = rs.getMetaData().getColumnType(i);
                        if (columnType == Types.LONGVARBINARY || columnType == Types.LONGVARCHAR) {
                            row.add(rs.getString(i));
                        } else {
                            // Cells are cast to Serializable; a driver value that is not
                            // Serializable throws ClassCastException, which is not caught here.
                            row.add((Serializable) rs.getObject(i));
                        }
                    }
                    result.getResults().add(row);
                }
            }
        } catch (SQLException e) {
            // SQL failures, including a timeout, pass on the driver message to the caller.
            throw new ExceptionMainFree(CodeObjectConst.DATA_EXPORT, CodeErrorConst.DB_FAILED_EXECUTE, e, e.getMessage());
        } catch (ClassNotFoundException e) {
            throw new ExceptionMainFree(CodeObjectConst.DATA_EXPORT, CodeErrorConst.UNKNOWN, e);
        }
        result.setRunTime(System.currentTimeMillis() - startTime);
        return result;
    }

    /**
     * Run query (native query) with given timeout
     * @param query String
     * @param parameters Map of string/object
     * @param timeout Integer
     * @return DataExportResult
     */
    public DataExportResult runQuery(String query, Map<String, Object> parameters, Integer timeout) {
        // Named parameters such as :id become ? markers, and a collection value expands to one
        // marker per element, matching buildValueArray's order.
        final ParsedSql parsedSql = NamedParameterUtils.parseSqlStatement(query);
        final SqlParameterSource paramSource = new MapSqlParameterSource(parameters);
        query = NamedParameterUtils.substituteNamedParameters(parsedSql, paramSource);
        // The value array lines up with the rewritten markers, so the positional overload binds
        // them one by one.
        final List<Object> parameterList = Arrays.asList(NamedParameterUtils.buildValueArray(parsedSql, paramSource, null));
        return runQuery(query, parameterList, timeout);
    }

    /**
     * Run support query as an update in a new transaction
     * @param nativeQuery String
     * @return List of Serializable
     */
    @FbNewTransactional
    public List<Serializable> runSupportQuery(String nativeQuery) {
        // Runs the statement as an update in its own transaction, so it commits or rolls back
        // independently of the caller.
        Query sqlQuery = getEntityManager().createNativeQuery(nativeQuery);
        int entitiesChanged = sqlQuery.executeUpdate();
        // The result row holds the statement text, the affected row count and a fixed status word.
        return Arrays.asList(nativeQuery, entitiesChanged, "Success");
    }

    /**
     * Find table and view list
     * @return List of string
     */
    public List<String> findTableList() {
        List<String> tableList = new ArrayList<>();
        try {
            final DatabaseMetaData metaData = getEntityManager()
                            .unwrap(org.hibernate.Session.class)
                            .doReturningWork(Connection::getMetaData);
            // Marker rows separate tables from views, so callers receive a display list rather
            // than only table names.
            tableList.add("--- TABLES ---");
            // Column 3 of getTables metadata is TABLE_NAME; the catalog comes from the configured
            // database name.
            try (ResultSet rs = metaData.getTables(ServerProperties.getProperty(PropertyConst.DB_NAME),null, "%", new String[] {"TABLE"})) {
                while (rs.next()) {
                    tableList.add(rs.getString(3).toLowerCase(Locale.US));
                }
            }
            tableList.add(" ");
            tableList.add("--- VIEWS ---");
            try (ResultSet rs = metaData.getTables(ServerProperties.getProperty(PropertyConst.DB_NAME),null, "%", new String[] {"VIEW"})) {
                while (rs.next()) {
                    tableList.add(rs.getString(3).toLowerCase(Locale.US));
                }
            }
        } catch (SQLException ignore) { }
        return tableList;
    }

    /**
     * Find column names for a table
     * @param tableName String
     * @return DataExportResult
     */
    public DataExportResult findColumnNames(String tableName) {
        // The name is checked against real table and view names before being joined into the SQL
        // text, so only an existing name reaches the query.
        if (!isKnownTable(tableName)) {
            SQLException e = new SQLException("Unknown table: " + tableName);
            throw new ExceptionMainFree(CodeObjectConst.DATA_EXPORT, CodeErrorConst.DB_FAILED_EXECUTE, e, e.getMessage());
        }
        // Runs a full select just to read the headers and types, so every row of the table is also
        // fetched.
        return runQuery("SELECT * FROM " + tableName);
    }

    /**
     * Check whether the name matches a table or view of the database
     * @param tableName String
     * @return true if the table or view exists
     */
    private boolean isKnownTable(String tableName) {
        if (tableName == null) {
            return false;
        }
        try {
            final DatabaseMetaData metaData = getEntityManager()
                            .unwrap(org.hibernate.Session.class)
                            .doReturningWork(Connection::getMetaData);
            try (ResultSet rs = metaData.getTables(ServerProperties.getProperty(PropertyConst.DB_NAME), null, "%", new String[] {"TABLE", "VIEW"})) {
                while (rs.next()) {
                    // Compared ignoring case, since metadata may report names in a different case
                    // than the caller sends.
                    if (tableName.equalsIgnoreCase(rs.getString(3))) {
                        return true;
                    }
                }
            }
        } catch (SQLException ignore) { }
        return false;
    }

    /**
     * Run query (native query) with given timeout
     * @param query String
     * @param timeout Integer
     * @return List of QueryRow
     */
    public List<QueryRow> runSqlQuery(String query, List<Object> parameters, Integer timeout) {
        return mapExportResult(runQuery(query, parameters, timeout));
    }

    /**
     * Run query (native query) with given timeout
     * @param query String
     * @param parameters Map of string/object
     * @param timeout Integer
     * @return List of QueryRow
     */
    public List<QueryRow> runSqlQuery(String query, Map<String, Object> parameters, Integer timeout) {
        return mapExportResult(runQuery(query, parameters, timeout));
    }

    /**
     * Map export result
     * @param result DataExportResult
     * @return List of QueryRow
     */
    private List<QueryRow> mapExportResult(DataExportResult result) {
        List<QueryRow> resultList = new ArrayList<>();
        for (List<Serializable> row: result.getResults()) {
            QueryRow queryRow = new QueryRow();
            // Headers and row cells share index order, so cell i is stored under column label i.
            for (int i = 0; i < row.size(); i++) {
                queryRow.addData(result.getHeaders().get(i), row.get(i));
            }
            resultList.add(queryRow);
        }
        return resultList;
    }
}
