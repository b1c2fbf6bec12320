/*
 * A plain JUnit test that WMSuperTracker's shorter sendEvent calls end up in its three-argument
 * sendEvent, with null for each argument left out. RecordingTracker does not override the one- and
 * two-argument forms, so the base class handles them. Its sendEvent stores each call as a triple,
 * and every other override has an empty body, so events shows only what the forms under test
 * passed on.
 */
package com.synotor.wmanalytics.trackers

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test

class WMSuperTrackerTest {

    /** Records the three-argument sendEvent; every other member is unused here. */
    private class RecordingTracker : WMSuperTracker() {
        /**
         * One triple per call of the three-argument form, in call order.
         */
        val events = mutableListOf<Triple<String?, String?, String?>>()
        override fun sendEvent(category: String?, action: String?, label: String?) {
            events += Triple(category, action, label)
        }
        /**
         * Empty bodies, so nothing but sendEvent leaves a trace during the test.
         */
        override fun updateUserId(customUserId: String) {}
        override fun setUserProperty(key: String, value: Any) {}
        override fun unsetUserProperty(key: String) {}
        override fun unsetAllUserProperties() {}
        override fun setUserGroup(groupId: String, groupName: String) {}
        override fun logTestMode(isTest: Boolean) {}
        override fun updateUserConsent(adUserConsent: Boolean, personalUserConsent: Boolean) {}
        override fun logError(e: String, className: Any?) {}
        override fun onStart(activity: Activity) {}
        override fun onStop(activity: Activity) {}
        override fun logSignUpWithMethod(loginMethod: String, success: Boolean, params: Map<String, String>) {}
        override fun logLogInWithMethod(loginMethod: String, success: Boolean, params: Map<String, String>) {}
        override fun logLogOutWithMethod(loginMethod: String, success: Boolean, params: Map<String, String>) {}
        override fun logInviteWithMethod(inviteMethod: String, params: Map<String, String>) {}
        override fun logShareWithMethod(shareMethod: String, contentName: String, contentType: String, contentId: String, params: Map<String, String>) {}
        override fun logOnboardingStep(step: Int, isCompleted: Boolean, isSkipped: Boolean, isDismissed: Boolean) {}
        override fun logAppOpen(daysPlayed: Double) {}
        override fun logCustomEventWithName(eventName: String, params: Map<String, Any>) {}
        override fun logCurrentLevel(level: Int) {}
        override fun logAdShown(adType: String, levelNum: Long, daysAfterInstall: Double) {}
        override fun logVirtualCurrencyUpdate(currencyName: String, reason: String, quantity: Int, isPurchase: Boolean, params: Map<String, String>) {}
        override fun logVirtualPurchase(productId: String, productName: String, productPrice: Int, virtualPrice: Int, virtualName: String, params: Map<String, String>) {}
        override fun logVirtualCurrencyBalance(balance: Map<String, Long>) {}
        override fun logLevelUp(previousLevel: Int, balance: Map<String, Long>) {}
        override fun logLevelStart(level: String, games: Long, daysAfterInstall: Double, difficulty: String, travelId: Int, params: Map<String, String>) {}
        override fun logLevelEnd(level: String, games: Long, daysAfterInstall: Double, coinsCollected: Long, livesLost: Long, gemsCollected: Long, timeInSeconds: Int, success: Boolean, aborted: Boolean, params: Map<String, String>) {}
        override fun logPurchaseWithPrice(price: Float, currencyCode: String, launchPurchase: Boolean, productName: String, productType: String, productId: String, receiptId: String, params: Map<String, String>) {}
    }

    @Test
    fun shortSendEventFormsForwardToTheFullOneWithoutLabel() {
        val tracker = RecordingTracker()
        // sendEvent("Game") must record (Game, null, null) and sendEvent("Game", "Start") must
        // record (Game, Start, null), both through the base class's forwarding.
        tracker.sendEvent("Game")
        tracker.sendEvent("Game", "Start")
        assertEquals(listOf(Triple<String?, String?, String?>("Game", null, null), Triple("Game", "Start", null)), tracker.events)
    }
}
