/*
 * Formats how long ago a millisecond timestamp was as minutes, whole hours, or a dd/MM/yyyy date
 * once the gap reaches 48 hours.
 */
package com.taldano.companion.Services;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeConverter {
    public static String deltaTimeToString(long timeMillis) {

        long hours = (System.currentTimeMillis() - timeMillis) / (1000 * 60 * 60);
        long min = (System.currentTimeMillis() - timeMillis) / (1000 * 60);
        if (min == 1) {
            return min + " minute ago";
        } else if (min < 120) {
            return min + " minutes ago";
        } else if (hours < 48) {
            return hours + " hours ago";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(new Date(timeMillis));
    }
}
