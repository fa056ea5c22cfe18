/*
 * Checks TimeUtil's calendar-day and twelve-hour checks against values written straight into
 * Prefs, and its countdown text; the program is started once first, which gives the run its own
 * preferences.
 */
package game.core;

import ca.Prefs;

import harness.GameHarness;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TimeUtilTest {
    static final long HOUR = 3600000L;

    @BeforeAll
    static void startProgram() {
        GameHarness.start();
    }

    @Test
    void dayChangesUntilTodayIsRecorded() {
        // A stamp one below today's stands for a login on an earlier day, so the day counts as
        // changed until recordToday stores today's.
        Prefs.putInt(TimeUtil.lastLoginKey, TimeUtil.todayStamp() - 1);
        assertTrue(TimeUtil.hasDayChanged());
        TimeUtil.recordToday();
        assertFalse(TimeUtil.hasDayChanged());
    }

    @Test
    void newDayIsTwelveHoursOrMoreAfterTheSavedTime() {
        // A key that was never written counts as a new day.
        assertTrue(TimeUtil.isNewDay("neverSaved"));
        long now = TimeUtil.currentTimeMillis();
        // 11 h back is still inside the 12 h window and 13 h back is past it; saving the stamp
        // then moves it to now.
        Prefs.putLong("stamp", now - 11 * HOUR);
        assertFalse(TimeUtil.isNewDay("stamp"));
        Prefs.putLong("stamp", now - 13 * HOUR);
        assertTrue(TimeUtil.isNewDay("stamp"));
        TimeUtil.saveTimestamp("stamp");
        assertFalse(TimeUtil.isNewDay("stamp"));
    }

    @Test
    void countdownIsZeroPaddedAndNeverNegative() {
        assertEquals("02:05:09", TimeUtil.formatTime(2, 5, 9));
        assertEquals("12:30:45", TimeUtil.formatTime(12, 30, 45));
        // A negative hour gives all zeros, even with minutes and seconds left.
        assertEquals("00:00:00", TimeUtil.formatTime(-1, 59, 59));
    }
}
