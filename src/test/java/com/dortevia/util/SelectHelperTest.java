/*
 * Pins the exact SQL text that SelectHelper produces for columns, sums, joins, filters, grouping,
 * ordering, paging and word searches by comparing toString or getQueryString output with a literal
 * string.
 */
package com.dortevia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SelectHelperTest {

    @Test
    void buildsColumnsJoinsFiltersGroupingAndCaseInsensitiveOrder() {
        SelectHelper select = new SelectHelper("Part");
        // The true flag also puts the column in GROUP BY. Below, the Boolean TRUE filter is
        // written as 1 and the apostrophe in O'Neil is doubled.
        select.addColumn("Part.num", true);
        select.addSumColumn("Tag.qty", "qty");
        select.addLeftJoin("Tag", "partId", "Part.id");
        select.andFilter("Part.activeFlag", Boolean.TRUE);
        select.andFilter("Part.num", "O'Neil", true);
        select.andFilter("Part.typeId", 0);
        select.orderBy("Part.num");

        assertEquals("SELECT Part.num, SUM(Tag.qty) AS qty FROM Part LEFT JOIN Tag ON Tag.partId = Part.id"
                + " WHERE Part.activeFlag = 1 AND Part.num = 'O''Neil' AND Part.typeId = 0"
                + " GROUP BY Part.num ORDER BY upper(Part.num)", select.toString());
    }

    @Test
    void descendingOrSeveralOrderColumnsKeepTheirCaseAndPagingAddsALimit() {
        // The second argument adds DISTINCT, which appears after two spaces in the output.
        SelectHelper select = new SelectHelper("Part", true);
        select.addColumn("Part.id");
        select.inClause("Part.id", new Object[]{1, 2});
        select.orderBy("Part.num DESC");

        // getQueryString(20, 10) yields offset 20 and limit 10, so the first argument is the
        // offset.
        assertEquals("SELECT  DISTINCT Part.id FROM Part WHERE Part.id IN (1, 2) ORDER BY Part.num DESC limit 10 offset 20",
                select.getQueryString(20, 10));

        // A later orderBy replaces the earlier order, and with two columns neither is wrapped in
        // upper.
        select.orderBy("Part.num", "Part.id");
        assertEquals("SELECT  DISTINCT Part.id FROM Part WHERE Part.id IN (1, 2) ORDER BY Part.num, Part.id", select.toString());
    }

    @Test
    void likeClauseMatchesEveryWordAndQuotedPhraseIgnoringCase() {
        SelectHelper select = new SelectHelper("Part");
        select.addColumn("Part.id");
        // The quoted phrase stays one term, and each term becomes its own UPPER LIKE condition
        // joined by AND.
        select.likeClause("Part.description", "\"red box\" big");

        assertEquals("SELECT Part.id FROM Part WHERE UPPER(Part.description) LIKE UPPER('%red box%')"
                + " AND UPPER(Part.description) LIKE UPPER('%big%')", select.toString());
    }

    @Test
    void joinedKeyFilterAlsoAcceptsRowsWithoutTheKey() {
        SelectHelper select = new SelectHelper("Part");
        select.addColumn("Part.id");
        select.joinedKeyFilter("Part.uomId", new Object[]{"a", 3});
        // orFilter is written as NOT of the ANDed inequalities, which keeps rows whose typeId is 1
        // or 2.
        select.orFilter("Part.typeId", new Object[]{1, 2});

        assertEquals("SELECT Part.id FROM Part WHERE (Part.uomId IN ('a', 3) OR (Part.uomId IS NULL))"
                + " AND NOT (Part.typeId <> 1 AND Part.typeId <> 2)", select.toString());
    }
}
