package com.evnt.util;

import java.text.Format;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers: day bounds and comparison of dates through a formatter.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * Midnight at the start of the date's day (00:00:00.000); null gives null.
     */
    public static Date getStartOfDay(Date date) {
        if (date == null) {
            return null;
        }
        // Calendar.getInstance uses the default time zone, so the day is the JVM's local day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The last millisecond of the date's day (23:59:59.999); null gives null.
     */
    public static Date getEndOfDay(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // With the .999 end, a range from getStartOfDay to getEndOfDay covers the whole day at
        // millisecond precision.
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * The date as the formatter prints it; null gives an empty string.
     */
    public static String formatDate(Format formatter, Date date) {
        if (date == null) {
            return "";
        }
        // The formatter is used only for a non-null date.
        return formatter.format(date);
    }

    /**
     * True when both dates print the same through the formatter, so only the parts the formatter
     * prints have to match (two nulls are equal).
     */
    public static boolean formatDateEquals(Format formatter, Date date1, Date date2) {
        // With a yyyy-MM-dd formatter, 09:00 and 17:00 on the same day are equal. A null date
        // prints "", so null matches only another null or a date printed empty.
        return formatDate(formatter, date1).equals(formatDate(formatter, date2));
    }
}
