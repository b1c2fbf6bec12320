/*
 * Shows a milestone popup with a sound, a message and a reward amount chosen by stepReached: 0
 * means the first milestone and 10, and any other value means the second and 20. Clicks are
 * ignored until the in animation finishes. The button then turns input off and cancels, and when
 * the out animation ends the callback runs before realCancel.
 */
package com.synotor.qqm.ui.popups

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupMilestoneReachedBinding
import com.synotor.qqm.utils.WMSoundClip
import com.synotor.qqm.utils.play

import pt.synotor.walkmebase.capitalized
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.views.dialogs.BaseDialog

class MilestoneReachedPopUp(activity: AppCompatActivity, val stepReached : Int, val callback: () -> Unit): BaseDialog(activity, R.style.modalDialogStyleMatchParentNoDim) {

    lateinit var binding : PopupMilestoneReachedBinding
    /**
     * This gates onClick: it is false until the in animation finishes and goes back to false when
     * the button is pressed.
     */
    var isUserInteractionOn = false

    override fun getLayoutId(): Int {
        return R.layout.popup_milestone_reached
    }

    override fun onIsOpen() {
    }

    override fun layout(): View {
        binding = PopupMilestoneReachedBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The unlock sound plays each time onStart runs.
        MediaUtils.gameMP.play(WMSoundClip.UnlockItem)
    }

    override fun onDialogInAnimationFinished() {
        isUserInteractionOn = true
    }

    override fun onBuildLayout() {
        with(binding){

            titleTextView.text = localize(R.string.wellDone).lowercase().capitalized()
            messageTextView.text = if(stepReached == 0) {
                localize(R.string.youJustReachedFirstMilestone)
            } else {
                localize(R.string.youJustReachedSecondMilestone)
            }

            popupButton1.text = localize(R.string.unlock)
            // Only 0 gives 10, and any other value, negative ones included, gives 20.
            rewardAmountTextView.text = if(stepReached == 0) {
                10.formatNumberV2()
            } else {
                20.formatNumberV2()
            }

            with(popupButton1){
                text = localize(R.string.great).lowercase().capitalized()
                setOnClickListener(this@MilestoneReachedPopUp)
            }
        }
    }

    /**
     * While input is off, even super.onClick is skipped.
     */
    override fun onClick(view: View) {
        if(isUserInteractionOn) {
            super.onClick(view)
            when (view) {
                binding.popupButton1 -> {
                    // The flag is cleared before cancel so that another tap during the out
                    // animation does nothing.
                    isUserInteractionOn = false
                    cancel()
                }
            }
        }
    }

    /**
     * Any exception from the callback or realCancel is swallowed without logging, and a throwing
     * callback skips realCancel.
     */
    override fun onDialogOutAnimationFinished() {
        try {
            callback()
            realCancel()
        } catch (e: Exception){
        }
    }

}
