/*
 * Plain JUnit tests, with no Robolectric runner, of WMAnalyticsManager passing calls on to its
 * trackers. RecordingTracker turns each call into one string, so a whole run can be compared with
 * an expected list. The first test registers two of them and drives each kind of call once,
 * through the manager and through AnalyticsWrapper. The other two tests go through
 * WMGameAnalyticsTracker and read the last entry of GameAnalytics.events. The manager's trackers
 * list lives on after each test, so clear empties it afterwards.
 */
package com.synotor.wmanalytics

import android.app.Activity
import com.gameanalytics.sdk.GameAnalytics
import com.synotor.qqm.managers.AnalyticsWrapper
import com.synotor.wmanalytics.trackers.WMGameAnalyticsTracker
import com.synotor.wmanalytics.trackers.WMSuperTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class WMAnalyticsManagerTest {
    /** Records each call as "name:args". */
    class RecordingTracker : WMSuperTracker() {
        val calls = mutableListOf<String>()
        /**
         * Joins the call name and arguments with colons using each value's toString, so a null
         * prints as null and a map as {key=value}. For example, rec("sendEvent", "Play",
         * "Classic", "") yields sendEvent:Play:Classic: with an empty tail.
         */
        private fun rec(vararg a: Any?) { calls += a.joinToString(":") }
        /**
         * Only some overrides pass their arguments; the rest record their name alone, so the
         * expected strings check arguments only for those.
         */
        override fun updateUserId(customUserId: String) = rec("updateUserId", customUserId)
        override fun setUserProperty(key: String, value: Any) = rec("setUserProperty")
        override fun unsetUserProperty(key: String) = rec("unsetUserProperty")
        override fun unsetAllUserProperties() = rec("unsetAllUserProperties")
        override fun setUserGroup(groupId: String, groupName: String) = rec("setUserGroup")
        override fun logTestMode(isTest: Boolean) = rec("logTestMode")
        override fun updateUserConsent(adUserConsent: Boolean, personalUserConsent: Boolean) = rec("updateUserConsent")
        override fun logError(e: String, className: Any?) = rec("logError")
        override fun onStart(activity: Activity) = rec("onStart")
        override fun onStop(activity: Activity) = rec("onStop")
        override fun sendEvent(category: String?, action: String?, label: String?) = rec("sendEvent", category, action, label)
        override fun logSignUpWithMethod(loginMethod: String, success: Boolean, params: Map<String, String>) = rec("logSignUp")
        override fun logLogInWithMethod(loginMethod: String, success: Boolean, params: Map<String, String>) =
            rec("logLogIn", loginMethod, success, params)
        override fun logLogOutWithMethod(loginMethod: String, success: Boolean, params: Map<String, String>) = rec("logLogOut")
        override fun logInviteWithMethod(inviteMethod: String, params: Map<String, String>) = rec("logInvite")
        override fun logShareWithMethod(shareMethod: String, contentName: String, contentType: String, contentId: String, params: Map<String, String>) = rec("logShare")
        override fun logOnboardingStep(step: Int, isCompleted: Boolean, isSkipped: Boolean, isDismissed: Boolean) = rec("logOnboardingStep")
        override fun logAppOpen(daysPlayed: Double) = rec("logAppOpen")
        override fun logCustomEventWithName(eventName: String, params: Map<String, Any>) = rec("logCustom", eventName, params)
        override fun logCurrentLevel(level: Int) = rec("logCurrentLevel", level)
        override fun logAdShown(adType: String, levelNum: Long, daysAfterInstall: Double) = rec("logAdShown")
        override fun logVirtualCurrencyUpdate(currencyName: String, reason: String, quantity: Int, isPurchase: Boolean, params: Map<String, String>) = rec("logVCUpdate")
        override fun logVirtualPurchase(productId: String, productName: String, productPrice: Int, virtualPrice: Int, virtualName: String, params: Map<String, String>) = rec("logVPurchase")
        override fun logVirtualCurrencyBalance(balance: Map<String, Long>) = rec("logBalance", balance)
        override fun logLevelUp(previousLevel: Int, balance: Map<String, Long>) = rec("logLevelUp")
        override fun logLevelStart(level: String, games: Long, daysAfterInstall: Double, difficulty: String, travelId: Int, params: Map<String, String>) =
            rec("logLevelStart", level, games, daysAfterInstall, difficulty, travelId, params)
        override fun logLevelEnd(level: String, games: Long, daysAfterInstall: Double, coinsCollected: Long, livesLost: Long, gemsCollected: Long,
                                 timeInSeconds: Int, success: Boolean, aborted: Boolean, params: Map<String, String>) =
            rec("logLevelEnd", level, games, daysAfterInstall, coinsCollected, livesLost, gemsCollected, timeInSeconds, success, aborted, params)
        override fun logPurchaseWithPrice(price: Float, currencyCode: String, launchPurchase: Boolean, productName: String, productType: String,
                                          productId: String, receiptId: String, params: Map<String, String>) =
            rec("logPurchase", price, currencyCode, launchPurchase, productName, productType, productId, receiptId, params)
    }

    @After fun clear() = WMAnalyticsManager.trackers.clear()

    @Test fun everyCallReachesEveryTracker() {
        val trackers = listOf(RecordingTracker(), RecordingTracker())
        trackers.forEach { WMAnalyticsManager.addTracker(it) }
        // Adding the same tracker again must not register it twice: each list below holds each
        // call exactly once.
        WMAnalyticsManager.addTracker(trackers[0]) // added once only

        WMAnalyticsManager.sendEvent("Gold", "Reward", "Initial")
        // AnalyticsWrapper.sendEvent must reach the trackers too, giving the second expected
        // entry.
        AnalyticsWrapper.sendEvent("Play", "Classic", "")
        WMAnalyticsManager.logCustomEventWithName(name = "daily_scratch_open", params = mapOf("games" to 3L))
        WMAnalyticsManager.logLevelStart("CLASSIC", 3L, 1.5, "MainActivity", -1, mapOf("text" to "yes"))
        // params is passed as null here and in the purchase call, yet the trackers must receive an
        // empty map, printed {}. 3L prints as 3 and 1990000f as 1990000.0.
        WMAnalyticsManager.logLevelEnd("4", 3L, 1.5, 120L, 5L, 10L, 12, true, false, null)
        WMAnalyticsManager.logLogInWithMethod("GOOGLE", true, emptyMap())
        WMAnalyticsManager.logPurchaseWithPrice(1990000f, "EUR", true, "No ads", "InApp", "noads", "NA", null)
        WMAnalyticsManager.updateUserId("42")
        WMAnalyticsManager.logCurrentLevel(7)
        WMAnalyticsManager.logVirtualCurrencyBalance(mapOf("gold" to 10L))

        val expected = listOf(
            "sendEvent:Gold:Reward:Initial",
            "sendEvent:Play:Classic:",
            "logCustom:daily_scratch_open:{games=3}",
            "logLevelStart:CLASSIC:3:1.5:MainActivity:-1:{text=yes}",
            "logLevelEnd:4:3:1.5:120:5:10:12:true:false:{}",
            "logLogIn:GOOGLE:true:{}",
            "logPurchase:1990000.0:EUR:true:No ads:InApp:noads:NA:{}",
            "updateUserId:42",
            "logCurrentLevel:7",
            "logBalance:{gold=10}")
        // Both trackers must hold the same calls in the same order.
        trackers.forEach { assertEquals(expected, it.calls) }
    }

    @Test fun aPurchaseReachesGameAnalyticsWithItsPriceInCents() {
        // Started with a null context before the tracker is added; the later check reads only the
        // events it records.
        GameAnalytics.initialize(null, "key", "secret")
        WMAnalyticsManager.addTracker(WMGameAnalyticsTracker())
        WMAnalyticsManager.logPurchaseWithPrice(1990000f, "EUR", true, "No ads", "InApp", "noads", "NA", null)
        // The price 1990000f is expected as 199 in the business event, a factor of 10,000; the
        // last event doubles as the failure message.
        assertTrue(GameAnalytics.events.last(), GameAnalytics.events.last().startsWith("business InApp:noads 199 EUR "))
    }

    @Test fun aPurchaseInGemsIsSpentCurrencyNotRevenue() {
        GameAnalytics.initialize(null, "key", "secret")
        WMGameAnalyticsTracker().logVirtualPurchase("lifelines5", "Lifelines", 50, 1, "gems", emptyMap())
        // Called on the tracker directly, not through the manager: a price of 50 gems for the
        // Lifelines item must show as a resource sink of 50.0.
        assertTrue(GameAnalytics.events.last(), GameAnalytics.events.last().startsWith("resource Sink:gems:Lifelines:lifelines5 amount=50.0"))
    }
}
