package com.evnt.util;

import org.apache.commons.lang3.time.FastDateFormat;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

/**
 * Small helpers shared by the repositories: emptiness tests, string trimming and day steps.
 */
public final class Util {

    /**
     * Formats a date as a quoted SQL date-time literal, e.g. '2024-03-05 14:30:00', ready to be
     * put into a native query. FastDateFormat is thread-safe, so the constant can be shared.
     */
    public static final FastDateFormat DATE_SQL_QUOTES_FORMATTER = FastDateFormat.getInstance("''yyyy-MM-dd HH:mm:ss''");

    private Util() {
    }

    /**
     * True for null, empty or only whitespace.
     */
    public static boolean isEmpty(String value) {
        // Unlike String.isEmpty, whitespace-only text also counts as empty.
        return value == null || value.trim().isEmpty();
    }

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True for a null or empty array.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Strips leading and trailing whitespace and cuts the result to at most maxLength characters;
     * null gives an empty string. E.g. trimString("  abcdef ", 3) gives "abc".
     */
    public static String trimString(String value, int maxLength) {
        if (value == null) {
            return "";
        }
        // The length limit applies after trimming, and the cut can end in inner whitespace: ("ab
        // cd", 3) gives "ab ".
        String trimmed = value.trim();
        // Math.max turns a negative maxLength into an empty result instead of an exception: ("ab",
        // -1) gives "".
        return trimmed.length() > maxLength ? trimmed.substring(0, Math.max(maxLength, 0)) : trimmed;
    }

    /**
     * The same moment one day earlier; null gives null.
     */
    public static Date prevDay(Date date) {
        return addDays(date, -1);
    }

    /**
     * The same moment one day later; null gives null.
     */
    public static Date nextDay(Date date) {
        return addDays(date, 1);
    }

    private static Date addDays(Date date, int days) {
        if (date == null) {
            return null;
        }
        // A new Calendar per call, since Calendar is not thread-safe.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adds calendar days in the default time zone, keeping the clock time. Across a
        // daylight-saving change the step is 23 or 25 hours.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
