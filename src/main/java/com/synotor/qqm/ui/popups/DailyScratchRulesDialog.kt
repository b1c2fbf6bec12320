/*
 * Shows the daily scratch rules popup and loops a three-step Rive animation sequence while it is
 * open. layout() inflates the view, checks its required children in a fixed order and stores them
 * in binding, or throws naming the first one missing. onBuildLayout() then fills in the localized
 * texts, hooks up the button and logs an analytics event. Once the opening animation ends with
 * isInteractionOn set, the three animations are chained through notifyPause(), with currentIndex
 * recording which one has just finished. The button cancels the dialog, and the end of the closing
 * animation calls realCancel().
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.controllers.RiveFileController
import app.rive.runtime.kotlin.core.PlayableInstance

import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupNewBadgeBinding
import com.synotor.qqm.ui.views.OvalGradientTextView
import com.synotor.wmanalytics.WMAnalyticsManager

import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.dialogs.BaseDialog

class DailyScratchRulesDialog(activity: Activity?, theme: Int) :
    BaseDialog(activity, theme), RiveFileController.Listener {

    /**
     * Index of the animation whose pause is being handled: 0, 1 or 2. notifyPause() advances it,
     * and step 2 sets it back to 0.
     */
    var currentIndex = 0
    /**
     * Gates both button handling and the start of the animation loop. A click sets it back to
     * false, so later clicks are ignored.
     */
    var isInteractionOn = false

    /**
     * Assigned only in layout(), so anything that reads it must run after layout() has returned.
     */
    lateinit var binding: PopupNewBadgeBinding

    override fun getLayoutId(): Int = R.layout.popup_daily_scratch_rules

    override fun layout(): View {
        val view = layoutInflater.inflate(R.layout.popup_daily_scratch_rules, null, false)
        // id of the first required child that could not be found
        var missingId = R.id.popUpContainer
        // Each check moves missingId to the next child before looking that child up. If the title
        // view is absent, for example, missingId stays at popupTitleTextView and the exception
        // below names that resource.
        if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.popUpContainer) != null) {
            missingId = R.id.popupButton1
            val button = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.popupButton1)
            if (button != null) {
                missingId = R.id.popupMessageTextView
                val messageView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.popupMessageTextView)
                if (messageView != null) {
                    missingId = R.id.popupTitleTextView
                    val titleView = ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.popupTitleTextView)
                    if (titleView != null) {
                        missingId = R.id.rewardContainer
                        if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.rewardContainer) != null) {
                            missingId = R.id.rive1AnimationView
                            val rive1 = ViewBindings.findChildViewById<RiveAnimationView>(view, R.id.rive1AnimationView)
                            if (rive1 != null) {
                                missingId = R.id.rive2AnimationView
                                val rive2 = ViewBindings.findChildViewById<RiveAnimationView>(view, R.id.rive2AnimationView)
                                if (rive2 != null) {
                                    missingId = R.id.rive3AnimationView
                                    val rive3 = ViewBindings.findChildViewById<RiveAnimationView>(view, R.id.rive3AnimationView)
                                    if (rive3 != null) {
                                        // The inflated root is cast to ConstraintLayout, so the
                                        // layout's top-level element must be one.
                                        val root = view as ConstraintLayout
                                        binding = PopupNewBadgeBinding(root, button, messageView, titleView, rive1, rive2, rive3)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onIsOpen() {
    }

    override fun onBuildLayout() {

        binding.popupTitleTextView.text = localize(R.string.howToPlay)
        (binding.badgeNameTextView as AppCompatTextView).text = localize(R.string.howToPlayDailyScratch)
        binding.popupButton1.text = localize(R.string.ok)
        // Routes the button's clicks to onClick() below.
        binding.popupButton1.setOnClickListener(this)

        // Sends the total games played and the days since install along with the open event.
        WMAnalyticsManager.logCustomEventWithName(
            "daily_scratch_rules_open",
            mapOf(
                Pair("games", PreferencesManager.getTotalGamesPlayed()),
                Pair("days_after_install", PreferencesManager.getDaysSinceInstall()),
            )
        )
    }

    override fun onClick(view: View) {
        if (isInteractionOn) {
            super.onClick(view)

            when (view) {
                binding.popupButton1 -> {
                    // Cleared before cancel() so that a second tap during the closing animation
                    // does nothing.
                    isInteractionOn = false
                    cancel()
                }
            }
        }
    }

    /**
     * Qualified super chooses the Listener interface's own implementation of this callback.
     */
    override fun notifyAdvance(elapsedTime: Float) {
        super<RiveFileController.Listener>.notifyAdvance(elapsedTime)
    }

    override fun notifyStateChanged(stateMachineName: String, stateName: String) {
    }

    /**
     * All three listeners are removed first, so only the view restarted below reports the next
     * pause. Without this, one pause could advance currentIndex twice.
     */
    override fun notifyPause(animation: PlayableInstance) {
        (binding.badgeImageView as RiveAnimationView).unregisterListener(this@DailyScratchRulesDialog)
        (binding.popupMessageTextView as RiveAnimationView).unregisterListener(this@DailyScratchRulesDialog)
        (binding.closeButton as RiveAnimationView).unregisterListener(this@DailyScratchRulesDialog)

        // Each pause starts the next view: 0 becomes 1 and fires the second view, 1 becomes 2 and
        // fires the third, and 2 waits 1000 ms and then restarts the first.
        when (currentIndex) {

            // The short delay runs the restart outside the current pause callback.
            0 -> Utils.runAfterDelay(10) {
                currentIndex++
                (binding.popupMessageTextView as RiveAnimationView).reset()
                (binding.popupMessageTextView as RiveAnimationView).registerListener(this@DailyScratchRulesDialog)
                (binding.popupMessageTextView as RiveAnimationView).fireState("State Machine 1", "isAnimating")
            }

            1 -> Utils.runAfterDelay(10) {
                currentIndex++
                (binding.closeButton as RiveAnimationView).reset()
                (binding.closeButton as RiveAnimationView).registerListener(this@DailyScratchRulesDialog)
                (binding.closeButton as RiveAnimationView).fireState("State Machine 1", "isAnimating")
            }

            // reset
            2 -> Utils.runAfterDelay(1000) {
                // All three views are reset so that the first one starts again from its initial
                // state.
                currentIndex = 0
                (binding.badgeImageView as RiveAnimationView).reset()
                (binding.popupMessageTextView as RiveAnimationView).reset()
                (binding.closeButton as RiveAnimationView).reset()
                (binding.badgeImageView as RiveAnimationView).registerListener(this@DailyScratchRulesDialog)
                (binding.badgeImageView as RiveAnimationView).fireState("State Machine 1", "isAnimating")
            }
        }
    }

    override fun notifyPlay(animation: PlayableInstance) {}

    override fun notifyLoop(animation: PlayableInstance) {
    }

    override fun notifyStop(animation: PlayableInstance) {
    }

    override fun onDialogInAnimationFinished() {
        // Starts the loop only when interaction is enabled, and index 0 ensures its first pause is
        // handled as step 0.
        if (!isInteractionOn) return
        currentIndex = 0
        (binding.badgeImageView as RiveAnimationView).registerListener(this@DailyScratchRulesDialog)
        (binding.badgeImageView as RiveAnimationView).fireState("State Machine 1", "isAnimating")
    }

    override fun onDialogOutAnimationFinished() {
        // Exceptions from realCancel() are printed rather than thrown, so a failure while closing
        // does not propagate out of the animation callback.
        try {
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
