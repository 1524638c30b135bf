/*
 * formatDuration turns milliseconds into minutes and two-digit seconds. For example, 61000 ms is
 * 61 s, which is 1 min 1 s, so "1:01".
 */
package utils

import org.junit.Assert.assertEquals
import org.junit.Test

class DateUtilsTest {
    @Test
    fun durationSecondsHaveTwoDigits() {
        assertEquals("0:05", DateUtils.formatDuration(5_000))
        assertEquals("1:01", DateUtils.formatDuration(61_000))
    }
}
