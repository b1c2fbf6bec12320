/*
 * Adapts the shared tracker contract to the GameAnalytics SDK: init starts the SDK once and hands
 * out a single tracker, and each non-empty hook then forwards to a static GameAnalytics call. Most
 * hooks become design events, either colon-joined strings built by sendEvent or named events with
 * parameters sent by logCustomEventWithName. Level hooks become progression events, and purchases
 * become business or resource events. Categories that start with Ads are also parsed into ad
 * events. Several hooks are left empty and send nothing.
 */
package com.synotor.wmanalytics.trackers

import android.annotation.SuppressLint
import android.app.Activity
import com.gameanalytics.sdk.GAAdAction
import com.gameanalytics.sdk.GAAdError
import com.gameanalytics.sdk.GAAdType
import com.gameanalytics.sdk.GAErrorSeverity
import com.gameanalytics.sdk.GAProgressionStatus
import com.gameanalytics.sdk.GAResourceFlowType
import com.gameanalytics.sdk.GameAnalytics
import java.util.Locale
import kotlin.math.roundToInt

class WMGameAnalyticsTracker : WMSuperTracker() {
    companion object {
        /**
         * Holds the one tracker built by init, and stays null until the first init call.
         */
        private var instance: WMGameAnalyticsTracker? = null

        /**
         * Only the first call configures and initializes the SDK; later calls return the same
         * instance and ignore their context, key and secret.
         */
        @SuppressLint("MissingPermission")
        fun init(context: Activity, gameKey: String, gameSecret: String): WMGameAnalyticsTracker {
            if (instance == null) {
                GameAnalytics.configureAutoDetectAppVersion(true)
                GameAnalytics.initialize(context, gameKey, gameSecret)
                instance = WMGameAnalyticsTracker()
            }
            return instance!!
        }
    }

    override fun logLevelUp(level: Int, balance: Map<String, Long>) {
    }

    override fun logLevelStart(
        level: String,
        games: Long,
        daysAfterInstall: Double,
        difficulty: String,
        travelId: Int,
        parameters: Map<String, String>
    ) {
        // Difficulty goes in as the second progression level, while games and days since install
        // go out separately as the level_start design event.
        GameAnalytics.addProgressionEvent(GAProgressionStatus.Start, level, difficulty, parameters)
        logCustomEventWithName("level_start", mapOf("games" to games.toString(),"days_after_install" to daysAfterInstall.toString()))
    }

    override fun logLevelEnd(
        level: String, games: Long, daysAfterInstall: Double,
        coinsCollected: Long, livesLost: Long, gemsCollected: Long, timeInSeconds: Int,
        success: Boolean, aborted: Boolean, parameters: Map<String, String>
    ) {
        // Complete is sent only when success is true and aborted is false, so success with aborted
        // true counts as Fail; coinsCollected, widened to Double, is passed as the event's numeric
        // value.
        GameAnalytics.addProgressionEvent(
            if (!aborted and success) GAProgressionStatus.Complete else GAProgressionStatus.Fail, level,
            coinsCollected.toDouble(), parameters
        )
        logCustomEventWithName("level_end", mapOf("games" to games.toString(),"days_after_install" to daysAfterInstall.toString()))
    }

    override fun logVirtualCurrencyBalance(balance: Map<String, Long>) {
    }

    override fun logVirtualCurrencyUpdate(
        currencyName: String, source: String, quantity: Int, isPurchase: Boolean,
        params: Map<String, String>
    ) {
        // With isPurchase true, currency gems and quantity 50 this sends design event buy:gems:50,
        // without source or params; the one-argument call goes through the base-class overload
        // with null action and label.
        sendEvent((if(isPurchase) "buy" else "currency") + ":" + currencyName + ":" + quantity)
    }

    override fun logVirtualPurchase(
        purchaseId: String,
        purchaseType: String,
        price: Int,
        quantity: Int,
        purchaseCurrency: String,
        params: Map<String, String>
    ) {
        // Paid in an in-game currency such as gems: a resource sink, not real-money revenue.
        GameAnalytics.addResourceEvent(GAResourceFlowType.Sink, purchaseCurrency, price.toFloat(), purchaseType, purchaseId)

    }

    /**
     * For rounding, 1995000 divided by 10000 is 199.5, which roundToInt takes to 200;
     * launchPurchase and receiptId are not sent.
     */
    override fun logPurchaseWithPrice(
        price: Float,
        currencyCode: String,
        launchPurchase: Boolean,
        productName: String,
        productType: String,
        productId: String,
        receiptId: String,
        params: Map<String, String>
    ) {
        // The price comes in micros (1.99 as 1990000); GameAnalytics takes cents.
        GameAnalytics.addBusinessEvent(currencyCode, (price / 10000).roundToInt(), productType,productId, productName,params)

    }

    override fun logAdShown(adType: String, levelNum: Long, daysAfterInstall: Double) {
        // The ads_shown parameter carries the levelNum argument.
        logCustomEventWithName("ad_shown", mapOf(
            "ads_shown" to levelNum.toString(),
            "days_after_install" to daysAfterInstall.toString(),
            "ad_type" to adType))
    }
    override fun logOnboardingStep(step: Int, isCompleted: Boolean, isSkipped: Boolean, isDismissed: Boolean) {
        // Step 3 yields design event tutorial:3; the completion, skip and dismiss flags are
        // dropped.
        sendEvent("tutorial:" + step.toString())
    }

    override fun logAppOpen(daysAfterInstall: Double) {
        logCustomEventWithName("app_open", mapOf("days_after_install" to daysAfterInstall.toString()))
    }

    override fun logCustomEventWithName(name: String, params: Map<String, Any>) {
        // Every named event is sent with value 1.0 and the params map passed as its fields.
        GameAnalytics.addDesignEvent(name, 1.0, params)
    }

    override fun logCurrentLevel(level: Int) {
    }

    override fun logLogInWithMethod(method: String, success: Boolean, params: Map<String, String>) {
        // Produces, for example, login:Google:Success; params are not sent.
        sendEvent("login", method, if (success) "Success" else "Fail")
    }

    override fun logLogOutWithMethod(method: String, success: Boolean, params: Map<String, String>) {
        sendEvent("logout", method, if (success) "Success" else "Fail")
    }

    override fun logSignUpWithMethod(method: String, success: Boolean, params: Map<String, String>) {
        sendEvent("sign_up", method, if (success) "Success" else "Fail")
    }

    override fun logInviteWithMethod(method: String, params: Map<String, String>) {
        // The fixed label keeps the event at three parts, e.g. invite:email:-.
        sendEvent("invite", method, "-")
    }

    override fun logShareWithMethod(method: String, contentName: String, contentType: String, contentId: String, params: Map<String, String>) {
        // contentType, contentId and params are not sent.
        sendEvent("share", method, contentName )
    }
    
    override fun setUserProperty(propertyKey: String, propertyValue: Any) {
        // The key is ignored: every property writes the same first custom dimension, so the latest
        // call replaces any earlier value.
        GameAnalytics.setCustomDimension01(propertyValue.toString())
    }

    override fun setUserGroup(groupType: String, groupId: String) {
        setUserProperty(groupType , groupId)
    }

    override fun unsetUserProperty(propertyKey: String) {
        // Clears that shared dimension whatever key is given.
        GameAnalytics.setCustomDimension01("")
    }

    override fun unsetAllUserProperties() {

    }

    override fun updateUserId(userId: String) {

    }

    override fun updateUserConsent(adsConsent: Boolean, analyticsConsent: Boolean) {
    }

    override fun logTestMode(lastMode: Boolean) {

    }

    @SuppressLint("MissingPermission")
    override fun onStart(context: Activity){
    }

    override fun onStop(context: Activity) {
    }

    override fun sendEvent(category: String?, action: String?, label: String?) {
        // A null category ends the call without sending anything.
        category ?: return
        // The prefix match ignores case, so AdsRewarded and ADS_x both also go through logAdEvent,
        // and the design event below is still sent afterwards.
        if (category.startsWith("Ads",true))
            logAdEvent(category, action,label)
        var finalEvent = category
        // Null or empty parts are skipped, so share, fb and a null label become share:fb with no
        // trailing colon.
        if (action != null && action.isNotEmpty()) {
            finalEvent += ":" + action
        }
        if (label != null && label.isNotEmpty()) {
            finalEvent += ":" + label
        }
        GameAnalytics.addDesignEvent(finalEvent,1.0)
    }
    override fun logError(error: String, tag: Any? ) {
        // Only the tag's runtime class simple name is used, so a String tag turns error oops into
        // String: oops; a null tag adds nothing.
        val finalTag = if(tag != null) tag.javaClass.simpleName + ": " else ""

        GameAnalytics.addErrorEvent(GAErrorSeverity.Error, finalTag + error)
    }

    fun logAdEvent(category: String?, action: String?, label: String?) {
        // Expects a category like Ads_Rewarded, an action like Admob - unit and a label like Show
        // - x; if any of the three is null or empty, no ad event is sent.
        if ( category.isNullOrEmpty() || action.isNullOrEmpty() || label.isNullOrEmpty()) {
            return
        }

        // Text before the first " - " in action becomes the lowercased mediation id, e.g. admob;
        // without the separator it is the whole action.
        val mediationId = action.split(" - ").first().lowercase(Locale.US)

        // The part after the last underscore names the ad type, and a category with no underscore
        // is used whole; only a type starting with reward maps to RewardedVideo, everything else
        // stays Interstitial.
        val type = category.split("_").last().lowercase(Locale.US)
        val event = label.split(" - ").first().lowercase(Locale.US)
        var adType = GAAdType.Interstitial
        if (type.startsWith("reward"))
            adType = GAAdType.RewardedVideo

        // An action without " - " is reported as a no-fill, with mediation all and the parsed type
        // as placement.
        if (!action.contains(" - ")) {
            GameAnalytics.addAdEvent(GAAdAction.Undefined, adType, "all", type, GAAdError.NoFill)
            return;
        }
        // Show, click and load map to their own actions with the full colon-joined triple as
        // placement; any other label start, such as fail, becomes FailedShow with an unknown
        // error.
        when (event) {
            "show" -> GameAnalytics.addAdEvent(GAAdAction.Show, adType, mediationId, category + ":" + action + ":" + label)
            "click" -> GameAnalytics.addAdEvent(GAAdAction.Clicked, adType, mediationId, category + ":" + action + ":" + label)
            "load" -> GameAnalytics.addAdEvent(GAAdAction.Loaded, adType, mediationId, category + ":" + action + ":" + label)
            else -> GameAnalytics.addAdEvent(GAAdAction.FailedShow, adType, mediationId, category + ":" + action + ":" + label, GAAdError.Unknown)
        }

    }
}
