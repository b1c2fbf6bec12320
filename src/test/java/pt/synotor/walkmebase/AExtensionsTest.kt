/*
 * Checks the number, points and time formatting extensions and the startActivity helper. The
 * default locale is set to US for each test, so grouping uses commas, and it is put back
 * afterwards.
 */
package pt.synotor.walkmebase

import android.app.Activity
import android.os.Bundle
import android.text.style.RelativeSizeSpan
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pt.synotor.walkmebase.utils.formatTime
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AExtensionsTest {
    /**
     * This is read when the test instance is built, before english() changes it, so restore() can
     * put the JVM default back.
     */
    private val locale = Locale.getDefault()

    @Before
    fun english() = Locale.setDefault(Locale.US)

    @After
    fun restore() = Locale.setDefault(locale)

    @Test
    fun numbersAndPoints() {
        assertEquals("1,234,567", formatNumberV2(1234567L))
        assertEquals("1,234", 1234.formatNumberV2())
        val points = 1500.formatPointsV2(true)
        assertEquals("1,500 pts", points.toString())
        val span = points.getSpans(0, points.length, RelativeSizeSpan::class.java).single()
        // "1,500 pts" is 9 characters and index 6 is the p, so the size span starts at the suffix.
        // With false, no span is added at all.
        assertEquals(6, points.getSpanStart(span))
        assertEquals(0, formatPointsV2(1500L, false).getSpans(0, 9, RelativeSizeSpan::class.java).size)
    }

    @Test
    fun times() {
        // 83456 ms is 1 min 23.456 s, shown to hundredths as 23.46.
        assertEquals("01:23.46", 83456L.formatTimeMinutesSecondsMilliseconds())
        // 4600 ms gives 05, so 4.6 s is not cut down to 4.
        assertEquals("05", formatTimeSeconds(4600L))
        // 3723000 ms is 1 h 2 min 3 s.
        assertEquals("01:02:03", 3723000L.formatTime())
    }

    @Test
    fun startActivityHandsTheBundleOverAsExtras() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.startActivity(Activity::class.java, Bundle().apply { putLong("gameId", 7L) })
        assertEquals(7L, shadowOf(activity).nextStartedActivity.getLongExtra("gameId", -1L))
    }
}
