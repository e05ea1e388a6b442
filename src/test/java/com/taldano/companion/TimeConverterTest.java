/*
 * Tests TimeConverter.deltaTimeToString: it shows "N minutes ago" up to 119 minutes, whole hours
 * up to 47, and a dd/MM/yyyy date from 48 hours on.
 */
package com.taldano.companion;

import com.taldano.companion.Services.TimeConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimeConverterTest {
    private static String age(long minutes) {
        // The extra 20 s keeps the timestamp inside the minute, so the test cannot slip across a
        // boundary while it runs.
        return TimeConverter.deltaTimeToString(System.currentTimeMillis() - minutes * 60000 - 20000);
    }

    @Test
    public void ageIsMinutesThenHoursThenTheDate() {
        assertEquals("0 minutes ago", age(0));
        assertEquals("1 minute ago", age(1));
        assertEquals("119 minutes ago", age(119));
        // 150 minutes is 2.5 hours; the output shows "2 hours", so hours are rounded down.
        assertEquals("2 hours ago", age(150));
        assertEquals("47 hours ago", age(47 * 60 + 59));
        org.junit.Assert.assertTrue(age(48 * 60).matches("\\d\\d/\\d\\d/\\d{4}"));
        assertEquals("05/03/2020", TimeConverter.deltaTimeToString(1583409600000L)); // 2020-03-05 12:00 UTC
    }
}
