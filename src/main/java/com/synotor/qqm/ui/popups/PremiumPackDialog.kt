/*
 * Offers the premium pack and buys it through InAppManager. The buy button locks input and passes
 * the pack's sku, with this dialog as delegate. onPurchaseComplete syncs a successful purchase as
 * an order, and only a synced order sets didPurchase and closes the dialog. A cancellation by the
 * user just reopens input, and any other failure shows an error. callback gets didPurchase after
 * the out animation, so leaving with the close button reports false.
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.rive.runtime.kotlin.RiveAnimationView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupWelcomeBinding
import com.synotor.qqm.managers.db.models.Order
import com.synotor.qqm.managers.gold.GoldInApp
import com.synotor.qqm.supers.App
import com.synotor.qqm.tasks.SyncPurchasesTask
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.inapp.InAppManager
import pt.synotor.walkmebase.showError
import pt.synotor.walkmebase.views.dialogs.BaseDialog

/** The premium pack offer (store promo layout); [callback] hears whether it was bought (ads removed). */
class PremiumPackDialog(private val activity: Activity, private val callback: (Boolean) -> Unit) : BaseDialog(activity, R.style.modalDialogStyleMatchParent), InAppManager.InAppDelegate {

    private lateinit var binding: PopupWelcomeBinding
    /**
     * Set only from the sync result, and read once the dialog has finished closing.
     */
    private var didPurchase = false
    /**
     * Off from the buy tap until billing or the sync answers; while it is off, even the close
     * button is ignored.
     */
    private var isUserInteractionOn = true

    override fun getActivityContext(): Activity = activity
    override fun getLayoutId(): Int = R.layout.popup_store_promo

    override fun layout(): View {
        binding = PopupWelcomeBinding.bind(layoutInflater.inflate(R.layout.popup_store_promo, null))
        return binding.root
    }

    override fun onBuildLayout() {
        binding.popupTitleTextView.text = R.string.premiumPack.localize()
        binding.popupMessageTextView.text = R.string.becomePremium.localize()
        (binding.backgroundRiveAnimationView as RiveAnimationView).setRiveResource(GoldInApp.PREMIUM_PACK.rive, autoplay = true)
        // badge, pack amount and timer belong to the timed gold offers
        for (v in listOf(binding.rewardAmountTextView, binding.userGoldTextView, binding.rewardRiveAnimationView)) (v as View).visibility = View.GONE
        (binding.userGoldImageView as TextView).text = App.user.goldBars.formatNumberV2()
        (binding.popupButton1 as TextView).text = GoldInApp.PREMIUM_PACK.price
        (binding.popupButton1 as View).setOnClickListener(this)
        (binding.closeButton as View).contentDescription = R.string.close.localize()
        (binding.closeButton as View).setOnClickListener(this)
    }

    override fun onIsOpen() {}

    override fun onClick(view: View) {
        // super.onClick runs for every accepted tap, before the branch below.
        if (!isUserInteractionOn) return
        super.onClick(view)
        when (view) {
            binding.closeButton -> cancel()
            binding.popupButton1 -> {
                isUserInteractionOn = false
                // Input stays locked until onPurchaseComplete answers.
                InAppManager.buy(this, GoldInApp.PREMIUM_PACK.sku)
            }
        }
    }

    override fun onPurchaseComplete(success: Boolean, purchase: Purchase?, result: BillingResult?) {
        if (success && purchase != null) {
            // didPurchase follows the sync: true closes the dialog with a purchase to report,
            // while false keeps it open with the error shown and input unlocked.
            SyncPurchasesTask.execute(Order.create(App.user.id, purchase)) { synced ->
                didPurchase = synced
                if (synced) cancel() else onPurchaseFailed()
            }
        } else if (result?.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancellation by the user unlocks input without showing an error.
            isUserInteractionOn = true
        } else {
            onPurchaseFailed()
        }
    }

    private fun onPurchaseFailed() {
        isUserInteractionOn = true
        // The error is shown on the activity passed in, not on this dialog.
        showError(activity, R.string.generalError.localize())
    }

    override fun onDialogOutAnimationFinished() {
        try {
            // callback gets false for any close without a synced purchase; an exception from it or
            // from realCancel is printed rather than thrown.
            callback(didPurchase)
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
