/*
 * Shows the in-game pause popup: three switch rows read and write the music, sound and vibration
 * settings in PreferencesManager, the current score is printed, and two buttons choose between
 * resuming and quitting. A button tap records the choice in didQuit and cancels the dialog, but
 * the caller learns the choice only when onDialogOutAnimationFinished passes didQuit to callback
 * and then calls realCancel. After the first button tap, isUserInteractionOn turns off and later
 * taps do nothing.
 */
package com.synotor.qqm.ui.popups

import android.view.View

import com.creactive.qqm.pl.R
import androidx.appcompat.widget.AppCompatButton
import com.synotor.qqm.databinding.ItemSettingsRowBinding
import com.synotor.qqm.databinding.PopupPauseBinding
import com.synotor.qqm.supers.SuperActivity

import pt.synotor.walkmebase.formatPointsV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.views.dialogs.BaseDialog

class PauseDialog(activity: SuperActivity, private val score: Int, private val callback: (Boolean) -> Unit) :
    BaseDialog(activity, R.style.modalDialogStyleMatchParent) {

    /**
     * Result handed to callback: false means resume and true means quit. It starts false, so
     * resume is reported unless the quit button set it.
     */
    private var didQuit = false
    /**
     * Cleared by the first button tap, so a second tap while closing can't change didQuit or call
     * cancel again.
     */
    private var isUserInteractionOn = true

    private lateinit var binding: PopupPauseBinding

    override fun getLayoutId(): Int = R.layout.popup_pause
    override fun layout(): View {
        binding = PopupPauseBinding.inflate(layoutInflater)
        return binding.root
    }

    @Suppress("SetTextI18n")
    override fun onBuildLayout() {
        binding.apply {
            titleTextView.setText(localize(R.string.pause))

            (backgroundMusicContainer as ItemSettingsRowBinding).apply {
                infoTextView.setText(localize(R.string.backgroundMusic))
                sourceImageView.setImageResource(R.drawable.icn_sound)
                // The switch gets the stored value before its listener is attached, so this first
                // set writes nothing back to the preferences.
                PreferencesManager.canPlayMusic().also {
                    settingSwitchView.isChecked = it
                }
                // Each toggle is saved at once, and the dialog keeps no copy of the setting.
                settingSwitchView.setOnCheckedChangeListener { _, value ->
                    PreferencesManager.setCanPlayMusic(value)
                }
            }

            (soundEffectsContainer as ItemSettingsRowBinding).apply {
                infoTextView.setText(localize(R.string.sound))
                sourceImageView.setImageResource(R.drawable.icn_audio)
                PreferencesManager.canPlaySound().also {
                    settingSwitchView.isChecked = it
                }
                settingSwitchView.setOnCheckedChangeListener { _, value ->
                    PreferencesManager.setCanPlaySound(value)
                }
            }

            (vibrationContainer as ItemSettingsRowBinding).apply {
                infoTextView.setText(localize(R.string.vibration))
                sourceImageView.setImageResource(R.drawable.icn_vibration)
                PreferencesManager.canVibrate().also {
                    settingSwitchView.isChecked = it
                }
                settingSwitchView.setOnCheckedChangeListener { _, value ->
                    PreferencesManager.setCanVibrate(value)
                }
            }

            currentPointsLabelTextView.setText(localize(R.string.currentPoints))
            // The score comes from the constructor and is not refreshed while the dialog is open.
            currentPointsTextView.text = score.formatPointsV2(true)
        }

        binding.apply {
            (popupButton1 as AppCompatButton).apply {
                setText(localize(R.string.resumeGame))
                // Both buttons route to onClick below, which tells them apart by comparing the
                // tapped view.
                setOnClickListener(this@PauseDialog)
            }
            (popupButton2 as AppCompatButton).apply {
                setText(localize(R.string.quitGame))
                setOnClickListener(this@PauseDialog)
            }
        }
    }
    
    override fun onIsOpen() {
    }

    override fun onClick(view: View) {
        if (isUserInteractionOn) {
            super.onClick(view)

            binding.apply {
                if (view.equals(popupButton1)) {
                    isUserInteractionOn = false
                    didQuit = false
                    // didQuit must be set before cancel() because the callback reads it later,
                    // from onDialogOutAnimationFinished.
                    cancel()
                } else if (view.equals(popupButton2)) {
                    isUserInteractionOn = false
                    didQuit = true
                    cancel()
                }
            }
        }
    }

    override fun onDialogOutAnimationFinished() {
        try {
            // The callback runs before realCancel. If it throws, the exception is dropped and
            // realCancel is not reached.
            callback(didQuit)
            realCancel()
        } catch (e: Exception) {
            return
        }
    }
}
