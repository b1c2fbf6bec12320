/*
 * Shows the podium prize for a place in a league, with that league's trophy, and closes on a
 * button tap. Taps are ignored until the in animation ends. The first accepted tap locks input and
 * starts cancel, so onDone runs once, after the out animation and before the dialog is really
 * dismissed.
 */
package com.synotor.qqm.ui.popups

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupWelcomeBinding
import com.synotor.qqm.supers.SuperActivity
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.views.dialogs.BaseDialog

/**
 * The weekly podium prize handed over after PodiumAwardDialog: the cup of [league] for [position];
 * Continue closes it and calls [onDone]. Input waits until the dialog has come in.
 */
class PodiumPrizeReceiveDialog(
    val activity: SuperActivity, private val position: Int, private val league: Int, private val onDone: () -> Unit
) : BaseDialog(activity, R.style.modalDialogStyleMatchParent) {

    lateinit var binding: PopupWelcomeBinding
    /**
     * Starts off; onDialogInAnimationFinished turns it on.
     */
    var isUserInteractionOn = false

    override fun getLayoutId(): Int = R.layout.popup_generic_rive

    override fun layout(): View {
        binding = PopupWelcomeBinding.inflate(layoutInflater)
        return binding.rootView
    }

    override fun onBuildLayout() {
        binding.popupTitleTextView.text = localize(R.string.congratulations)
        // For example, position 3 in league 4 reads as the formatted 3, a dash, and the name
        // PodiumAwardDialog gives to league 4.
        binding.popupMessageTextView.text = "${position.formatNumberV2()} - ${PodiumAwardDialog.leagueName(league)}"
        (binding.rewardImageView as AppCompatImageView).setImageResource(
            when (league) {
                // Leagues 2 to 7 each have their own trophy; any other value, such as 1 or 0,
                // falls back to the copper one.
                2 -> R.drawable.icn_trophy_bronze
                3 -> R.drawable.icn_trophy_silver
                4 -> R.drawable.icn_trophy_gold
                5 -> R.drawable.icn_trophy_platinum
                6 -> R.drawable.icn_trophy_diamond
                7 -> R.drawable.icn_trophy_legendary
                else -> R.drawable.icn_trophy_copper
            }
        )
        (binding.rewardAmountTextView as AppCompatTextView).visibility = View.GONE
        (binding.userGoldTextView as View).visibility = View.INVISIBLE
        (binding.closeButton as View).setOnClickListener(this)
        (binding.popupButton1 as AppCompatButton).apply {
            text = localize(R.string.continueString)
            // The close button and Continue both go to onClick, which treats them the same.
            setOnClickListener(this@PodiumPrizeReceiveDialog)
        }
    }

    override fun onIsOpen() {}

    override fun onDialogInAnimationFinished() {
        isUserInteractionOn = true
    }

    override fun onClick(v: View) {
        // The lock makes the first tap the only one; later taps during the out animation are
        // dropped.
        if (!isUserInteractionOn) return
        isUserInteractionOn = false
        super.onClick(v)
        cancel()
    }

    override fun onDialogOutAnimationFinished() {
        try {
            // onDone runs before realCancel; an exception from either is printed rather than
            // thrown.
            onDone()
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
