/*
 * Declares the contract each analytics backend here implements: user settings, activity lifecycle,
 * generic and named events, onboarding, level progress, virtual currency and real-money purchases.
 * Default argument values live only here, because Kotlin overrides inherit them and cannot
 * redeclare them. Implementations receive arguments by position even where their parameter names
 * differ. The one concrete member funnels shorter sendEvent calls into the abstract three-argument
 * form.
 */
package com.synotor.wmanalytics.trackers

import android.app.Activity

abstract class WMSuperTracker {
    //Init & Settings
    abstract fun updateUserId(customUserId: String)
    /**
     * The value is typed Any, so each implementation decides how to turn it into text.
     */
    abstract fun setUserProperty(key: String, value: Any)
    abstract fun unsetUserProperty(key: String)
    abstract fun unsetAllUserProperties()
    abstract fun setUserGroup(groupId: String, groupName: String)
    abstract fun logTestMode(isTest: Boolean)
    abstract fun updateUserConsent(adUserConsent: Boolean, personalUserConsent: Boolean)
    abstract fun logError(e:String, className: Any?)

    //Activity cycles
    abstract fun onStart(activity: Activity)
    abstract fun onStop(activity: Activity)

    //Base events
    abstract fun sendEvent(category: String?, action: String?, label: String?)
    /**
     * JvmOverloads gives Java callers sendEvent(category) and sendEvent(category, action); both
     * pass a null label, and Kotlin calls that omit the label resolve here too.
     */
    @JvmOverloads
    fun sendEvent(category : String, action: String? = null) {
        sendEvent(category, action, null)
    }

    abstract fun logSignUpWithMethod(loginMethod: String, success: Boolean, params: Map<String,String>)
    abstract fun logLogInWithMethod(loginMethod: String, success: Boolean, params: Map<String,String>)
    abstract fun logLogOutWithMethod(loginMethod: String, success: Boolean, params: Map<String,String>)
    abstract fun logInviteWithMethod(inviteMethod: String, params: Map<String,String>)
    abstract fun logShareWithMethod(shareMethod: String, contentName: String, contentType: String, contentId: String, params: Map<String,String>)

    /**
     * The flags default to false, so logOnboardingStep(2) reports a plain step.
     */
    abstract fun logOnboardingStep(step: Int, isCompleted: Boolean = false, isSkipped: Boolean = false, isDismissed: Boolean = false)
    abstract fun logAppOpen(daysPlayed: Double)
    abstract fun logCustomEventWithName(eventName: String, params: Map<String,Any>)
    abstract fun logCurrentLevel(level: Int)
    abstract fun logAdShown(adType:String, levelNum: Long, daysAfterInstall: Double)

    //Virtual purchases base
    abstract fun logVirtualCurrencyUpdate(currencyName: String, reason: String, quantity: Int, isPurchase: Boolean, params: Map<String, String>)
    /**
     * Arguments match by position, so an implementation may use the third and fifth under other
     * names, as the GameAnalytics one does for the sink amount and currency.
     */
    abstract fun logVirtualPurchase(productId: String, productName: String, productPrice: Int, virtualPrice : Int, virtualName: String, params: Map<String, String>)
    abstract fun logVirtualCurrencyBalance(balance: Map<String, Long>)

    //Level events
    abstract fun logLevelUp(previousLevel: Int, balance: Map<String, Long>)
    /**
     * travelId defaults to -1 when omitted; params has no default, so a call that skips travelId
     * must name params.
     */
    abstract fun logLevelStart(
        level: String,
        games: Long,
        daysAfterInstall: Double,
        difficulty: String,
        travelId: Int = -1,
        params: Map<String, String>
    )
    abstract fun logLevelEnd(
        level: String, games: Long, daysAfterInstall: Double,
        coinsCollected: Long, livesLost: Long, gemsCollected: Long, timeInSeconds: Int,
        success: Boolean, aborted: Boolean, params: Map<String, String>
    )

    //Purchase
    abstract fun logPurchaseWithPrice(
        price: Float, currencyCode: String, launchPurchase: Boolean, productName: String, productType: String,
        productId : String, receiptId: String, params: Map<String, String>
    )


}
