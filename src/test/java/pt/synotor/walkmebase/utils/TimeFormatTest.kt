package pt.synotor.walkmebase.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class TimeFormatTest {
    @Test
    fun formatTimeGivesHoursMinutesSeconds() {
        assertEquals("01:02:03", 3723000L.formatTime())
    }
}
