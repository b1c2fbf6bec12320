/*
 * Shows a full-screen popup announcing a weekly VIP gold prize of the given amount. layout()
 * inflates the popup layout, checks that each expected view exists and wraps seven of them in a
 * PopupNewBadgeBinding. onBuildLayout() then fills in localized texts, the user's own display and
 * the formatted amount, wires both buttons to this dialog and logs an analytics event. Closing
 * waits on the canClose flag, which is set once the in-animation ends, and the end of the
 * out-animation runs closeCallback before realCancel().
 */
package com.synotor.qqm.ui.popups

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.rive.runtime.kotlin.RiveAnimationView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupNewBadgeBinding
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.views.GradientStrokeTextView
import com.synotor.qqm.ui.views.OvalGradientTextView
import com.synotor.wmanalytics.WMAnalyticsManager
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.extended.AlphaImageButton

/**
 * closeCallback runs only after the closing animation has finished, just before the dialog is
 * really cancelled.
 */
class WeeklyVipPrizeDialog(activity: SuperActivity, val amount: Long, val closeCallback: () -> Unit) : BaseDialog(activity, R.style.modalDialogStyleMatchParent) {

    override fun getLayoutId() = R.layout.popup_weekly_gold

    lateinit var binding: PopupNewBadgeBinding

    override fun layout(): View {
        val view = layoutInflater.inflate(R.layout.popup_weekly_gold, null, false)

        // Looks up a view that must exist in the layout, failing with its resource name otherwise
        fun <T : View> required(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Views whose results are not kept are only checked for presence, so a layout missing any
        // of them fails here with its resource name instead of later.
        required<RiveAnimationView>(R.id.backgroundRiveAnimationView)
        required<ConstraintLayout>(R.id.bottomBarContainer)
        val closeButton = required<AlphaImageButton>(R.id.closeButton)
        required<ConstraintLayout>(R.id.contentContainer)
        val popupButton1 = required<AppCompatButton>(R.id.popupButton1)
        val popupMessageTextView = required<AppCompatTextView>(R.id.popupMessageTextView)
        val popupTitleTextView = required<OvalGradientTextView>(R.id.popupTitleTextView)
        val rewardAmountTextView = required<AppCompatTextView>(R.id.rewardAmountTextView)
        required<ConstraintLayout>(R.id.rewardContainer)
        required<AppCompatImageView>(R.id.rewardImageView)
        val usernameTextView = required<GradientStrokeTextView>(R.id.usernameTextView)
        required<AppCompatImageView>(R.id.vipImageView)

        // The root of the inflated layout must itself be a ConstraintLayout, or this cast throws
        // ClassCastException.
        val root = view as ConstraintLayout
        binding = PopupNewBadgeBinding(root, closeButton, popupButton1, popupMessageTextView,
                popupTitleTextView, rewardAmountTextView, usernameTextView)
        return root
    }

    override fun onBuildLayout() {

        binding.closeButton.setContentDescription(localize(R.string.close))
        App.user.setSelfToView(context, binding.badgeImageView as GradientStrokeTextView)
        binding.popupTitleTextView.text = localize(R.string.weeklyPrize)
        (binding.badgeNameTextView as AppCompatTextView).text = localize(R.string.hereVipGift)
        (binding.popupMessageTextView as AppCompatTextView).text = amount.formatNumberV2()
        binding.popupButton1.text = localize(R.string.thankYou)

        binding.closeButton.setOnClickListener(this)
        binding.popupButton1.setOnClickListener(this)

        // Logged each time the layout is built, with the user's total games played and days since
        // install as parameters.
        WMAnalyticsManager.logCustomEventWithName("super_vip_reward_open", mapOf(
                "games" to PreferencesManager.getTotalGamesPlayed(),
                "days_after_install" to PreferencesManager.getDaysSinceInstall()
        ))
    }

    /**
     * Starts false so taps during the opening animation are ignored; onDialogInAnimationFinished
     * sets it.
     */
    var canClose = false


    /**
     * Nothing happens on open; closing is enabled only by the in-animation callback below.
     */
    override fun onIsOpen() {  }

    override fun onClick(view: View) {
        if (canClose) {
            // Cleared before closing so a second tap on either button while the dialog animates
            // out does nothing.
            canClose = false
            super.onClick(view)
            cancel()
        }
    }

    override fun onDialogInAnimationFinished() {
        this.canClose = true
    }

    override fun onDialogOutAnimationFinished() {
        // Exceptions are printed and swallowed; if the callback throws, realCancel is not reached.
        try {
            this.closeCallback.invoke()
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
