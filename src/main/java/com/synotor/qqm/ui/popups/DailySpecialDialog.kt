/*
 * Shows a one-day discounted gold offer in a dialog and handles buying it. onBuildLayout fills the
 * bound views with localized text, the user's gold, a looping Rive background and a two-line price
 * label whose first line is struck through, then starts a countdown to baseTime. The buy button
 * passes this dialog to InAppManager.buy as the delegate, and onPurchaseComplete either syncs an
 * Order behind a LoadingDialog or shows an error. After the closing animation,
 * onDialogOutAnimationFinished reports didPurchase to onClosed and then calls realCancel. layout
 * must run before onBuildLayout, clicks or the timer, because they all read binding.
 */
package com.synotor.qqm.ui.popups

import android.widget.TextView
import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.core.Loop

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.creactive.qqm.pl.R
import com.synotor.qqm.MainActivityExternalSyntheticLambda17
import com.synotor.qqm.databinding.PopupWelcomeBinding
import com.synotor.qqm.managers.db.models.Order
import com.synotor.qqm.managers.gold.GoldInApp
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.tasks.SyncPurchasesTask

import java.util.Calendar
import pt.synotor.walkmebase.colorForId
import pt.synotor.walkmebase.getMidnight
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.pixelSize
import pt.synotor.walkmebase.showError
import pt.synotor.walkmebase.managers.inapp.InAppManager
import pt.synotor.walkmebase.utils.formatTime
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.dialogs.LoadingDialog

/** The offer lasts until midnight (this many ms later). */
private fun Long.afterNextMidnight(): Long = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.getMidnight() + this

/**
 * Offers the single GoldInApp it is given and calls onClosed when it closes; as both
 * loading-dialog and in-app delegate it receives purchase results in onPurchaseComplete.
 */
class DailySpecialDialog(
    val activity: SuperActivity,
    private val inApp: GoldInApp,
    val onClosed: (didPurchase: Boolean) -> Unit
) : BaseDialog(activity, R.style.modalDialogStyleMatchParent), LoadingDialog.LoadingDialogDelegate,
    InAppManager.InAppDelegate {

    // Moment the offer expires, in milliseconds
    private val baseTime by lazy { 0L.afterNextMidnight() }
    /**
     * Passed to onClosed once the out animation finishes; starts false.
     */
    var didPurchase = false

    override fun onIsOpen() {
    }

    /**
     * Assigned in layout(); reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PopupWelcomeBinding

    override fun getActivityContext(): Activity = activity
    override fun getLayoutId() = R.layout.popup_store_promo

    /**
     * Inflates the promo layout without a parent, binds it and returns the binding root as the
     * dialog content.
     */
    override fun layout(): View {
        val view = layoutInflater.inflate(R.layout.popup_store_promo, null)
        binding = PopupWelcomeBinding.bind(view)
        return binding.root
    }

    override fun onBuildLayout() {
        rootView?.setOnClickListener(this)
        binding.popupTitleTextView.text = R.string.specialPrice.localize()
        binding.popupMessageTextView.text = R.string.limitedOffer.localize()
        (binding.userGoldImageView as AppCompatTextView).text = App.user.goldBars.formatNumberV2()
        (binding.backgroundRiveAnimationView as RiveAnimationView).setRiveResource(
            resId = inApp.rive, loop = Loop.LOOP, animationName = null,
            stateMachineName = null,
            autoplay = true,
            artboardName = null
        )
        (binding.popupButton1 as TextView).text = R.string.buyNow.localize()

        (binding.closeButton as View).contentDescription = R.string.close.localize()
        // The sku equal to inAppGold5Sku shows a doubled amount with its half struck through; any
        // other sku shows the GOLD_6 price struck through above this offer's price.
        if (inApp.sku == R.string.inAppGold5Sku.localize()) {
            (binding.rewardAmountTextView as TextView).text = "2X"
            // Half the amount struck through above the full amount
            val first = (inApp.amount / 2).formatNumberV2()
            val second = inApp.amount.formatNumberV2()
            val text = "$first\n$second"
            val spannable = SpannableString(text)
            // Spans end at the first line's length, so only that line is styled; if amount 1000
            // formats as 500 and 1000, the text "500\n1000" has spans over indices 0 to 2 only.
            val bellow = first.length
            spannable.setSpan(StrikethroughSpan(), 0, bellow, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(
                RelativeSizeSpan(0.8f),
                0,
                bellow,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(R.color.whiteAlphaColor.colorForId()), 0,
                bellow,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            (binding.userGoldTextView as TextView).text = spannable

            (binding.popupButton1 as TextView).text = inApp.price
        } else {

            (binding.rewardAmountTextView as TextView).text = "50%"
            (binding.userGoldTextView as TextView).text = inApp.amount.formatNumberV2()

            // Regular price struck through above the offer price
            val first = GoldInApp.GOLD_6.price
            val second = inApp.price

            val text = "$first\n$second"
            val spannable = SpannableString(text)
            // Same rule here: only the GOLD_6 price characters are shrunk to 80%, tinted and
            // struck through.
            val bellow = first.length
            spannable.setSpan(StrikethroughSpan(), 0, bellow, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(
                RelativeSizeSpan(0.8f),
                0,
                bellow,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(R.color.whiteAlphaColor.colorForId()), 0,
                bellow,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Extra padding and the ratio below make room for the two-line price that becomes this
            // button's text.
            val sidePadding = R.dimen.marginPadding8.pixelSize().toInt()
            val tb = R.dimen.marginPadding6.pixelSize().toInt()

            (binding.popupButton1 as TextView).setPadding(sidePadding, tb, sidePadding, tb)


            val constraintsLayoutParams =
                (binding.popupButton1 as TextView).layoutParams as ConstraintLayout.LayoutParams
            constraintsLayoutParams.apply {
                // ConstraintLayout reads this as width:height; reassigning the params afterwards
                // makes the view apply the change.
                dimensionRatio = "251:62"
            }
            (binding.popupButton1 as TextView).layoutParams = constraintsLayoutParams

            (binding.popupButton1 as TextView).text = spannable
        }

        (binding.closeButton as View).setOnClickListener(this)
        (binding.popupButton1 as TextView).setOnClickListener(this)

        // Starts the countdown only after every view is filled.
        updateTimer()
    }


    override fun onClick(view: View) {
        super.onClick(view)

        when (view) {
            binding.closeButton -> {
                this.cancel()
            }

            // Records the item before the purchase flow opens, and passes this dialog as the
            // delegate for the result.
            binding.popupButton1 -> {
                selectedInAppToBuy = inApp
                InAppManager.buy(this, inApp.sku)
            }
        }
    }

    /**
     * An exception from onClosed is printed and skips realCancel, so the callback runs before
     * dismissal.
     */
    override fun onDialogOutAnimationFinished() {
        try {
            onClosed.invoke(didPurchase)
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onLoadingClose() {
    }

    /**
     * Re-posts itself every 10 ms on the timer view, showing the remaining milliseconds through
     * formatTime; once baseTime is reached it cancels the dialog and stops rescheduling.
     */
    private fun updateTimer() {
        if (baseTime - System.currentTimeMillis() <= 0L) {
            this.cancel()
            return
        }
        (binding.rewardRiveAnimationView as AppCompatTextView).text =
            (baseTime - System.currentTimeMillis()).formatTime()

        (binding.rewardRiveAnimationView as View).postDelayed({
            updateTimer()
        }, 10L)
    }


    var selectedInAppToBuy: GoldInApp? = null

    /**
     * Success with a purchase syncs an Order behind a LoadingDialog; success without one, or any
     * failure other than a user cancel, shows generalError.
     */
    override fun onPurchaseComplete(success: Boolean,
                                    purchase: Purchase?,
                                    result: BillingResult?) {
        val context = getActivityContext()
        if (success) {
            if (purchase != null) {
                val dialog = LoadingDialog(this)
                dialog.showDialog(context)
                // The order ties the current user's id to the Play purchase before syncing.
                val order = Order.create(App.user.id, purchase)
                // A synced order credits the gold, flies it to the counter, then closes (didPurchase true)
                SyncPurchasesTask.execute(order) { synced -> MainActivityExternalSyntheticLambda17(14, dialog, this)(synced) }
            } else {
                context.showError(R.string.generalError.localize())
            }
        } else {
            // A user cancel returns quietly and leaves the offer open.
            if (result?.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                return
            }
            context.showError(R.string.generalError.localize())
        }
    }


}
