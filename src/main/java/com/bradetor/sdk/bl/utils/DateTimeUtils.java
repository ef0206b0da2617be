/*
 * Formats a Calendar's instant as a fixed 14-digit timestamp in that Calendar's own time zone.
 */
package com.bradetor.sdk.bl.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * The request time that is sent as Time and signed, e.g. "20170128093005". The same Calendar
     * always gives the same string.
     */
    public static String datetimeLogin(Calendar calendar) {
        // Locale.US keeps the digits ASCII whatever the device language is.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
