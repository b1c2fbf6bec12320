/*
 * Shows a full-screen update prompt with "yes", "not now" and close buttons, and logs analytics
 * events when it is built and when the user chooses. onClick records the choice in shouldUpdate
 * and starts the cancel. Later, onDialogOutAnimationFinished hands that recorded choice to onClose
 * and finishes the dismissal. A companion flag tracks whether any instance is currently open.
 */
package com.synotor.qqm.ui.popups

import android.view.View
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupUpdateAvailableBinding
import com.synotor.qqm.supers.SuperActivity
import com.synotor.wmanalytics.WMAnalyticsManager
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.views.dialogs.BaseDialog

class UpdateDialog(
    activity: SuperActivity,
    private val onClose: ((isUpdateAccepted: Boolean) -> Unit)?,
) : BaseDialog(activity, R.style.modalDialogStyleMatchParent) {

    /**
     * Written by onClick before cancel starts and read only when the out animation finishes, so
     * onClose gets the last button pressed, or false if no button was pressed.
     */
    private var shouldUpdate = false
    private lateinit var binding: PopupUpdateAvailableBinding
    private val isGameUpdate = true

    override fun getLayoutId() = R.layout.popup_update_available

    /**
     * Assigns the lateinit binding as a side effect; onBuildLayout and onClick read it, so
     * accessing them before this runs would throw.
     */
    override fun layout(): View =
        PopupUpdateAvailableBinding.inflate(layoutInflater, null, false).apply {
            binding = this
        }.root

    override fun onBuildLayout() {
        binding.popupTitleTextView.text = localize(R.string.newUpdate)
        binding.popupMessageTextView.text = localize(
            if (isGameUpdate) {
                R.string.downloadTheUpdateAndGetABonus
            } else {
                R.string.downloadNewQuestions
            }
        )
        binding.popupButton1.apply {
            text = localize(R.string.yes)
            setOnClickListener(this@UpdateDialog)
        }
        binding.popupButton2.apply {
            text = localize(R.string.notNow)
            setOnClickListener(this@UpdateDialog)
        }

        binding.closeButton.contentDescription = localize(R.string.close)
        binding.closeButton.setOnClickListener(this)

        // Logged each time the layout is built, with the games-played count and days since
        // install, so the yes/no events below can be compared against it.
        WMAnalyticsManager.logCustomEventWithName(
            if (isGameUpdate) {
                "app_update_available"
            } else {
                "question_update_available"
            },
            mapOf(
                "games" to PreferencesManager.totalGamesPlayed,
                "days_after_install" to PreferencesManager.daysSinceInstall
            )
        )
    }

    override fun onClick(view: View) {
        when {
            // Close and "not now" are both recorded as a decline, with the same "_no" event.
            view == binding.closeButton || view == binding.popupButton2 -> {
                WMAnalyticsManager.logCustomEventWithName(
                    if (isGameUpdate) {
                        "app_update_available_no"
                    } else {
                        "question_update_available_no"
                    },
                    mapOf(
                        "games" to PreferencesManager.totalGamesPlayed,
                        "days_after_install" to PreferencesManager.daysSinceInstall
                    )
                )
                shouldUpdate = false

                // onClose is not called here; it runs from onDialogOutAnimationFinished once the
                // dismissal animation ends.
                super.cancel()
                super.onClick(view)
            }
            view == binding.popupButton1 -> {
                WMAnalyticsManager.logCustomEventWithName(
                    if (isGameUpdate) {
                        "app_update_available_yes"
                    } else {
                        "question_update_available_yes"
                    },
                    mapOf(
                        "games" to PreferencesManager.totalGamesPlayed,
                        "days_after_install" to PreferencesManager.daysSinceInstall
                    )
                )
                shouldUpdate = true

                super.cancel()
                super.onClick(view)
            }
        }
    }

    override fun onIsOpen() {
        isOpen = true
    }

    /**
     * Clears the open flag before calling onClose, and only then calls realCancel. Any exception
     * from these steps is printed rather than thrown.
     */
    override fun onDialogOutAnimationFinished() = try {
        isOpen = false
        onClose?.invoke(shouldUpdate)
        realCancel()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    companion object {

        /**
         * Held in the companion, so it is shared by every instance; onIsOpen sets it and the
         * out-animation callback clears it.
         */
        var isOpen = false
    }
}
