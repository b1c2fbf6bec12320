/*
 * Offers timed no-ads packs of 7, 28 and 365 days, plus a way on to the premium pack, and buys a
 * pack through InAppManager. Each pack's price button locks input and sends its sku.
 * onPurchaseComplete syncs a successful purchase as an order and hands the sync result on;
 * onPurchaseSynced either closes with removedAds set or shows an error. The premium button opens
 * PremiumPackDialog, whose result comes back through onRemoveAdsResult and closes this dialog as
 * well. callback, if given, gets removedAds after the out animation.
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.rive.runtime.kotlin.RiveAnimationView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.creactive.qqm.pl.R
import com.synotor.qqm.MainActivityExternalSyntheticLambda17
import com.synotor.qqm.databinding.ItemRemoveAdsPackBinding
import com.synotor.qqm.databinding.PopupWelcomeBinding
import com.synotor.qqm.managers.db.models.Order
import com.synotor.qqm.supers.App
import com.synotor.qqm.tasks.SyncPurchasesTask
import pt.synotor.walkmebase.daysLeft
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.inapp.InAppManager
import pt.synotor.walkmebase.showError
import pt.synotor.walkmebase.views.dialogs.BaseDialog

/** The remove-ads offer (home widget, promo); [callback] hears whether ads were removed. */
class RemoveAdsDialog(private val activity: Activity, private val callback: ((Boolean) -> Unit)?) : BaseDialog(activity, R.style.modalDialogStyleMatchParent), InAppManager.InAppDelegate {

    companion object {
        /** A no-ads purchase was synced with the server ([synced]): close with ads removed, else show the error. */
        fun onPurchaseSynced(purchase: Purchase, dialog: RemoveAdsDialog, synced: Boolean) {
            // A failed sync unlocks input so another pack can be tried; a successful one leaves
            // input locked while the dialog closes.
            if (synced) {
                dialog.removedAds = true
                dialog.cancel()
            } else {
                dialog.isUserInteractionOn = true
                showError(dialog.activity, R.string.generalError.localize())
            }
        }
    }

    private lateinit var binding: PopupWelcomeBinding
    /**
     * True only after a synced no-ads purchase, or after the premium pack reports true.
     */
    private var removedAds = false
    private var isUserInteractionOn = true

    /** The premium pack's result closes this dialog with it. */
    fun onRemoveAdsResult(removedAds: Boolean) {
        // The dialog closes even when the premium pack was not bought, with false; input stays
        // locked because the premium button locked it.
        this.removedAds = removedAds
        cancel()
    }

    override fun getActivityContext(): Activity = activity
    override fun getLayoutId() = R.layout.popup_remove_ads

    override fun layout(): View {
        binding = PopupWelcomeBinding.inflateRemoveAds(layoutInflater)
        return binding.root
    }

    override fun onBuildLayout() {
        binding.popupTitleTextView.text = R.string.removeAds.localize()
        binding.popupMessageTextView.text = R.string.aquireTheNoAdsPack.localize()
        // the "continue with ads" button belongs to the after-game variant of this layout
        (binding.popupButton1 as View).visibility = View.GONE
        (binding.backgroundRiveAnimationView as AppCompatButton).apply {
            text = R.string.premiumPack.localize() + "\n" + R.string.becomePremium.localize()
            setOnClickListener(this@RemoveAdsDialog)
        }
        (binding.closeButton as View).apply {
            contentDescription = R.string.close.localize()
            setOnClickListener(this@RemoveAdsDialog)
        }
        (binding.rewardRiveAnimationView as ItemRemoveAdsPackBinding).buildPack(7, R.string.inAppNoAds7DaysSku, R.string.inAppNoAds7DaysPrice, false)
        (binding.userGoldTextView as ItemRemoveAdsPackBinding).buildPack(28, R.string.inAppNoAds28DaysSku, R.string.inAppNoAds28DaysPrice, false)
        (binding.rewardImageView as ItemRemoveAdsPackBinding).buildPack(365, R.string.inAppNoAds365DaysSku, R.string.inAppNoAds365DaysPrice, true)
        // the days left of a running timed pack
        val hasTimedRemoveAds = InAppManager.hasTimedRemoveAds()
        (binding.userGoldImageView as ConstraintLayout).visibility = if (hasTimedRemoveAds) View.VISIBLE else View.GONE
        // The days-left line shows only while a timed pack is running; a daysLeft of 1 picks the
        // singular text, and any other count, such as 0 or 5, picks the plural one.
        if (hasTimedRemoveAds) {
            val daysLeft = App.user.vipEndDate.daysLeft()
            (binding.rewardAmountTextView as AppCompatTextView).text = localize(if (daysLeft == 1) R.string.removeAdsDuration else R.string.removeAdsDurationPlural,
                R.string.removeAds.localize(), formatNumberV2(daysLeft))
        }
    }

    /**
     * Fills one pack row: the animation, the day count, the best-value badge only when highlight
     * is true, and a price button that buys the sku read from skuRes. The price text comes from
     * PreferencesManager, using a key built from that sku string.
     */
    private fun ItemRemoveAdsPackBinding.buildPack(days: Int, skuRes: Int, priceRes: Int, highlight: Boolean) {
        (riveAnimationView as RiveAnimationView).setRiveResource(R.raw.no_ads, stateMachineName = "State Machine 1", autoplay = true)
        (daysTextView as AppCompatTextView).text = "$days ${R.string.days.localize()}"
        (bestValueImageView as AppCompatImageView).visibility = if (highlight) View.VISIBLE else View.GONE
        (priceButton as AppCompatButton).apply {
            text = PreferencesManager.getSavedValue(priceRes.localize(), "prefs_in_app_price" + skuRes.localize()).toString()
            setOnClickListener {
                // Uses the same lock as onClick, so only one purchase or close can start; the lock
                // reopens in onPurchaseComplete or onPurchaseSynced.
                if (isUserInteractionOn) {
                    isUserInteractionOn = false
                    InAppManager.buy(this@RemoveAdsDialog, skuRes.localize())
                }
            }
        }
    }

    override fun onIsOpen() {}

    override fun onClick(view: View) {
        if (!isUserInteractionOn) return
        // Each handled tap locks input; any other view returns early, so the super.onClick call
        // below runs only for the close and premium buttons.
        when (view) {
            binding.closeButton -> {
                isUserInteractionOn = false
                cancel()
            }
            binding.backgroundRiveAnimationView -> {
                isUserInteractionOn = false
                // This dialog stays open under the premium pack, and the premium pack's result
                // arrives in onRemoveAdsResult.
                PremiumPackDialog(activity, ::onRemoveAdsResult).showDialog(activity)
            }
            else -> return
        }
        super.onClick(view)
    }

    override fun onDialogOutAnimationFinished() {
        try {
            // callback is optional; an exception from it or from realCancel is printed rather than
            // thrown.
            callback?.invoke(removedAds)
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPurchaseComplete(success: Boolean, purchase: Purchase?, result: BillingResult?) {
        if (success && purchase != null) {
            // The sync result is passed, together with the purchase and this dialog, to
            // MainActivityExternalSyntheticLambda17; input stays locked until then.
            SyncPurchasesTask.execute(Order.create(App.user.id, purchase)) { synced -> MainActivityExternalSyntheticLambda17(17, purchase, this)(synced) }
            return
        }
        // A failed or cancelled purchase unlocks input; only a failure other than a user cancel,
        // including a null result, shows the error.
        isUserInteractionOn = true
        if (result?.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) showError(activity, R.string.generalError.localize())
    }
}
