/*
 * Shortens by the largest of B, M and K that the absolute value reaches, so negatives format like
 * positives with a leading minus.
 */
package ca;

/**
 * Short money text for labels: 950, 5K, 1.5M, 2B. Callers add the "$" themselves.
 */
public class MoneyFormat {
    public static String format(long value) {
        long abs = Math.abs(value);
        if (abs >= 1000000000L) return shorten(value, 1000000000L, "B");
        if (abs >= 1000000L) return shorten(value, 1000000L, "M");
        if (abs >= 1000L) return shorten(value, 1000L, "K");
        return String.valueOf(value);
    }

    // One decimal at most, and none when it is zero: 1500000 is 1.5M, 2000000 is 2M.
    private static String shorten(long value, long unit, String suffix) {
        // Truncates toward zero rather than rounding: 1,599,999 gives 15 tenths, so 1.5M. For
        // -1,500,000 the tenths are -15, and the decimal digit is taken as an absolute value,
        // giving -1.5M.
        long tenths = value * 10 / unit;
        return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : tenths / 10 + "." + Math.abs(tenths % 10)) + suffix;
    }
}
