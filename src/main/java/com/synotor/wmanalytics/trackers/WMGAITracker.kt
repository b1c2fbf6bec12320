/*
 * Sends app analytics to Firebase Analytics by turning each WMSuperTracker callback into a
 * Firebase event name plus a Bundle of parameters. A companion-held singleton is built by init or
 * initWithABTest, which start Firebase if needed, attach a FirebaseAnalytics instance and set the
 * user id. initWithABTest also configures Remote Config and starts a fetch whose outcome goes to a
 * weakly held listener. Most methods log through the singleton's tracker with safe calls, so they
 * do nothing before one of the init methods has run. sendEvent, and logError and
 * logInviteWithMethod through it, use the receiver's own lateinit tracker instead.
 */
package com.synotor.wmanalytics.trackers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import androidx.annotation.XmlRes
import androidx.core.os.bundleOf

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings

import java.lang.ref.WeakReference

class WMGAITracker : WMSuperTracker() {
    /**
     * Assigned on the singleton by the init methods and by onStart. sendEvent reads it directly,
     * so it must be assigned on that object first, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var tracker: FirebaseAnalytics
    companion object {
        /**
         * Shared by every WMGAITracker, so event methods called on any object report through the
         * one created first.
         */
        private var instance: WMGAITracker? = null

        /**
         * Can be called again later to refetch. Firebase may answer from its cache while the
         * minimum fetch interval set in initWithABTest has not passed.
         */
        fun fetchABTestConfig(listener: WeakReference<GAIRemoteConfigListener>) {
            // The listener hears once whether the fetch succeeded. Because the reference is weak,
            // no callback happens if the listener has already been collected.
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener {
                    // Task completion listeners added without an executor run on the main thread.
                    listener.get()?.onGaiRemoteConfigUpdated(it.isSuccessful)
                }
        }

        /**
         * do not setup context to singleton, cuz it will cause memory leak
         */
        @SuppressLint("MissingPermission")
        fun init(context: Context, userId: String = ""): WMGAITracker {
            // Only the first call builds the tracker. Later calls return it and ignore their
            // context and userId, so a new user has to go through updateUserId.
            if (instance == null) {
                // Maven merges no manifest, so FirebaseInitProvider never runs: start Firebase here.
                if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
                instance = WMGAITracker()
                instance?.tracker = FirebaseAnalytics.getInstance(context)
                // Blank ids and "-1" mean no user; for example init(ctx, "-1") leaves the Firebase
                // user id unset.
                if (userId.isNotBlank() && userId != "-1") {
                    instance?.tracker?.setUserId(userId)
                }
            }
            return instance!!;
        }

        @SuppressLint("MissingPermission")
        fun initWithABTest(context: Context, userId: String = "", @XmlRes
            configRes: Int, listener: WeakReference<GAIRemoteConfigListener>): WMGAITracker {
            // If init already created the instance, this whole block is skipped: no defaults are
            // set, no fetch runs and the listener is never called.
            if (instance == null) {
                if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
                val tracker = WMGAITracker()
                tracker.tracker = FirebaseAnalytics.getInstance(context)
                if (userId.isNotBlank() && userId != "-1") {
                    tracker.tracker.setUserId(userId)
                }
                // Published only after its tracker and user id are set, and before the
                // asynchronous Remote Config work starts.
                instance = tracker
                val remoteConfig = FirebaseRemoteConfig.getInstance()
                remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
                    // Sixty seconds allows frequent refetches.
                    minimumFetchIntervalInSeconds = 60
                })
                // Defaults come from the XML resource. Both setters are asynchronous, and the
                // fetch below starts without waiting for them.
                remoteConfig.setDefaultsAsync(configRes)
                fetchABTestConfig(listener)
            }
            return instance!!;
        }
    }

    /**
     * Writes to the shared instance rather than to this object; if no init has run, nothing is
     * stored.
     */
    @SuppressLint("MissingPermission")
    override fun onStart(activity: Activity) {
        // Obtain the FirebaseAnalytics instance.
        instance?.tracker = FirebaseAnalytics.getInstance(activity);
    }

    override fun onStop(activity: Activity) {
    }

    /**
     * Firebase user properties are strings, so a value of 3 is stored as "3".
     */
    override fun setUserProperty(key: String, value: Any) {
        instance?.tracker?.setUserProperty(key, value.toString())
    }

    override fun unsetUserProperty(key: String) {
        // A null value clears the property in Firebase.
        instance?.tracker?.setUserProperty(key, null)
    }

    override fun unsetAllUserProperties() {
    }

    override fun updateUserId(userId: String) {
        // Uses the same rule as init: a blank id or "-1" clears the user id instead of setting it.
        instance?.tracker?.setUserId(if (userId.isBlank() || userId == "-1") null else userId)
    }

    override fun updateUserConsent(required: Boolean, allowShareWithAds: Boolean) {
        // Collection is on when consent is not required (false, any), and when it is required and
        // ads sharing is allowed (true, true); it is off only for (true, false).
        instance?.tracker?.setAnalyticsCollectionEnabled(
            !required || allowShareWithAds
        )
    }

    /**
     * isBegin wins, so begin and completed both true logs only tutorial_begin. Only skipped true
     * logs tutorial_complete with skip "yes", and all three false logs nothing.
     */
    override fun logOnboardingStep(stepIdx: Int, isBegin: Boolean, isCompleted: Boolean, isSkipped: Boolean) {
        if (!isBegin && !isCompleted && !isSkipped) {
            return
        } else if (isBegin) {
            instance?.tracker?.logEvent("tutorial_begin", bundleOf())
        } else {
            val params = bundleOf(
                Pair("skip", if (isSkipped) "yes" else "no")
            )
            instance?.tracker?.logEvent("tutorial_complete", params)
        }
    }

    override fun logLevelStart(level: String, gameId: Long, totalElapsedDays: Double, screen: String, startType: Int, parameters: Map<String, String>) {
        // Sends the level, the screen, the game id and the elapsed days.
        val params = bundleOf(
            Pair(FirebaseAnalytics.Param.LEVEL_NAME, level),
            Pair(FirebaseAnalytics.Param.SCREEN_NAME, screen),
            Pair("games", gameId),
            Pair("days", totalElapsedDays)
        )
        instance?.tracker?.logEvent(FirebaseAnalytics.Event.LEVEL_START, params)
    }

    override fun logLevelEnd(level: String, gameId: Long, totalElapsedDays: Double, losses: Long, wins: Long, draws: Long, status: Int, isWin: Boolean, isDraw: Boolean, parameters: Map<String, String>) {
        // isDraw is checked first, so a draw is reported as "quit" even when isWin is also true.
        val params = bundleOf(
            Pair(FirebaseAnalytics.Param.LEVEL_NAME, level),
            Pair(FirebaseAnalytics.Param.SUCCESS, if (isDraw) "quit" else if (isWin) "win" else "lose"),
            Pair("games", gameId),
            Pair("days", totalElapsedDays)
        )
        instance?.tracker?.logEvent(FirebaseAnalytics.Event.LEVEL_END, params)
    }

    override fun logLevelUp(level: Int, balance : Map<String, Long>) {
        // The level is widened to Long before it goes into the Bundle.
        val params = bundleOf(
            Pair(FirebaseAnalytics.Param.LEVEL, level.toLong())
        )
        instance?.tracker?.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params)
    }

    override fun logCurrentLevel(level: Int) {
        // Not implemented
    }

    override fun logLogInWithMethod(method: String, success: Boolean, parameters: Map<String, String>) {
        // The outcome goes in a custom "result" parameter as "Success" or "Fail".
        val params = bundleOf(
            Pair("result", if (success) "Success" else "Fail"),
            Pair(FirebaseAnalytics.Param.METHOD, method)
        )
        instance?.tracker?.logEvent(FirebaseAnalytics.Event.LOGIN, params)
    }

    override fun logLogOutWithMethod(method: String, success: Boolean, parameters: Map<String, String>) {
        // this event not exists by default, but may be useful
        val params = bundleOf(
            Pair("result", if (success) "Success" else "Fail"),
            Pair(FirebaseAnalytics.Param.METHOD, method)
        )
        instance?.tracker?.logEvent("logout", params)
    }

    override fun logShareWithMethod(method: String, name: String, type: String, id: String, parameters: Map<String, String>) {
        val params = bundleOf(
            Pair(FirebaseAnalytics.Param.METHOD, method),
            Pair(FirebaseAnalytics.Param.ITEM_ID, id),
            Pair(FirebaseAnalytics.Param.ITEM_NAME, name),
            Pair(FirebaseAnalytics.Param.CONTENT_TYPE, type)
        )
        instance?.tracker?.logEvent(FirebaseAnalytics.Event.SHARE, params)
    }

    override fun logSignUpWithMethod(method: String, success: Boolean, parameters: Map<String, String>) {
        val params = bundleOf(
            Pair("result", if (success) "Success" else "Fail"),
            Pair(FirebaseAnalytics.Param.METHOD, method)
        )
        instance?.tracker?.logEvent(FirebaseAnalytics.Event.SIGN_UP, params)
    }

    override fun logPurchaseWithPrice(
        price: Float, currency: String, success: Boolean,
        itemName: String, type: String, itemID: String, orderID: String,
        parameters: Map<String, String>
    ) {
        // The price is divided by one million, so 990000 becomes 0.99 for both PRICE and VALUE.
        // The quantity is always 1.
        val params = bundleOf(
            Pair("result", if (success) "Success" else "Fail"),
            Pair(FirebaseAnalytics.Param.ITEM_ID, itemID),
            Pair(FirebaseAnalytics.Param.ITEM_NAME, itemName),
            Pair(FirebaseAnalytics.Param.ITEM_CATEGORY, type),
            Pair(FirebaseAnalytics.Param.QUANTITY, 1L),
            Pair(FirebaseAnalytics.Param.PRICE, price / 1000000.0),
            Pair(FirebaseAnalytics.Param.VALUE, price / 1000000.0),
            Pair(FirebaseAnalytics.Param.CURRENCY, currency),
            Pair(FirebaseAnalytics.Param.TRANSACTION_ID, orderID)
        )
        instance?.tracker?.logEvent(FirebaseAnalytics.Event.PURCHASE, params)
    }

    override fun logVirtualPurchase(purchaseId: String, purchaseType: String, entitiesNumber: Int, quality: Int, purchaseCurrency: String, parameters: Map<String, String>) {
        // VALUE carries the entity count, and the purchase type is sent as the item name.
        val params = bundleOf(
            Pair(FirebaseAnalytics.Param.ITEM_NAME, purchaseType),
            Pair(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, purchaseCurrency),
            Pair(FirebaseAnalytics.Param.VALUE, entitiesNumber.toLong())
        )
        instance?.tracker?.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, params)
    }

    override fun logVirtualCurrencyUpdate(
        currencyName: String, source: String, amount: Int, incomeAction: Boolean, parameters: Map<String, String>
    ) {
        // The amount is sent as a Long VALUE together with the currency name.
        val params = bundleOf(
            Pair(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, currencyName),
            Pair(FirebaseAnalytics.Param.VALUE, amount.toLong())
        )
        instance?.tracker?.logEvent("earn_virtual_currency", params)
    }

    override fun logVirtualCurrencyBalance(balance: Map<String, Long>) {
    }

    override fun logAppOpen(totalElapsedDays: Double) {
        // Logs the elapsed days under a custom event name.
        val params = bundleOf(
            Pair("days", totalElapsedDays)
        )
        instance?.tracker?.logEvent("wm_app_open", params)
    }

    override fun logAdShown(adType: String, timesShown: Long, totalElapsedDays: Double) {
        // Sends the ad type, the running count of ads shown and the days since install.
        val params = bundleOf(
            Pair("ad_type", adType),
            Pair("ads_shown", timesShown),
            Pair("days_after_install", totalElapsedDays)
        )
        instance?.tracker?.logEvent("wm_ad_shown", params)
    }

    override fun logCustomEventWithName(name: String, parameters: Map<String, Any>) {
        val params = bundleOf()
        // Each value gets a typed Bundle entry. Float goes through its string form, so 1.5f is
        // stored as exactly 1.5. Int and Long become Long, Boolean stays Boolean, and any other
        // object, such as a list, is stored as its toString text.
        for (v in parameters) {
            if (v.value is Double || v.value is Float) {
                params.putDouble(v.key, v.value.toString().toDouble())
            } else if (v.value is Int || v.value is Long) {
                params.putLong(v.key, v.value.toString().toLong())
            } else if (v.value is Boolean) {
                params.putBoolean(v.key, v.value as Boolean)
            } else {
                params.putString(v.key, v.value.toString())
            }
        }
        instance?.tracker?.logEvent(name, params)
    }

    override fun logError(error: String, sender: Any?) {
        // The label is the sender's simple class name, or "-" when there is no sender.
        if (sender != null) {
            sendEvent("error", error, sender.javaClass.simpleName)
        } else {
            sendEvent("error", error, "-")
        }
    }

    override fun logInviteWithMethod(method: String, parameters: Map<String, String>) {
        // The invite method travels as the action, with a "-" label.
        sendEvent("invite", method, "-")
    }

    override fun logTestMode(enabled: Boolean) {
    }

    override fun sendEvent(category: String?, action: String?, label: String?) {
        // Without a category there is no event name, so the call is dropped.
        if (category == null) {
            return
        }
        val params = bundleOf()
        // A null action or label is left out of the Bundle instead of being stored as an empty
        // entry.
        if (action != null) {
            params.putString("action", action)
        }
        if (label != null) {
            params.putString("label", label)
        }
        // Spaces become underscores, so category "level up" logs the event "level_up".
        tracker.logEvent(
            category.replace(" ", "_"),
            params
        )
    }

    override fun setUserGroup(groupType: String, groupName: String) {
        // Each group type becomes a user property key, so a later group with the same type
        // replaces the earlier name.
        setUserProperty(groupType, groupName)
    }

}
