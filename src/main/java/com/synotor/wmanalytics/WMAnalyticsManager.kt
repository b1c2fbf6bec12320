/*
 * Keeps one process-wide list of analytics trackers and forwards each call, with the same
 * arguments, to every tracker in the order they were added. Trackers join through addTracker, and
 * a call made before any tracker joins reaches nothing. A nullable params map is replaced by an
 * empty map before forwarding, so trackers never receive null for it.
 */
package com.synotor.wmanalytics

import android.app.Activity
import com.synotor.wmanalytics.trackers.WMSuperTracker

/**
 * Fans every analytics call out to the registered trackers (Firebase, GameAnalytics...).
 * With no tracker added, calls log nothing.
 */
object WMAnalyticsManager {
    /**
     * The list is public and mutable, so callers can also change it directly, bypassing the
     * duplicate check in addTracker.
     */
    val trackers: MutableList<WMSuperTracker> = mutableListOf()

    fun addTracker(tracker: WMSuperTracker) {
        // contains compares with equals, so adding the same tracker twice keeps one entry and it
        // is not called twice.
        if (!trackers.contains(tracker)) trackers.add(tracker)
    }

    /**
     * Passes the activity to each tracker's onStart; onStop below does the same for stop.
     */
    fun onStart(activity: Activity) = trackers.forEach { it.onStart(activity) }

    fun onStop(activity: Activity) = trackers.forEach { it.onStop(activity) }

    fun updateUserId(userId: String) = trackers.forEach { it.updateUserId(userId) }

    fun logCurrentLevel(level: Int) = trackers.forEach { it.logCurrentLevel(level) }

    fun sendEvent(category: String?, action: String?, label: String?) =
        trackers.forEach { it.sendEvent(category, action, label) }

    fun logCustomEventWithName(name: String, params: Map<String, Any>) =
        trackers.forEach { it.logCustomEventWithName(name, params) }

    fun logLogInWithMethod(method: String, success: Boolean, params: Map<String, String>) =
        trackers.forEach { it.logLogInWithMethod(method, success, params) }

    fun logVirtualCurrencyBalance(balance: Map<String, Long>) =
        trackers.forEach { it.logVirtualCurrencyBalance(balance) }

    /**
     * travelId defaults to -1 when left out. Because it comes before params, a caller who skips it
     * must pass params by name.
     */
    fun logLevelStart(
        level: String, games: Long, daysAfterInstall: Double, difficulty: String, travelId: Int = -1,
        params: Map<String, String>
    ) = trackers.forEach { it.logLevelStart(level, games, daysAfterInstall, difficulty, travelId, params) }

    fun logLevelEnd(
        level: String, games: Long, daysAfterInstall: Double,
        coinsCollected: Long, livesLost: Long, gemsCollected: Long, timeInSeconds: Int,
        success: Boolean, aborted: Boolean, params: Map<String, String>?
    ) = trackers.forEach {
        // A null params becomes emptyMap() here, once for each tracker.
        it.logLevelEnd(level, games, daysAfterInstall, coinsCollected, livesLost, gemsCollected, timeInSeconds,
            success, aborted, params ?: emptyMap())
    }

    fun logPurchaseWithPrice(
        price: Float, currencyCode: String, success: Boolean, productName: String, productType: String,
        productId: String, orderId: String, params: Map<String, String>?
    ) = trackers.forEach {
        it.logPurchaseWithPrice(price, currencyCode, success, productName, productType, productId, orderId,
            params ?: emptyMap())
    }
}
