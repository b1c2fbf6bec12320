/*
 * One Robolectric test of WMGAITracker.fetchABTestConfig, where the listener is reached only
 * through a WeakReference and adds each success flag to a thread-safe list. The loop idles the
 * main looper every 50 ms for up to 20 seconds until something is heard. It then waits 300 ms and
 * idles once more, so a second report would be caught, and exactly one false must remain.
 */
package com.synotor.wmanalytics

import android.os.Looper
import com.synotor.wmanalytics.trackers.GAIRemoteConfigListener
import com.synotor.wmanalytics.trackers.WMGAITracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class WMGAITrackerTest {
    @Test fun failedRemoteConfigFetchIsReportedOnceAsFailure() {
        val heard = CopyOnWriteArrayList<Boolean>()
        val listener = object : GAIRemoteConfigListener {
            override fun onGaiRemoteConfigUpdated(success: Boolean) { heard += success }
        }
        // App.onCreate has started Firebase through WMGAITracker.init
        WMGAITracker.fetchABTestConfig(WeakReference(listener))
        val end = System.currentTimeMillis() + 20_000
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false), heard.toList())
    }
}
