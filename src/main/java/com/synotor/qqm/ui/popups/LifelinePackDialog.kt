/*
 * Full-screen popup that offers a pack of lifelines for in-app purchase and acts as the
 * InAppManager delegate for that purchase. onBuildLayout fills the binding that layout() inflated
 * with localized texts, a saved price and the four lifeline icons marked x10, then routes the
 * three buttons to onClick. The isInteractionOn flag gates clicks: an accepted click clears it,
 * and it is set again only when there is no connection, the purchase fails, or it succeeds without
 * a Purchase. A successful purchase goes to SyncPurchasesTask, and when the out animation finishes
 * the dialog reports true to onFinish before realCancel.
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.creactive.qqm.pl.R
import com.synotor.qqm.MainActivityExternalSyntheticLambda17
import com.synotor.qqm.databinding.PopupLifelinePackBinding
import com.synotor.qqm.managers.db.models.Order
import com.synotor.qqm.managers.lifelines.Lifeline
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.tasks.SyncPurchasesTask
import com.synotor.wmanalytics.WMAnalyticsManager
import pt.synotor.walkmebase.checkConnection
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.showError
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.inapp.InAppManager
import pt.synotor.walkmebase.views.dialogs.BaseDialog

class LifelinePackDialog(private val activity: SuperActivity,
                         private val onFinish: ((Boolean) -> Unit)?) : BaseDialog(activity, style = R.style.modalDialogStyleMatchParent), InAppManager.InAppDelegate {

    override fun getActivityContext(): Activity = activity
    override fun getLayoutId() = R.layout.popup_lifeline_pack
    /**
     * Assigned in layout(); anything that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: PopupLifelinePackBinding
    /**
     * Cleared on the first accepted click, so repeated taps do nothing while a cancel or purchase
     * is under way.
     */
    var isInteractionOn = true

    override fun layout(): View {
        binding = PopupLifelinePackBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onBuildLayout() {

        binding.popupTitleTextView.text = localize(R.string.lookingForLifelines)

        binding.popupTopMessageTextView.text = localize(R.string.thisPackIsForYou)
        // The count 40 is formatted by formatNumberV2 and matches the four x10 lifelines set below
        // (4 × 10 = 40).
        binding.popupMessageTextView.text = localize(R.string.xLifelinePack, 40L.formatNumberV2())
        binding.popupBottomMessageTextView.text = localize(R.string.crushInYourGame)

        // Populate the data
        val skuPrice = PreferencesManager.getSavedValue(localize(R.string.inAppNoLifelinePackPrice), "prefs_in_app_price${localize(R.string.inAppNoLifelinePackSku)}").toString()
        binding.popupButton1.text = "${localize(R.string.getLifelinePack)}\n${skuPrice}"
        binding.popupButton2.text = localize(R.string.notNow)

        // Lifelines included in the pack
        Lifeline.CHANGE_QUESTION.run {
            binding.lifelinePack1Container.lifelineImageView.setImageResource(R.drawable.icn_change)
            binding.lifelinePack1Container.lifelineImageView.contentDescription = nameLocalized
        }
        binding.lifelinePack1Container.lifelineTextView.text = "x10"

        Lifeline.POLL.run {
            binding.lifelinePack2Container.lifelineImageView.setImageResource(R.drawable.icn_public)
            binding.lifelinePack2Container.lifelineImageView.contentDescription = nameLocalized
        }
        binding.lifelinePack2Container.lifelineTextView.text = "x10"

        Lifeline.TIP.run {
            binding.lifelinePack3Container.lifelineImageView.setImageResource(R.drawable.icn_correct_answer)
            binding.lifelinePack3Container.lifelineImageView.contentDescription = nameLocalized
        }
        binding.lifelinePack3Container.lifelineTextView.text = "x10"

        Lifeline.REMOVE_2.run {
            binding.lifelinePack4Container.lifelineImageView.setImageResource(R.drawable.icn_5050)
            binding.lifelinePack4Container.lifelineImageView.contentDescription = nameLocalized
        }
        binding.lifelinePack4Container.lifelineTextView.text = "x10"

        // Set clickListeners
        binding.popupButton1.setOnClickListener(this)
        binding.popupButton2.setOnClickListener(this)
        binding.closeButton.contentDescription = localize(R.string.close)
        binding.closeButton.setOnClickListener(this)

        // The games played and days since install sent here also go with the refused, purchase and
        // complete events.
        WMAnalyticsManager.logCustomEventWithName("popup_lifeline_pack_open", mapOf("games" to PreferencesManager.totalGamesPlayed, "days_after_install" to PreferencesManager.getDaysSinceInstall()))
    }

    override fun onClick(view: View) {
        if (!isInteractionOn) return
        when (view) {
            // Close and Not now both count as a refusal; the flag stays false, so no further click
            // registers while the dialog cancels.
            binding.closeButton, binding.popupButton2 -> {
                isInteractionOn = false
                WMAnalyticsManager.logCustomEventWithName("popup_lifeline_pack_refused", mapOf("games" to PreferencesManager.totalGamesPlayed, "days_after_install" to PreferencesManager.getDaysSinceInstall()))
                cancel()
                super.onClick(view)
            }
            binding.popupButton1 -> {
                isInteractionOn = false
                WMAnalyticsManager.logCustomEventWithName("popup_lifeline_pack_purchase", mapOf("games" to PreferencesManager.totalGamesPlayed, "days_after_install" to PreferencesManager.getDaysSinceInstall()))
                // With no connection, the flag is restored so the user can tap again, and no
                // purchase starts even though the purchase event was already logged.
                if (!checkConnection(activity)) {
                    isInteractionOn = true
                    super.onClick(view)
                    return
                }
                // This dialog is the delegate, so the outcome arrives in onPurchaseComplete, which
                // is the only place the flag can be restored after this point.
                InAppManager.buy(this, localize(R.string.inAppNoLifelinePackSku))
                super.onClick(view)
            }
        }
    }

    override fun onIsOpen() {}

    override fun onDialogOutAnimationFinished() {
        try {
            // If onFinish throws, realCancel is not reached; the exception is printed and
            // swallowed either way.
            onFinish?.invoke(true)
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Cancels through the base dialog implementation, used from the delayed animation callback
    fun superCancel() {
        super.cancel()
    }


    // InApp Stuff
    override fun onPurchaseComplete(success: Boolean, purchase: Purchase?, billingResult: BillingResult?) {

        // Runs whenever a Purchase is present, even if success is false, and any exception inside
        // is discarded so it cannot affect the handling below.
        purchase?.run purchaseRun@{
            // Used only for analytics
            try {
                // Only the purchase's first product is looked up. priceAmountMicros is passed as a
                // Float without scaling, so 4990000 micros is sent as 4990000.0, and a null
                // orderId is sent as NA.
                InAppManager.getSkuDetails(products.first())?.run skuDetails@{
                    this.oneTimePurchaseOfferDetails?.run {
                        WMAnalyticsManager.logPurchaseWithPrice(this.priceAmountMicros.toFloat(),
                            this.priceCurrencyCode,
                            success, this@skuDetails.name,
                            "InApp",
                            this@skuDetails.productId,
                            this@purchaseRun.orderId ?: "NA",
                            null)
                    }
                }
            } catch (e: Exception) {}
        }

        if (success) {
            WMAnalyticsManager.logCustomEventWithName("popup_lifeline_pack_complete", mapOf("games" to PreferencesManager.totalGamesPlayed, "days_after_install" to PreferencesManager.getDaysSinceInstall()))
            if (purchase != null) {
                // Syncs an Order built from the current user's id and the purchase, then passes
                // the result to MainActivityExternalSyntheticLambda17 with 15, the purchase and
                // this dialog; the flag stays false on this path.
                SyncPurchasesTask.execute(Order.create(App.user.id, purchase)) { MainActivityExternalSyntheticLambda17(15, purchase, this@LifelinePackDialog).invoke(it) }
            } else {
                // Fallback release the UI, just in case
                isInteractionOn = true
            }
        } else {
            // Purchase failed: release the UI, and show an error unless the user cancelled
            isInteractionOn = true
            // A null billingResult does not match USER_CANCELED, so the error is shown in that
            // case too.
            if (billingResult?.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                showError(activity, localize(R.string.generalError))
            }
        }

    }

}
