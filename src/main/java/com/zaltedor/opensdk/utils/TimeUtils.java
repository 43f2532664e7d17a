/*
 * Times the YX SDK counts days by.
 */
package com.zaltedor.opensdk.utils;

import java.util.Calendar;

public class TimeUtils {
    /** The start of today, local time, in milliseconds. */
    public static long getZeroTime() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }
}
