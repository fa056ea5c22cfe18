/*
 * Checks that MoneyFormat shortens amounts with K, M and B and at most one decimal, truncating
 * rather than rounding: 1999 becomes 1.9K.
 */
package ca;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MoneyFormatTest {
    @Test
    void amountsShortenToOneDecimalAtMost() {
        long[] values = {950, 5000, 100000, 1999, 1500000, 2000000, 2500000000L, -1500};
        String[] texts = {"950", "5K", "100K", "1.9K", "1.5M", "2M", "2.5B", "-1.5K"};
        for (int i = 0; i < values.length; i++) assertEquals(texts[i], MoneyFormat.format(values[i]));
    }
}
