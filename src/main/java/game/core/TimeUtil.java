/*
 * Tracks day changes with two kinds of values in Prefs. One is a millisecond timestamp under a key
 * the caller chooses, and the other is a packed year-month-day integer under lastLoginKey.
 * isNewDay and daysSince compare a timestamp written by saveTimestamp with the current time.
 * hasDayChanged compares todayStamp with the value stored by saveTodayStamp or recordToday.
 */
package game.core;

import ca.Prefs;

import java.util.Calendar;

public class TimeUtil {

	public static String lastLoginKey = "DayMonthYear_LastLogin";

	public static boolean isNewDay(String timeStampKey) {
		long savedTime = Prefs.getLong(timeStampKey, -1);

		// A stored value of -1 means no timestamp has been saved under this key yet.
		if (savedTime == -1) {
			return true;
		} else {
			return daysSince(timeStampKey) > 0;
		}
	}

	public static String twoDigits(int n) {
		return (n < 10 ? "0" : "") + n;
	}

	public static String formatTime(int hours, int minutes, int second) {
		// Any negative hours value gives all zeros, whatever the minutes and seconds are.
		if (hours < 0) {
			return "00:00:00";
		}

		return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(second);
	}

	public static void recordToday() {
		saveTodayStamp();
	}

	public static int daysSince(String timeStampKey) {
		try {
			long today = currentTimeMillis();
			long savedDay = Prefs.getLong(timeStampKey, 0);

			long diff = today - savedDay;
			// 86400000 is the number of milliseconds in a day. Rounding means 11 hours gives 0,
			// while 12 hours gives 0.5, which rounds to 1, and 36 hours gives 2. So isNewDay turns
			// true after about 12 hours.
			int days = Math.round(diff / 86400000f);

			return days;
		} catch (Exception e) {
			return 1;
		}
	}

	public static int getHourOfDay() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static long currentTimeMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}

	public static int getMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	public static int getSecond() {
		return Calendar.getInstance().get(Calendar.SECOND);
	}

	public static int todayStamp() {
		// Calendar.MONTH counts from zero. For day 5 of month index 2, the result is year*10000 +
		// 205, which is distinct for each calendar day.
		return (Calendar.getInstance().get(Calendar.DATE)) + (Calendar.getInstance().get(Calendar.MONTH) * 100 + (Calendar.getInstance().get(Calendar.YEAR) * 10000));
	}

	public static int getSavedStamp() {
		return Prefs.getInt(lastLoginKey, 0);
	}

	public static boolean hasDayChanged() {
		return getSavedStamp() != todayStamp();
	}

	public static void saveTimestamp(String key) {
		Prefs.putLong(key, currentTimeMillis());
	}

	public static void saveTodayStamp() {
		Prefs.putInt(lastLoginKey, todayStamp());
	}
}
