/*
 * Shows a thank-you popup after an app update that adds 100 gold once the user taps the close
 * button. layout() inflates the view and builds the binding by hand, failing with the name of the
 * first missing child view, and onBuildLayout() fills the texts and hides the close button. When
 * the in-animation finishes, a delayed fade-in reveals that button and, through
 * UpdateCompleteDialogAnimatorCallback, turns clicks on. A close tap adds the gold and cancels,
 * and the out-animation hook clears isOpen, runs the callback and calls realCancel().
 */
package com.synotor.qqm.ui.popups

import android.widget.TextView
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.rive.runtime.kotlin.RiveAnimationView
import com.creactive.qqm.pl.R
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.synotor.qqm.databinding.PopupStoreBinding
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.views.OvalGradientTextView
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout

class UpdateCompleteDialog(private val activity: SuperActivity, private val callback: () -> Unit) : BaseDialog(activity, R.style.modalDialogStyleMatchParent) {

    /**
     * Starts false and is public because the fade-in's end callback sets it to true; onClick
     * ignores every click until then.
     */
    var isUserInteractionOn = false
    lateinit var binding: PopupStoreBinding
    var didAnimation = false

    companion object {
        /**
         * Lives in the companion, so one flag is shared by all instances: it is true from onIsOpen
         * until onDialogOutAnimationFinished and can be read without an instance.
         */
        var isOpen: Boolean = false
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_update_complete
    }

    override fun layout(): View {
        val view = layoutInflater.inflate(R.layout.popup_update_complete, null, false)
        // Every view below is required; the id of the first missing one is reported
        var id = R.id.backgroundRiveAnimationView
        // id is moved to each view's id just before that view is looked up, so any null lookup
        // falls through to the throw with id naming that view; for example, a missing
        // rewardContainer leaves id = R.id.rewardContainer, and the exception names that resource.
        if (ViewBindings.findChildViewById<RiveAnimationView>(view, R.id.backgroundRiveAnimationView) != null) {
            id = R.id.popUpContainer
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.popUpContainer) != null) {
                id = R.id.popupButton1
                val popupButton1 = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.popupButton1)
                if (popupButton1 != null) {
                    id = R.id.popupMessageTextView
                    val popupMessageTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.popupMessageTextView)
                    if (popupMessageTextView != null) {
                        id = R.id.popupTitleTextView
                        val popupTitleTextView = ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.popupTitleTextView)
                        if (popupTitleTextView != null) {
                            id = R.id.rewardAmountTextView
                            val rewardAmountTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.rewardAmountTextView)
                            if (rewardAmountTextView != null) {
                                id = R.id.rewardContainer
                                if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.rewardContainer) != null) {
                                    id = R.id.rewardImageView
                                    val rewardImageView = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.rewardImageView)
                                    if (rewardImageView != null) {
                                        id = R.id.rewardRiveAnimationView
                                        if (ViewBindings.findChildViewById<RiveAnimationView>(view, R.id.rewardRiveAnimationView) != null) {
                                            id = R.id.userGoldContainer
                                            if (ViewBindings.findChildViewById<AlphaConstraintLayout>(view, R.id.userGoldContainer) != null) {
                                                id = R.id.userGoldImageView
                                                val userGoldImageView = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.userGoldImageView)
                                                if (userGoldImageView != null) {
                                                    id = R.id.userGoldTextView
                                                    val userGoldTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.userGoldTextView)
                                                    if (userGoldTextView != null) {
                                                        // Reached only when all twelve lookups succeed; the
                                                        // root itself is cast to ConstraintLayout, which
                                                        // throws ClassCastException if the layout's root is
                                                        // some other type.
                                                        val root = view as ConstraintLayout
                                                        binding = PopupStoreBinding(root, popupButton1, popupMessageTextView, popupTitleTextView,
                                                            rewardAmountTextView, rewardImageView, userGoldImageView, userGoldTextView)
                                                        return root
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry name of the view that was not found.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * userGoldTextView shows the 100-gold bonus and watchVideoButton shows the user's current gold
     * bars, both through formatNumberV2. The close button starts fully transparent and does
     * nothing until isUserInteractionOn becomes true.
     */
    override fun onBuildLayout() {
        (binding.popupTitleTextView as TextView).text = localize(R.string.thankYou)
        binding.popupMessageTextView.text = localize(R.string.thanksForUpdating)
        (binding.userGoldTextView as TextView).text = formatNumberV2(100)
        (binding.watchVideoButton as TextView).text = formatNumberV2(App.user.goldBars)

        (binding.closeButton as TextView).apply {
            setOnClickListener(this@UpdateCompleteDialog)
            alpha = 0F
            text = localize(R.string.ok)
        }
    }

    override fun onIsOpen() {
        isOpen = true
    }

    override fun onDialogInAnimationFinished() {
        // Posted through runOnUiThread so the fade-in always starts on the UI thread, whatever
        // thread invokes this hook.
        activity.runOnUiThread {
            // Fades the close button in after a 500 ms delay. The start listener (0) forces alpha
            // 0, and the end listener (1) turns clicks on.
            // Fades in the close button over 250 ms.
            YoYo.with(Techniques.FadeIn)
                .duration(250)
                .delay(500)
                .onStart(UpdateCompleteDialogAnimatorCallback(this, 0))
                .onEnd(UpdateCompleteDialogAnimatorCallback(this, 1))
                .playOn(binding.closeButton as View)
        }
    }

    override fun onClick(view: View) {
        // Clicks before the fade-in's end callback are dropped entirely, super.onClick included;
        // other views that pass the check reach only super.onClick.
        if (isUserInteractionOn) {
            super.onClick(view)
            if (view.equals(binding.closeButton)) {
                // Cleared before addGold and cancel, so a second tap while the dialog is closing
                // is ignored and the 100 gold is not added twice.
                isUserInteractionOn = false
                // the update bonus shown in this dialog
                App.user.addGold(100L, "AppUpdate")
                cancel()
            }
        }
    }

    override fun onDialogOutAnimationFinished() {
        try {
            // Cleared before the callback runs, so the callback already sees isOpen false; if the
            // callback throws, realCancel() is skipped and the exception is only printed.
            isOpen = false
            callback.invoke()
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
