package com.dortevia.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A range of dates, from and to inclusive. Its static bounds make the widest range, standing for
 * "no date filter": a search whose bounds equal these dates adds no date condition.
 */
public class DateRange {

    private final Date fromDate;
    private final Date toDate;

    public DateRange(Date fromDate, Date toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    /**
     * Keeps the full millisecond value. Only toString drops the time of day.
     */
    public java.sql.Date getFromSqlDate() {
        return new java.sql.Date(fromDate.getTime());
    }

    public java.sql.Date getToSqlDate() {
        return new java.sql.Date(toDate.getTime());
    }

    /**
     * True when the range spans the widest range, day by day, and so filters nothing.
     */
    public boolean isAllRange() {
        // Compares by day through the SQL date text, so a bound at any time on 1900-01-01 or
        // 9999-12-31 still counts.
        return getFromSqlDate().toString().equals(getSqlFirstDate().toString())
                && getToSqlDate().toString().equals(getSqlLastDate().toString());
    }

    /** The first date of the full range: 1 January 1900, midnight. */
    public static Date getFirstDate() {
        // Built in the default time zone, so the instant depends on the JVM zone, while the SQL
        // text stays 1900-01-01.
        return new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime();
    }

    /** The last date of the full range: 31 December 9999, the end of the day. */
    public static Date getLastDate() {
        return new GregorianCalendar(9999, Calendar.DECEMBER, 31, 23, 59, 59).getTime();
    }

    /** The first date as an SQL date, whose text is 1900-01-01. */
    public static Date getSqlFirstDate() {
        return new java.sql.Date(getFirstDate().getTime());
    }

    /** The last date as an SQL date, whose text is 9999-12-31. */
    public static Date getSqlLastDate() {
        return new java.sql.Date(getLastDate().getTime());
    }
}
