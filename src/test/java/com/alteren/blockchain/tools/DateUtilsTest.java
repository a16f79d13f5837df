/*
 * Tests the date helpers that turn the server's created seconds into day keys and labels. The
 * default time zone is pinned to GMT+08:00 around each test, so results do not depend on the
 * machine's zone.
 */
package com.alteren.blockchain.tools;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/** History and calendar rows are grouped by day keys from the server's created seconds. */
public class DateUtilsTest {

    /**
     * Zone in force before the test, put back in restore so other tests keep the machine's zone.
     */
    private TimeZone saved;

    @Before
    public void chinaTime() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void createdSecondsGiveZeroPaddedDayKeysSortedNewestFirst() {
        // 1569488437 s is 2019-09-26 09:00:37 UTC; at +8 hours that is 17:00:37 the same day,
        // hence this key and "17:00".
        String day = DateUtils.formatDate(1569488437L);
        assertEquals("2019-09-26", day);
        assertEquals("17:00", DateUtils.formatTimeOfDay("1569488437"));
        ArrayList<String> keys = new ArrayList<>(Arrays.asList("2019-09-05", day, "2019-10-01"));
        assertEquals(Arrays.asList("2019-10-01", "2019-09-26", "2019-09-05"), DateUtils.sortDatesDescending(keys));
    }

    @Test
    public void nearDaysAreNamedOthersGetTheirWeekday() {
        // A fixed-offset zone has no daylight saving, so ±24 hours always lands on the adjacent
        // calendar day.
        long now = System.currentTimeMillis();
        assertEquals("今天", DateUtils.formatRelativeDay(new Date(now)));
        assertEquals("昨天", DateUtils.formatRelativeDay(new Date(now - 24 * 3600 * 1000L)));
        assertEquals("明天", DateUtils.formatRelativeDay(new Date(now + 24 * 3600 * 1000L)));
        // 2019-09-26 was a Thursday.
        assertEquals("周四", DateUtils.formatRelativeDay(new Date(1569488437000L)));
    }
}
