/*
 * Parses and formats timestamps in the America/New_York zone, and measures the gap between two
 * dates in a chosen unit. Each call builds its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package com.veldavex.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static Date parseDate(String date) {
        Date parsedDate = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("America/New_York"));
            // The text is read as New York local time, and input that does not match the pattern,
            // or is null, returns null.
            parsedDate = format.parse(date);
        } catch (ParseException e) {
            // unparsable input yields null
        } catch (NullPointerException e) {
            // null input yields null
        }
        return parsedDate;
    }

    /**
     * TimeUnit.convert truncates toward zero, e.g. a gap of 90,000 ms in MINUTES gives 1, and an
     * end before the start gives a negative value. Both dates must be non-null.
     */
    public static long getDifference(Date startDate, Date endDate, TimeUnit timeUnit){
        long diffInMillisec = endDate.getTime() - startDate.getTime();
        return timeUnit.convert(diffInMillisec, TimeUnit.MILLISECONDS);
    }

    public static String formatDate(Date date) {
        String formatted = null;
        try {
            // The platform line separator splits the output into a date line and a time line, and
            // a null date returns null.
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy" + System.getProperty("line.separator") + "HH:mm:ss", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("America/New_York"));
            formatted = format.format(date);
        } catch (NullPointerException e) {
            // null input yields null
        }
        return formatted;
    }

}
