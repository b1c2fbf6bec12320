/*
 * Shows a full-screen pop-up for when the app has no connection. It offers a retry, an explanation
 * of online play, a premium pack, or one of three timed no-ads packs. layout() inflates the view
 * and gathers its required children into a binding. onBuildLayout() then fills the texts and wires
 * the listeners. A tap records a NoInternetAction and cancels the dialog, and
 * onDialogOutAnimationFinished() hands that action to onFinish. Pack purchases go through
 * InAppManager with this dialog as delegate, and isUserInteractionOn keeps taps from starting a
 * second action while one is in flight.
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings

import app.rive.runtime.kotlin.RiveAnimationView

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemRemoveAdsPackBinding
import com.synotor.qqm.databinding.PopupWelcomeBinding
import com.synotor.qqm.managers.db.models.Order
import com.synotor.qqm.supers.App
import com.synotor.qqm.tasks.SyncPurchasesTask
import com.synotor.qqm.ui.views.OvalGradientTextView
import com.synotor.wmanalytics.WMAnalyticsManager

import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.showError
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.inapp.InAppManager
import pt.synotor.walkmebase.utils.CustomTypefaceSpan
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.extended.AlphaImageButton

/**
 * Acts both as the dialog and as the billing delegate, so purchase results for the packs return to
 * onPurchaseComplete on this same instance.
 */
class NoInternetDialog(
    val activity: Activity,
    val onFinish: ((NoInternetAction) -> Unit)?
) : BaseDialog(activity, R.style.modalDialogStyleMatchParent), InAppManager.InAppDelegate {
    override fun getLayoutId(): Int = R.layout.popup_no_internet

    /**
     * Each lookup first sets missingId to the id it is about to search for. When a lookup returns
     * null, the run block exits and the exception names exactly that view. When every view is
     * found, the function returns from inside run and never reaches the throw.
     */
    override fun layout(): View {
        val view = layoutInflater.inflate(R.layout.popup_no_internet, null, false)
        // Id of the first required view that is missing from the layout
        var missingId = R.id.closeButton
        run {
            val closeButton = ViewBindings.findChildViewById<AlphaImageButton>(view, R.id.closeButton) ?: return@run
            missingId = R.id.contentContainer
            // The container, both guidelines and the image are only checked for presence; they are
            // not kept in the binding.
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.contentContainer) ?: return@run
            missingId = R.id.leftMarginGuideline
            ViewBindings.findChildViewById<Guideline>(view, R.id.leftMarginGuideline) ?: return@run
            missingId = R.id.noInternetImageView
            ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.noInternetImageView) ?: return@run
            missingId = R.id.popupButton2
            val popupButton2 = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.popupButton2) ?: return@run
            missingId = R.id.popupMessageTextView
            val popupMessageTextView =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.popupMessageTextView) ?: return@run
            missingId = R.id.popupTitleTextView
            val popupTitleTextView =
                ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.popupTitleTextView) ?: return@run
            missingId = R.id.premiumButton
            val premiumButton = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.premiumButton) ?: return@run
            missingId = R.id.removeAdsPack1Container
            val removeAdsPack1View =
                ViewBindings.findChildViewById<View>(view, R.id.removeAdsPack1Container) ?: return@run
            // Each remove-ads container is an included layout, so it is bound as its own
            // ItemRemoveAdsPackBinding rather than kept as a plain View.
            val removeAdsPack1 = ItemRemoveAdsPackBinding.bind(removeAdsPack1View)
            missingId = R.id.removeAdsPack2Container
            val removeAdsPack2View =
                ViewBindings.findChildViewById<View>(view, R.id.removeAdsPack2Container) ?: return@run
            val removeAdsPack2 = ItemRemoveAdsPackBinding.bind(removeAdsPack2View)
            missingId = R.id.removeAdsPack3Container
            val removeAdsPack3View =
                ViewBindings.findChildViewById<View>(view, R.id.removeAdsPack3Container) ?: return@run
            val removeAdsPack3 = ItemRemoveAdsPackBinding.bind(removeAdsPack3View)
            missingId = R.id.removeAdsTextView
            val removeAdsTextView =
                ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.removeAdsTextView) ?: return@run
            missingId = R.id.rightMarginGuideline
            ViewBindings.findChildViewById<Guideline>(view, R.id.rightMarginGuideline) ?: return@run
            missingId = R.id.whyTextView
            val whyTextView = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.whyTextView) ?: return@run

            // Assumes the inflated root is a ConstraintLayout; any other root type makes this cast
            // throw ClassCastException.
            val root = view as ConstraintLayout
            binding = PopupWelcomeBinding(
                root,
                closeButton,
                popupButton2,
                popupMessageTextView,
                popupTitleTextView,
                premiumButton,
                removeAdsPack1,
                removeAdsPack2,
                removeAdsPack3,
                removeAdsTextView,
                whyTextView
            )
            return root
        }
        // getResourceName gives the fully qualified name in package:type/entry form, so the
        // message identifies which required view the layout lacks.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Assigned only inside layout(); onBuildLayout and onClick read it, so they must run after
     * layout() or the access throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PopupWelcomeBinding

    // Whether taps on the popup are handled
    var isUserInteractionOn = true

    // Which action should be triggered when the popup closes.
    var selectedAction = NoInternetAction.None

    override fun onBuildLayout() {
        binding.popupTitleTextView.text = localize(R.string.internetConnection)
        binding.popupMessageTextView.text = localize(R.string.itSeemsYouArentConnected)

        // The underline covers the whole string: the end index is the length of the same localized
        // resource, so it equals the spannable's length.
        val whyPlayOnline = SpannableString(localize(R.string.whyPlayOnline))
        whyPlayOnline.setSpan(
            UnderlineSpan(),
            0,
            localize(R.string.whyPlayOnline).length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        (binding.userGoldImageView as AppCompatButton).text = whyPlayOnline

        (binding.rewardImageView as OvalGradientTextView).text = localize(R.string.playOfflineRemoveAds)

        // Same whole-string underline as above, applied to the retry text.
        val tryAgain = SpannableString(localize(R.string.tryAgain))
        tryAgain.setSpan(
            UnderlineSpan(),
            0,
            localize(R.string.tryAgain).length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        (binding.popupButton1 as AppCompatButton).text = tryAgain

        (binding.popupButton1 as AppCompatButton).setOnClickListener(this)
        (binding.userGoldImageView as AppCompatButton).setOnClickListener(this)

        (binding.backgroundRiveAnimationView as AppCompatButton).setOnClickListener(this)
        (binding.closeButton as AlphaImageButton).apply {
            contentDescription = localize(R.string.close)
            setOnClickListener(this@NoInternetDialog)
        }


        // The button shows two lines joined by a newline; only the second line is restyled below.
        val premiumPack = localize(R.string.premiumPack)
        val becomePremium = localize(R.string.becomePremium)
        SpannableString("$premiumPack\n$becomePremium").apply {
            // Get the index of the newline character
            val newlineIndex = toString().indexOf('\n')

            // Apply a smaller style to the second part of the text
            val smallerSizeSpan = RelativeSizeSpan(0.55f) // 55% of the default size
            // The span starts at the newline itself. For example, if premiumPack is 7 characters,
            // newlineIndex is 7 and the span runs from 7 to the end, shrinking the newline and the
            // whole second line.
            setSpan(
                smallerSizeSpan,
                newlineIndex,
                length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            // getFont can return null when the font cannot be loaded; in that case the second line
            // keeps the default typeface and only the size change applies.
            val typeface = ResourcesCompat.getFont(context, R.font.poppins_medium)
            if (typeface != null) {
                val customTypefaceSpan = CustomTypefaceSpan(typeface)
                setSpan(
                    customTypefaceSpan,
                    newlineIndex,
                    length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }.also {
            (binding.backgroundRiveAnimationView as AppCompatButton).text = it

        }

        (binding.rewardRiveAnimationView as ItemRemoveAdsPackBinding).buildRemoveAdsPack(
            days = 7,
            sku = R.string.inAppNoAds7DaysSku,
            priceLocalize = R.string.inAppNoAds7DaysPrice
        )
        (binding.rewardAmountTextView as ItemRemoveAdsPackBinding).buildRemoveAdsPack(
            days = 28,
            sku = R.string.inAppNoAds28DaysSku,
            priceLocalize = R.string.inAppNoAds28DaysPrice
        )
        (binding.userGoldTextView as ItemRemoveAdsPackBinding).buildRemoveAdsPack(
            days = 365,
            sku = R.string.inAppNoAds365DaysSku,
            priceLocalize = R.string.inAppNoAds365DaysPrice,
            showBestValue = true
        )

        // Analytics
        WMAnalyticsManager.logCustomEventWithName(
            name = "no_internet_open",
            params = mapOf(
                "games" to PreferencesManager.totalGamesPlayed,
                "days_after_install" to PreferencesManager.daysSinceInstall
            )
        )
    }

    override fun onIsOpen() {
    }

    /**
     * The callback runs before realCancel. If onFinish throws, the exception is printed and
     * realCancel is skipped.
     */
    override fun onDialogOutAnimationFinished() {
        try {
            onFinish?.invoke(selectedAction)
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles every view whose listener points at this dialog; one tap consumes the gate until a
     * branch or a purchase result reopens it.
     */
    override fun onClick(view: View) {
        // disable interaction
        if (!isUserInteractionOn) {
            return
        }
        // Cleared before dispatch so that a second tap arriving during the close animation or a
        // purchase flow returns early.
        isUserInteractionOn = false

        // Matches the tapped view against the bound view references; the branches that close set
        // selectedAction before calling cancel so that onDialogOutAnimationFinished reports the
        // right choice.
        when (view) {
            binding.closeButton -> {
                // Analytics
                WMAnalyticsManager.logCustomEventWithName(
                    name = "no_internet_close",
                    params = mapOf(
                        "games" to PreferencesManager.totalGamesPlayed,
                        "days_after_install" to PreferencesManager.daysSinceInstall
                    )
                )

                selectedAction = NoInternetAction.None
                super.cancel()
            }

            binding.popupButton1 -> {
                // Analytics
                WMAnalyticsManager.logCustomEventWithName(
                    name = "no_internet_try_again",
                    params = mapOf(
                        "games" to PreferencesManager.totalGamesPlayed,
                        "days_after_install" to PreferencesManager.daysSinceInstall
                    )
                )

                selectedAction = NoInternetAction.TryAgain
                super.cancel()
            }

            binding.userGoldImageView -> {
                // Analytics
                WMAnalyticsManager.logCustomEventWithName(
                    name = "no_internet_why",
                    params = mapOf(
                        "games" to PreferencesManager.totalGamesPlayed,
                        "days_after_install" to PreferencesManager.daysSinceInstall
                    )
                )

                selectedAction = NoInternetAction.Why
                super.cancel()
            }

            // When the premium dialog reports a purchase, this pop-up cancels with selectedAction
            // unchanged. Otherwise taps are enabled again so the player can choose another option.
            binding.backgroundRiveAnimationView -> {
                // The premium pack closes this pop-up when bought, as a no-ads pack does.
                PremiumPackDialog(activity) { purchased ->
                    if (purchased) cancel() else isUserInteractionOn = true
                }.showDialog(activity)
            }

            else -> {
                // re enable interaction
                isUserInteractionOn = true
                // Returning here skips super.onClick for views that none of the branches handle.
                return
            }
        }
        super.onClick(view)
    }

    /**
     * Runs when InAppManager finishes a buy started from a pack's price button. Analytics
     * reporting is kept separate from the close and error handling that follows.
     */
    override fun onPurchaseComplete(success: Boolean, purchase: Purchase?, result: BillingResult?) {
        // Report the purchase price to analytics
        if (purchase != null) {
            try {
                // first() throws on an empty product list, and the empty catch swallows that and
                // any lookup error, so a reporting failure never stops the success or error
                // handling below.
                purchase.products.first().let { productId ->
                    val skuDetails = InAppManager.getSkuDetails(productId) ?: return@let
                    val offer = skuDetails.oneTimePurchaseOfferDetails ?: return@let
                    // priceAmountMicros is the price times one million, so a price of 1.99 is
                    // logged as 1990000.
                    WMAnalyticsManager.logPurchaseWithPrice(
                        price = offer.priceAmountMicros.toFloat(),
                        currencyCode = offer.priceCurrencyCode,
                        success = success,
                        productName = skuDetails.name,
                        productType = "InApp",
                        productId = skuDetails.productId,
                        orderId = purchase.orderId ?: "NA",
                        params = null
                    )
                }
            } catch (_: Exception) {
            }
        }

        // On success, interaction stays disabled; the dialog closes only from the sync callback,
        // after the order has been sent.
        if (success) {

            // Analytics
            WMAnalyticsManager.logCustomEventWithName(
                name = "no_internet_complete",
                params = mapOf(
                    "games" to PreferencesManager.totalGamesPlayed,
                    "days_after_install" to PreferencesManager.daysSinceInstall
                )
            )

            purchase?.let { p ->
                // Sync the purchase, then close the popup if it removes ads
                val order = Order.create(App.user.id, p)
                // The close check runs in the completion callback, so it happens only once the
                // sync task calls back.
                SyncPurchasesTask.execute(order) {
                    cancelOnNoAdsPurchase(p, this@NoInternetDialog)
                }
            }
        } else {
            // When the player cancelled the billing flow, the method returns here with no error
            // message shown.
            if (result?.responseCode == com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED) {
                return
            }

            // re enable interaction
            isUserInteractionOn = true

            // Every other failure reopens taps and shows a generic error on the activity.
            activity.showError(localize(R.string.generalError))
        }
    }


    /**
     * Declared as an extension on the pack binding, so unqualified names such as priceButton
     * resolve to that pack's views, while localize and isUserInteractionOn resolve to this dialog.
     */
    fun ItemRemoveAdsPackBinding.buildRemoveAdsPack(
        days: Int,
        @StringRes sku: Int,
        @StringRes priceLocalize: Int,
        showBestValue: Boolean = false
    ) {
        (riveAnimationView as RiveAnimationView).apply {
            scaleX = 0.7f
            scaleY = 0.7f
            // Loads the no-ads animation and starts its state machine at once; the name must match
            // a state machine defined in that raw resource.
            setRiveResource(R.raw.no_ads, stateMachineName = "State Machine 1", autoplay = true)
        }
        (daysTextView as AppCompatTextView).text = "$days\u0020${localize(R.string.days)}"

        (bestValueImageView as AppCompatImageView).isVisible = showBestValue

        (priceButton as AppCompatButton).apply {
            // Shows a price saved under a key built from "prefs_in_app_price" plus the localized
            // sku. When nothing is saved there, it falls back to the localized price resource
            // passed in.
            text = PreferencesManager.getSavedValue(
                localize(priceLocalize),
                "prefs_in_app_price" + localize(
                    sku
                )
            ).toString()
            // This listener is separate from onClick, so it does not pass through the
            // isUserInteractionOn check there; it only clears the flag before buying.
            setOnClickListener {
                // Analytics
                WMAnalyticsManager.logCustomEventWithName(
                    name = "no_internet_offer",
                    params = mapOf(
                        "games" to PreferencesManager.totalGamesPlayed,
                        "days_after_install" to PreferencesManager.daysSinceInstall,
                        "product" to localize(sku)
                    )
                )

                // Blocks dialog taps until onPurchaseComplete reports a failure.
                isUserInteractionOn = false
                // Passes this dialog as the delegate, so the result of the purchase arrives in
                // onPurchaseComplete.
                InAppManager.buy(this@NoInternetDialog, localize(sku))
            }
        }
    }


    /** What the player chose when the pop-up closed. */
    enum class NoInternetAction { None, TryAgain, Why }

    /**
     * Static so that the sync callback can reach the close check with the dialog passed in
     * explicitly.
     */
    companion object {

        // Closes the popup when the purchased product is one of the no-ads packs
        fun cancelOnNoAdsPurchase(purchase: Purchase, dialog: NoInternetDialog) {
            // Only the first product of the purchase is compared against the three no-ads product
            // ids; any other product leaves the dialog open.
            if (purchase.products.first() != localize(R.string.inAppNoAds7DaysSku) &&
                purchase.products.first() != localize(R.string.inAppNoAds28DaysSku) &&
                purchase.products.first() != localize(R.string.inAppNoAds365DaysSku)
            ) {
                return
            }

            // Goes through cancel, so selectedAction keeps its current value and is passed to
            // onFinish once the out animation ends.
            dialog.cancel()
        }
    }

    /**
     * Returns the activity passed to the constructor, the same one used for the premium dialog and
     * the error message.
     */
    override fun getActivityContext(): Activity {
        return activity
    }
}
