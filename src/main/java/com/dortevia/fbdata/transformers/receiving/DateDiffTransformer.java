package com.dortevia.fbdata.transformers.receiving;

import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Two dates of one row, an order's issue date and the date its item was received; built by
 * multiselect in this order.
 */
public class DateDiffTransformer {

    private final Date dateFrom;
    private final Date dateTo;

    public DateDiffTransformer(Date dateFrom, Date dateTo) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    /**
     * The number of calendar days from the first date to the second; 0 when either is missing.
     */
    public int getDiff() {
        if (dateFrom == null || dateTo == null) {
            return 0;
        }
        // Both instants become local dates in the JVM's default zone before counting, so 23:00 one
        // day to 01:00 the next gives 1; an earlier second date gives a negative count.
        ZoneId zone = ZoneId.systemDefault();
        return (int) ChronoUnit.DAYS.between(dateFrom.toInstant().atZone(zone).toLocalDate(),
                dateTo.toInstant().atZone(zone).toLocalDate());
    }
}
