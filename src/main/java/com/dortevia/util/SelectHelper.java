/*
 * Builds one SQL SELECT statement step by step, keeping columns, FROM tables, joins, WHERE, GROUP
 * BY, HAVING and ORDER BY text in separate buffers that toString joins in that fixed order. Filter
 * methods turn Java values into SQL literals through formatObject and formatString, which double
 * single quotes and drop characters outside the XML character ranges. Every list buffer grows
 * through prepList: the first append writes the clause keyword and each later one writes a
 * separator, so callers may add parts in any order. The main table passed to the constructor is
 * only put into FROM when the text is first built.
 */
package com.dortevia.util;

import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.evnt.util.Util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Each instance collects the parts of a single query; building the text also changes the FROM
 * buffer, so parts added after the first toString call are still picked up without repeating the
 * main table.
 */
@Deprecated
public class SelectHelper {
    public static final String EQUAL = " = ";
    public static final String NOT_EQUAL = " <> ";
    public static final String IN = " IN ";
    public static final String IS_NULL = " IS NULL";
    private static final String SELECT = "SELECT ";
    private static final String FROM = " FROM ";
    private static final String COMMA = ", ";
    private static final String WHERE = " WHERE ";
    private static final String WHERE_NOT = " WHERE NOT ";
    private static final String HAVING = " HAVING ";
    private static final String ORDER = " ORDER BY ";
    private static final String ORDER_CI = " ORDER BY upper(";
    private static final String GROUP = " GROUP BY ";
    private static final String OR = " OR ";
    private static final String AND = " AND ";
    private static final String AND_NOT = " AND NOT ";
    private static final String DESC = " DESC";
    private static final String LEFT_JOIN = " LEFT JOIN {0} ON {0}.{1} = {2}";
    private static final String LEFT_JOIN_ALIAS = " LEFT JOIN {0} {3} ON {3}.{1} = {2}";
    private static final String INNER_JOIN_ALIAS = " JOIN {0} {3} ON {3}.{1} = {2}";
    private static final String INNER_JOIN1 = " JOIN {0} ON {0}.{1} = {2}";
    private static final String INNER_JOIN2 = " JOIN {0} ON {1} = {2}";
    private static final String AS = " AS ";
    private static final String DISTINCT = " DISTINCT ";
    private static final String SUM = "SUM(";
    private static final String CLOSE_PAREN = ")";
    /**
     * Select list text, beginning with SELECT or SELECT DISTINCT once the first column is added.
     */
    private StringBuilder cols = new StringBuilder();
    private StringBuilder from = new StringBuilder();
    private StringBuilder where = new StringBuilder();
    private StringBuilder have = new StringBuilder();
    /**
     * Only one ORDER BY expression is kept; each orderBy call replaces the previous one.
     */
    private String orderBy;
    private StringBuilder groupBy = new StringBuilder();
    /**
     * Main table still waiting to be appended to FROM; set to null once getMainClause has added
     * it.
     */
    private String table;
    /**
     * Holds every join, left and inner alike, in the order the join methods were called.
     */
    private StringBuilder leftJoin = new StringBuilder();
    /**
     * Number of columns added so far; addColumn returns it as the 1-based position of the new
     * column.
     */
    private int colCount = 0;
    private boolean distinct = false;
    /**
     * When true, a single ascending ORDER BY column is wrapped in upper() for a case-insensitive
     * sort.
     */
    private boolean caseInsensitive = true;


    public SelectHelper(String mainTable) {
        this.table = mainTable;
    }

    public SelectHelper(String mainTable, boolean isDistinct) {
        this.table = mainTable;
        this.distinct = isDistinct;
    }

    /* Where clause */
    public void andFilter(String field, Object value) {
        andFilter(field, value, EQUAL);
    }

    public void andFilter(String field, String value, boolean wrap) {
        andFilter(field, value, EQUAL, wrap, false);
    }

    public void andFilter(String field, String value,
                          boolean wrap, boolean having) {
        andFilter(field, value, EQUAL, wrap, having);
    }

    /**
     * A null value skips the filter entirely, except with IS_NULL, where the value is swapped for
     * an empty string so the check passes and nothing follows the operator; for example field A.X
     * with value O'K gives " WHERE A.X = 'O''K'".
     */
    public void andFilter(String field, Object value,
                          String comparison) {

        Object value1 = value;
        if (comparison.equals(IS_NULL))
            value1 = "";
        if (value1 == null)
            return;

        prepList(where, WHERE, AND).append(field);
        where.append(comparison);
        if (!comparison.equals(IS_NULL))
            where.append(formatObject(value1, true, false));
    }

    /**
     * Strings are quoted and escaped, dates, money, quantities and booleans become SQL text, and
     * any other value is returned as is and appended through its toString; an Integer 0 becomes
     * NULL only when both isSelect and leaveIntegersAlone are false.
     */
    private Object formatObject(Object value, boolean isSelect,
                                boolean leaveIntegersAlone) {
        if (value == null)
            return "NULL";
        else if (value instanceof String)
            return formatString((String) value, true);
        else if (value instanceof Date)
            return formatDate((Date) value);
        else if (value instanceof Money)
            return formatMoney((Money) value);
        else if (value instanceof Quantity)
            return formatQuantity((Quantity) value);
        else if (value instanceof Boolean)
            return formatBoolean((Boolean) value);
        else if (value instanceof Integer) {
            if (!isSelect && !leaveIntegersAlone && (((Integer) value))
                    .intValue() == 0)
                return "NULL";
        }
        return value;
    }

    private String formatBoolean(Boolean value) {
        return (value ? "1" : "0");
    }

    private String formatQuantity(Quantity quantity) {
        if (quantity == null)
            return "''";
        return Double.toString(quantity.doubleValue());
    }

    private String formatMoney(Money money) {
        if (money == null)
            return "''";
        return Double.toString(money.doubleValue());
    }

    /**
     * A null date or one at epoch time 0 is written as an empty quoted string.
     */
    private String formatDate(Date date) {
        if (date == null || date.getTime() == 0)
            return "''";
        return Util.DATE_SQL_QUOTES_FORMATTER.format(date);
    }

    /**
     * Each single quote is written twice, so it's becomes 'it''s' when wrapped; the quote check
     * runs before the validity check, and since a quote is a valid character both copies are kept.
     */
    private String formatString(String str, boolean wrap) {
        int length = str.length();
        char[] input = str.toCharArray();
        StringBuilder temp = new StringBuilder(length + 2);
        if (wrap)
            temp.append("'");
        for (int i = 0; i < length; i++) {
            if (input[i] == '\'')
                temp.append("'");
            if (isValidXMLCharacter(input[i])) {
                temp.append(input[i]);
            }

        }
        if (wrap)
            temp.append("'");
        return temp.toString();
    }

      /**
       * Used by formatString to drop characters outside the XML character ranges; because a Java
       * char holds at most 0xFFFF, the two halves of a surrogate pair fall in the rejected range
       * between 0xD7FF and 0xE000 and are dropped as well.
       */
      private static boolean isValidXMLCharacter(char c) {
      /* http://www.w3.org/TR/REC-xml/#charsets
      Char ::= #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
      */

          if (c == 0x9) {
              return true;
          }

          if (c == 0xA) {
              return true;
          }

          if (c == 0xD) {
              return true;
          }

          // Control characters below space other than tab, line feed and carriage return are
          // rejected.
          if (c < 0x20) {
              return false;
          }

          if (c <= 0xD7FF) {
              return true;
          }

          if (c < 0xE000) {
              return false;
          }

          if (c <= 0xFFFD) {
              return true;
          }

          if (c < 0x10000) {
              return false;
          }

          if (c <= 0x10FFFF) {
              return true;
          }

          return false;
      }

    /**
     * The value is appended as given unless wrap is true, so unwrapped values must already be SQL
     * text such as a column name or literal; having sends the condition to the HAVING buffer
     * instead of WHERE.
     */
    private void andFilter(String field, String value,
                           String comparison, boolean wrap, boolean having) {

        if (value == null)
            return;
        if (wrap)
            value = formatString(value, true);
        if (having) {
            prepList(have, HAVING, AND).append(field);
            have.append(comparison);
            if (!comparison.equals(IS_NULL))
                have.append(value);
        } else {
            prepList(where, WHERE, AND).append(field);
            where.append(comparison);
            if (!comparison.equals(IS_NULL))
                where.append(value);
        }
    }

    /**
     * Appends a caller-built condition unchanged, joined to any earlier ones with AND.
     */
    public void andFilter(String freeform, boolean having) {

        if (having)
            prepList(have, HAVING, AND).append(freeform);
        else
            prepList(where, WHERE, AND).append(freeform);
    }

    /**
     * Matches rows whose field is one of the values or is null; for values 1 and 2 it appends "(f
     * IN (1, 2) OR (f IS NULL))", and a null or empty array adds nothing.
     */
    public void joinedKeyFilter(String field, Object[] values) {

        if (values == null || values.length == 0)
            return;
        prepList(where, WHERE, AND).append("(").append(field);
        where.append(IN).append(
                '(');
        where.append(formatObject(values[0], true, false));
        for (int i = 1; i < values.length; i++) {
            where.append(COMMA);
            where.append(formatObject(values[i], true, false));
        }
        where.append(")");

        where.append(OR).append("(").append(field).append(IS_NULL)
                .append(")");
        where.append(")");
    }


    /**
     * Gives "(field = value OR field IS NULL)" through orFilter; the value is appended without
     * quoting, so it must already be SQL text, and the null entry is never read because its
     * comparison is IS_NULL.
     */
    private void joinedKeyFilter(String field, String value) {
        String[] values = {value, null};
        String[] comps = {EQUAL, IS_NULL};
        orFilter(field, comps, values);
    }

    /**
     * Same IN list as joinedKeyFilter without the null alternative; a null or empty array adds
     * nothing rather than an empty IN list.
     */
    public void inClause(String field, Object[] values) {
        if (values != null && values.length != 0) {
            this.prepList(this.where, " WHERE ", " AND ").append(field);
            this.where.append(" IN ").append('(');
            this.where.append(this.formatObject(values[0], true, false));

            for (int i = 1; i < values.length; ++i) {
                this.where.append(", ");
                this.where.append(this.formatObject(values[i], true, false));
            }

            this.where.append(')');
        }
    }

    /**
     * Values go through formatString, so quotes are doubled even when wrap is false; wrap only
     * decides whether each value is enclosed in quotes.
     */
    public void inClause(String field, String[] values, boolean wrap) {
        if (values != null && values.length != 0) {
            this.prepList(this.where, " WHERE ", " AND ").append(field);
            this.where.append(" IN ").append('(');
            this.where.append(this.formatString(values[0], wrap));

            for (int i = 1; i < values.length; ++i) {
                this.where.append(", ");
                this.where.append(this.formatString(values[i], wrap));
            }

            this.where.append(')');
        }
    }

    /**
     * A null value adds no condition, while an empty or blank one still adds a LIKE '%%'
     * condition.
     */
    public void likeClause(String field, String value) {
        if (value == null) {
            return;
        }

        this.prepList(this.where, " WHERE ", " AND ").append(this.formatLikeClause(field, value));
    }

    /**
     * Each phrase gives UPPER(column) LIKE UPPER('%phrase%') and the conditions are joined with
     * AND, so every phrase must occur; red car gives one condition for red and one for car, and
     * quotes inside a phrase are doubled but not wrapped because the template supplies them.
     */
    private String formatLikeClause(String column, String value) {
        String[] phrases = getPhrases(value);
        StringBuilder select = new StringBuilder();
        for (int i = 0; i < phrases.length; i++) {
            if (i > 0)
                select.append(" AND ");
            select.append("UPPER(");
            select.append(column);
            select.append(") LIKE UPPER('%");
            select.append(formatString(phrases[i], false));
            select.append("%')");
        }
        return select.toString();
    }

    /**
     * Splits the search text into quoted phrases and space-separated words, quoted phrases first;
     * "big car" red gives the phrase big car followed by the word red.
     */
    private String[] getPhrases(String value) {
        value = value.trim();
        if (value.isEmpty())
            return new String[]{""};
        ArrayList<String> phrases = new ArrayList<>();
        String[] words = new String[]{};
        int end = 0;
        // Each pass takes the first pair of double quotes from the remaining text; an unmatched
        // quote ends the loop and stays in the text, so a "b yields the words a and "b.
        while (end != -1) {
            int start = value.indexOf('"');
            if (start != -1) {
                end = value.indexOf('"', start + 1);
                if (end != -1) {
                    phrases.add(value.substring(start + 1, end));
                    // Words before the quote are taken from the text up to the character just
                    // before it, which is expected to be a space.
                    if (start != 0)
                        words = mergePhrases(words, Pattern.compile("[ ]+")
                                .split(value.substring(0, start - 1)));
                    if (end + 1 < value.length())
                        value = value.substring(end + 1).trim();
                    else
                        value = "";
                }
            } else
                end = -1;
        }
        // When only quoted phrases were found and nothing is left over, no word list is added.
        if (words.length == 0 && value.isEmpty())
            return Arrays.copyOf(phrases.toArray(), phrases.toArray().length,
                    String[].class);
        words = mergePhrases(words, Pattern.compile("[ ]+").split(value));
        return mergePhrases(Arrays.copyOf(phrases.toArray(),
                phrases.toArray().length, String[].class), words);
    }

    /**
     * Returns a new array with the first array's items followed by the second's; neither input is
     * changed.
     */
    private static String[] mergePhrases(String[] first, String[] second) {
        String[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Every comparison is NOT_EQUAL, so values 1 and 2 on an empty WHERE give " WHERE NOT (f <> 1
     * AND f <> 2)", and " AND NOT (...)" when earlier conditions exist; a null array adds nothing.
     */
    public void orFilter(String field, Object[] values) {
        if (values == null)
            return;
        String[] comparisons = new String[values.length];
        Arrays.fill(comparisons, NOT_EQUAL);
        comparisonFilter(AND_NOT, field, comparisons, values, AND);
    }

    /**
     * All values are formatted before any text is written; an IS_NULL comparison appends no value,
     * and WHERE is never chosen between items because the prefix has already made the buffer
     * non-empty.
     */
    private void comparisonFilter(String prefixComparison, String field,
                                  String[] comparisons, Object[] values, String betweenComparison) {
        if (values == null)
            return;
        String[] vals = new String[values.length];
        for (int i = 0; i < vals.length; i++)
            vals[i] = formatObject(values[i], true, false).toString();
        if (prefixComparison.equals(AND_NOT))
            prepList(where, WHERE_NOT, prefixComparison);
        else
            prepList(where, WHERE, prefixComparison);
        where.append('(');
        for (int i = 0; i < vals.length; i++) {
            if (i != 0)
                prepList(where, WHERE, betweenComparison);
            where.append(field);
            where.append(comparisons[i]);
            if (!comparisons[i].equals(IS_NULL))
                where.append(vals[i]);
        }
        where.append(')');
    }

    /**
     * Repeats the single field once for each value and passes the lists on; values are appended
     * unformatted.
     */
    public void orFilter(String field, String[] comparisons, String[] values) {
        String[] fields = new String[values.length];
        for (int i = 0, lengthArrays = values.length; i < lengthArrays; i++)
            fields[i] = field;
        orFilter(fields, comparisons, values);
    }


    /**
     * The three arrays are read index by index, giving for example "(a = 1 OR b IS NULL)" joined
     * to earlier conditions with AND; values must already be SQL text.
     */
    public void orFilter(String[] fields, String[] comparisons, String[] values) {
        if (values == null)
            return;
        prepList(where, WHERE, AND);
        where.append('(');
        for (int i = 0; i < values.length; i++) {
            if (i != 0)
                prepList(where, WHERE, OR);
            where.append(fields[i]);
            where.append(comparisons[i]);
            if (!comparisons[i].equals(IS_NULL))
                where.append(values[i]);
        }
        where.append(')');
    }

    public void addLeftJoin(String tableName, String key, String foreignKey) {
        addJoin(LEFT_JOIN, tableName, key, foreignKey);
    }

    public void addLeftJoin(String tableName, String[] keys,
                            String[] foreignKeys) {
        addLeftJoin(tableName, keys, foreignKeys, true);
    }

    /**
     * The first key pair forms the ON clause and any further pairs are added to it with AND; keys
     * and foreignKeys must be non-empty and foreignKeys at least as long as keys.
     */
    public void addLeftJoin(String tableName, String[] keys,
                            String[] foreignKeys, boolean includeTableName) {
        addLeftJoin(tableName, keys[0], foreignKeys[0]);
        this.addJoinFilters(tableName, keys, foreignKeys, includeTableName);
    }

    public void addLeftJoinAlias(String tableName, String alias, String key,
                                 String foreignKey) {
        addJoinAlias(LEFT_JOIN_ALIAS, tableName, alias, key, foreignKey);
    }

    public void addLeftJoinAlias(String tableName, String alias,
                                 String[] keys, String[] foreignKeys) {
        addLeftJoinAlias(tableName, alias, keys[0], foreignKeys[0]);
        addJoinFilters(alias, keys, foreignKeys, true);
    }

    /**
     * A key that already names its table (it contains a dot) uses the template without a table
     * prefix, so T with T.ID gives " JOIN T ON T.ID = fk" rather than T.T.ID.
     */
    public void addInnerJoin(String tableName, String key, String foreignKey) {
        if (key.contains("."))
            addJoin(INNER_JOIN2, tableName, key, foreignKey);
        else
            addJoin(INNER_JOIN1, tableName, key, foreignKey);
    }

    public void addInnerJoin(String tableName, String[] keys,
                             String[] foreignKeys) {
        addInnerJoin(tableName, keys[0], foreignKeys[0]);
        addJoinFilters(tableName, keys, foreignKeys, true);
    }

    /**
     * Joins the alias on its ID column.
     */
    public void addInnerJoinAlias(String tableName, String alias,
                                  String foreignKey) {
        addJoinAlias(INNER_JOIN_ALIAS, tableName, alias, "ID", foreignKey);
    }

    public void addInnerJoinAlias(String tableName, String alias,
                                  String key, String foreignKey) {
        addJoinAlias(INNER_JOIN_ALIAS, tableName, alias, key, foreignKey);
    }

    public void addInnerJoinAlias(String tableName, String alias,
                                  String[] keys, String[] foreignKeys) {
        addInnerJoinAlias(tableName, alias, keys[0], foreignKeys[0]);
        addJoinFilters(alias, keys, foreignKeys, true);
    }

    /**
     * MessageFormat fills {0} with the table, {1} with the key and {2} with the foreign key, so T,
     * ID, O.T_ID gives " LEFT JOIN T ON T.ID = O.T_ID".
     */
    private void addJoin(String joinTemplate, String tableName, String key,
                         String foreignKey) {
        Object[] values = {tableName, key, foreignKey};
        leftJoin.append(MessageFormat.format(joinTemplate, values));
    }

    private void addJoinAlias(String joinTemplate, String tableName,
                              String alias, String key, String foreignKey) {
        // The alias is placed fourth so the templates refer to it as {3}.
        Object[] values = {tableName, key, foreignKey, alias};
        leftJoin.append(MessageFormat.format(joinTemplate, values));
    }

    /**
     * Pairs from index 1 on are added to the last ON clause; keys ID, VER against O.ID, O.VER give
     * " LEFT JOIN T ON T.ID = O.ID AND T.VER = O.VER".
     */
    private void addJoinFilters(String tableName, String[] keys,
                                String[] foreignKeys, boolean includeTableName) {
        for (int i = 1; i < keys.length; i++) {
            leftJoin.append(AND);
            if (includeTableName)
                leftJoin.append(tableName).append(".");
            leftJoin.append(keys[i]).append(EQUAL).append(foreignKeys[i]);
        }
    }

    /* From clause */
    public void addTable(String tableName, String foreignKey, boolean joinedKey) {

        // Adds the table to the comma-separated FROM list and links it in WHERE: with joinedKey
        // the link also accepts a null foreign key, and otherwise it is "T.ID = fk" with fk left
        // unquoted.
        prepList(from, FROM).append(tableName);
        if (joinedKey)
            joinedKeyFilter(foreignKey, tableName + ".ID");
        else
            andFilter(tableName + ".ID", foreignKey, false);
    }

    /* Select clause - See toString() for order by and group by clause */
    public int addAlias(String column, String alias) {
        return addAlias(column, alias, false);
    }

    /**
     * With groupBy true the bare column, without its alias, is added to GROUP BY.
     */
    public int addAlias(String column, String alias, boolean groupBy) {
        if (groupBy) {
            addGroupBy(column);
        }
        return addColumn(column + AS + alias);
    }

    public int addColumn(String column, boolean groupBy) {
        if (groupBy) {
            addGroupBy(column);
        }
        return addColumn(column);
    }

    public int addSumColumn(String column, String alias) {
        return addAlias(SUM + column + CLOSE_PAREN, alias);
    }

    /**
     * Returns the 1-based position of the new column; DISTINCT is read when the first column is
     * added, so the constructor flag decides it.
     */
    public int addColumn(String column) {
        prepList(cols, isDistinct() ? SELECT + DISTINCT : SELECT).append(column);
        return ++colCount;
    }

    private StringBuilder prepList(StringBuilder sb, String ifEmpty) {
        return prepList(sb, ifEmpty, COMMA);
    }

    /**
     * Writes ifEmpty when the buffer is still empty and otherwise the separator, returning the
     * buffer so the caller can append the item next.
     */
    private StringBuilder prepList(StringBuilder sb, String ifEmpty,
                                   String otherwise) {
        if (sb.length() == 0)
            sb.append(ifEmpty);
        else
            sb.append(otherwise);
        return sb;
    }

    public void orderBy(String orderByCol) {
        orderBy(orderByCol, true);
    }

    public void orderBy(String orderByCol, boolean caseInsensitive) {
        this.orderBy = orderByCol;
        this.caseInsensitive = caseInsensitive;
    }

    /**
     * Joins the columns with commas and stores them as one expression; because of the comma
     * getMainClause never wraps it in upper(). At least one column is required.
     */
    public void orderBy(final String... cols) {
        final StringBuilder orderBy = new StringBuilder(cols[0]);
        for (int i = 1; i < cols.length; ++i) {
            orderBy.append(", ").append(cols[i]);
        }
        orderBy(orderBy.toString());
    }

    public void addGroupBy(String columnName) {
        prepList(groupBy, GROUP).append(columnName);
    }

    /**
     * Clauses are joined in SQL order: FROM, joins, WHERE, GROUP BY, HAVING, ORDER BY.
     */
    private String getMainClause() {
        if (table != null) {

            // The main table is added after any tables from addTable, so addTable B on main table
            // A gives " FROM B, A"; clearing the field keeps later calls from adding it twice.
            prepList(from, FROM).append(table);
            table = null;
        }
        StringBuilder select = new StringBuilder();
        select.append(from);
        if (leftJoin != null)
            select.append(leftJoin);
        select.append(where);
        select.append(groupBy);
        select.append(have);
        if (orderBy != null) {
            // Only a single column without DESC in either case is wrapped: NAME gives " ORDER BY
            // upper(NAME)" while NAME DESC is kept as written.
            if (caseInsensitive && !orderBy.contains(COMMA) &&
                    !orderBy.contains(DESC)
                    && !orderBy.contains(DESC.toLowerCase(Locale.US)))
                select.append(ORDER_CI).append(orderBy).append(CLOSE_PAREN);
            else
                select.append(ORDER).append(orderBy);
        }
        return select.toString();
    }

    @Override
    public String toString() {
        // The select list goes first, so a query with no columns starts directly at FROM.
        return cols.toString() + getMainClause();
    }

    public boolean isDistinct() {
        return distinct;
    }

    /**
     * @param startIndex first row to return
     * @param count      number of rows to return
     * @return the select
     */
    public String getQueryString(int startIndex, int count) {
        // The first six characters of the built text, the SELECT keyword, are replaced with the
        // same keyword before the window clause is added.
        return new StringBuilder("SELECT")
                .append(toString().substring(6))
                .append(formatWindowClause(startIndex, count)).toString();
    }

    /**
     * Either value being negative drops the window clause; start 20 and count 10 give " limit 10
     * offset 20".
     */
    private String formatWindowClause(int startIndex, int count) {
        if (startIndex < 0 || count < 0) {
            return "";
        }
        return " limit " + count + " offset " + startIndex;
    }


}
