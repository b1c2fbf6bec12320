/*
 * Shows a popup that offers 7-, 28- and 365-day no-ads packs, a premium-pack route and a way to
 * continue with ads. onBuildLayout fills the texts, builds the three pack rows and shows the days
 * left when timed ad removal is active. A pack tap goes through removeAds to InAppManager.buy with
 * this dialog as delegate; onPurchaseComplete logs the result and syncs an Order, and
 * onPurchaseSyncResult then closes or shows an error. Every close path calls super.cancel, and
 * onDialogOutAnimationFinished hands removedAds to the callback. isUserInteractionOn blocks
 * further taps while a purchase or close is in progress.
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.rive.runtime.kotlin.RiveAnimationView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.creactive.qqm.pl.R
import com.synotor.qqm.MPFinalActivity
import com.synotor.qqm.databinding.ItemRemoveAdsPackBinding
import com.synotor.qqm.databinding.PopupWelcomeBinding
import com.synotor.qqm.managers.db.models.Order
import com.synotor.qqm.supers.App
import com.synotor.qqm.tasks.SyncPurchasesTask
import com.synotor.wmanalytics.WMAnalyticsManager
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.inapp.InAppManager
import pt.synotor.walkmebase.utils.CustomTypefaceSpan
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.extended.AlphaImageButton
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.showError
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.daysLeft

/**
 * Implements InAppDelegate so that InAppManager reports purchases back here; the nullable callback
 * receives removedAds once, after the out animation.
 */
class ContinueWithoutAdsDialog(private val activity: AppCompatActivity, private val callback: ((removedAds: Boolean) -> Unit)?): BaseDialog(activity, R.style.modalDialogStyleMatchParent), InAppManager.InAppDelegate {

    /**
     * Set in layout(); as a lateinit it throws if onBuildLayout or onClick reads it before then.
     */
    private lateinit var binding: PopupWelcomeBinding

    /**
     * Stays false unless a no-ads purchase syncs or PremiumPackDialog reports true.
     */
    private var removedAds = false
    /**
     * Cleared by the first accepted tap or purchase; set back to true only in the paths that show
     * an error.
     */
    private var isUserInteractionOn = true

    /**
     * Callback for PremiumPackDialog: stores its result and closes this dialog as well, so both
     * popups end together.
     */
    private fun onRemoveAdsResult(removedAds: Boolean) {
        this.removedAds = removedAds
        super.cancel()
    }

    /**
     * Only the purchase's first product is compared with the three pack SKUs. For example, a
     * synced 28-day SKU sets removedAds to true before closing; a failed sync re-enables taps and
     * shows an error, leaving the dialog open.
     */
    private fun onPurchaseSyncResult(purchase: Purchase, success: Boolean) {
        if (success){
            if (purchase.products.first() == localize(R.string.inAppNoAds7DaysSku) || purchase.products.first() == localize(R.string.inAppNoAds28DaysSku)  || purchase.products.first() == localize(R.string.inAppNoAds365DaysSku) ){
                removedAds= true
            }
            super.cancel()
        }else{
            isUserInteractionOn = true
            showError(activity, localize(R.string.generalError))
        }
    }

    /**
     * Fills one pack row: animation, day count, "best value" badge when highlight is true, and a
     * price button that starts the purchase.
     */
    fun ItemRemoveAdsPackBinding.buildRemoveAdsPack(
        days: Int,
        skuRes: Int,
        priceRes: Int,
        highlight: Boolean
    ) {
        (riveAnimationView as RiveAnimationView).apply {
            // Scales the animation to 70% of its size on both axes.
            scaleX = .7f
            scaleY = .7f
            setRiveResource(R.raw.no_ads, stateMachineName = "State Machine 1", autoplay = true)
        }
        (daysTextView as AppCompatTextView).text = "$days ${localize(R.string.days)}"
        (bestValueImageView as AppCompatImageView).visibility = if (highlight) View.VISIBLE else View.GONE
        (priceButton as AppCompatButton).apply {
            // Price comes from PreferencesManager.getSavedValue, given the localized price string
            // and the key "prefs_in_app_price" followed by the localized SKU.
            text = PreferencesManager.getSavedValue(localize(priceRes), "prefs_in_app_price" + localize(skuRes)).toString()
            setOnClickListener{
                removeAds(skuRes)
            }
        }
    }

    // Buys a no-ads pack; taps stay off until the purchase result comes back.
    private fun removeAds(skuRes: Int) {
        // A second tap while a purchase is pending is ignored.
        if (!isUserInteractionOn) return
        isUserInteractionOn = false
        // The result arrives in onPurchaseComplete because this dialog is the delegate.
        InAppManager.buy(this, localize(skuRes))
    }

    override fun getActivityContext(): Activity = activity

    override fun getLayoutId() = R.layout.popup_remove_ads

    override fun layout(): View {
        binding = PopupWelcomeBinding.inflateRemoveAds(layoutInflater)
        return binding.root
    }

    override fun onBuildLayout() {

        // SETUP
        binding.popupTitleTextView.text = localize(R.string.ads)

        binding.popupMessageTextView.text = localize(R.string.aquireTheNoAdsPack)

        (binding.popupButton1 as AppCompatButton).text = SpannableString(localize(R.string.continuePlayingWithAds)).apply {
            // The underline spans the whole label, from index 0 to its length.
            setSpan(UnderlineSpan(), 0, localize(R.string.continuePlayingWithAds).length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        (binding.popupButton1 as AppCompatButton).setOnClickListener(this)
        // This view serves as the premium-pack button in onClick.
        binding.backgroundRiveAnimationView.setOnClickListener(this)


        (binding.closeButton as AlphaImageButton).apply {
            contentDescription = localize(R.string.close)
            setOnClickListener(this@ContinueWithoutAdsDialog)
        }

        // Two lines: the pack name, then a subtitle styled from the newline onward.
        val fullText = localize(R.string.premiumPack) + "\n" + localize(R.string.becomePremium)
        (binding.backgroundRiveAnimationView as AppCompatButton).text = SpannableString(fullText).apply {
            // Spans start at the newline, so for "Premium\nBecome" start is 7 and the second line
            // is drawn at 55% size.
            val start = fullText.indexOf('\n')
            setSpan(RelativeSizeSpan(.55f), start, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // The font span is applied only if getFont returns a font.
            ResourcesCompat.getFont(context, R.font.poppins_medium)?.let {
                setSpan(CustomTypefaceSpan(it), start, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }

        (binding.rewardRiveAnimationView as ItemRemoveAdsPackBinding).buildRemoveAdsPack(
            days = 7,
            skuRes = R.string.inAppNoAds7DaysSku,
            priceRes = R.string.inAppNoAds7DaysPrice,
            highlight = false
        )
        (binding.userGoldTextView as ItemRemoveAdsPackBinding).buildRemoveAdsPack(
            days = 28,
            skuRes = R.string.inAppNoAds28DaysSku,
            priceRes = R.string.inAppNoAds28DaysPrice,
            highlight = false
        )
        (binding.rewardImageView as ItemRemoveAdsPackBinding).buildRemoveAdsPack(
            days = 365,
            skuRes = R.string.inAppNoAds365DaysSku,
            priceRes = R.string.inAppNoAds365DaysPrice,
            highlight = true
        )

        // The remaining-days box is shown only while a timed ad removal is active.
        if (InAppManager.hasTimedRemoveAds()) {
            (binding.userGoldImageView as ConstraintLayout).visibility = View.VISIBLE
            App.user.vipEndDate.daysLeft().also { daysRem ->
                (binding.rewardAmountTextView as AppCompatTextView).text = localize(
                    id = when (daysRem == 1) {
                        // Singular text only when exactly 1 day is left; any other count,
                        // including 0, uses the plural string.
                        true -> R.string.removeAdsDuration
                        else -> R.string.removeAdsDurationPlural
                    },
                    formatArgs = arrayOf(localize(R.string.removeAds), daysRem.formatNumberV2())
                )
            }
        } else {
            (binding.userGoldImageView as ConstraintLayout).visibility = View.GONE
        }

        // Logs the opening with the games played and days since install; the same two values go
        // with every event here.
        WMAnalyticsManager.logCustomEventWithName("continue_without_ads_open", mapOf(
                "games" to PreferencesManager.getTotalGamesPlayed(),
                "days_after_install" to PreferencesManager.getDaysSinceInstall()
        ))

    }

    override fun onIsOpen() {}

    /**
     * Does nothing while taps are blocked. The close and continue buttons close with removedAds
     * false. The premium button opens PremiumPackDialog and leaves this dialog open until its
     * callback.
     */
    override fun onClick(view: View) {
        if (!isUserInteractionOn) return
        when (view) {
            binding.closeButton, binding.popupButton1 -> {
                isUserInteractionOn = false
                WMAnalyticsManager.logCustomEventWithName(
                        "continue_without_ads_free", mapOf(
                        "games" to PreferencesManager.getTotalGamesPlayed(),
                        "days_after_install" to PreferencesManager.getDaysSinceInstall()
                ))
                removedAds = false

                super.cancel()
            }
            binding.backgroundRiveAnimationView -> {
                isUserInteractionOn = false
                WMAnalyticsManager.logCustomEventWithName("continue_without_ads_premium", mapOf(
                        "games" to PreferencesManager.getTotalGamesPlayed(),
                        "days_after_install" to PreferencesManager.getDaysSinceInstall()
                ))
                PremiumPackDialog(activity, ::onRemoveAdsResult).showDialog(activity)
            }
            else -> return
        }
        // Reached only for the handled views, since the else branch returns first.
        super.onClick(view)
    }

    /**
     * Runs after the close animation. Recording the game id makes canShow false for that game,
     * then the callback and realCancel run. An exception is printed and swallowed, so a throwing
     * callback skips realCancel.
     */
    override fun onDialogOutAnimationFinished() {
        try {
            // Stores null when no game is set.
            shownAfter = MPFinalActivity.game?.objectId
            callback?.invoke(removedAds)
            realCancel()
        } catch ( e: Exception ) {
            e.printStackTrace()
        }
    }

    /**
     * Purchase analytics run for any non-null purchase, successful or not, and any error in them
     * is swallowed. priceAmountMicros is passed unscaled, so a price of 1.99 is sent as 1990000.
     */
    override fun onPurchaseComplete(purchaseSuccessful: Boolean, purchase: Purchase?, result: BillingResult?) {
        if (purchase != null) {
            try {
                val productDetails = InAppManager.getSkuDetails(
                    sku = purchase.products.first()
                )
                productDetails?.let { productDetails ->
                    productDetails.oneTimePurchaseOfferDetails?.let { offerDetails ->
                        WMAnalyticsManager.logPurchaseWithPrice(
                            price = offerDetails.priceAmountMicros.toFloat(),
                            currencyCode = offerDetails.priceCurrencyCode,
                            success = purchaseSuccessful,
                            productName = productDetails.name,
                            productType = "InApp",
                            productId = productDetails.productId,
                            orderId = purchase.orderId ?: "NA",
                            params = null
                        )
                    }
                }
            } catch (_: Exception) { }
        }

        // On success with a purchase, the order is synced and onPurchaseSyncResult decides what
        // follows; no error is shown here.
        if (purchaseSuccessful) {
            WMAnalyticsManager.logCustomEventWithName("continue_without_ads_complete",
                mapOf(
                    "games" to PreferencesManager.getTotalGamesPlayed(),
                    "days_after_install" to PreferencesManager.getDaysSinceInstall()
                )
            )
            if (purchase != null) {
                val order = Order.create(App.user.id, purchase)
                // The purchase is stored as an order first. onPurchaseSyncResult then closes the
                // dialog or shows an error, depending on whether that sync succeeded.
                SyncPurchasesTask.execute(order) { success -> onPurchaseSyncResult(purchase, success) }
            }
        } else {
            // A user cancellation returns silently with no error message.
            if (result?.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) return
            // Other failures re-enable taps and keep the dialog open.
            isUserInteractionOn = true
            showError(activity, localize(R.string.generalError))
        }
    }

    /**
     * shownAfter is shared by every instance. For example, closing after game "abc" stores "abc",
     * and canShow stays false until a game with another objectId is set; onPurchaseSynced lets
     * outside code reach the private sync handler.
     */
    companion object {
        /** The multiplayer game after which the popup was last closed. */
        private var shownAfter: String? = null

        /** After a multiplayer game, until closed: only for players who still see ads. */
        fun canShow(): Boolean = PreferencesManager.canShowAds && MPFinalActivity.game?.objectId != shownAfter

        /** The purchase-sync callback's body, called by MainActivityExternalSyntheticLambda17. */
        fun onPurchaseSynced(purchase: Purchase, dialog: ContinueWithoutAdsDialog, synced: Boolean) = dialog.onPurchaseSyncResult(purchase, synced)
    }
}
