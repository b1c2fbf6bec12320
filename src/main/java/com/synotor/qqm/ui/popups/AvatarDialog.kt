/*
 * Shows a locked avatar in the generic popup layout, with the image at half opacity, the
 * description hidden and the background animation removed. Both buttons simply close it, and no
 * result is reported back. Once the out-animation ends, only realCancel runs.
 */
package com.synotor.qqm.ui.popups

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatButton
import android.app.Activity
import android.view.View

import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupWelcomeBinding

import pt.synotor.walkmebase.capitalized
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.views.dialogs.BaseDialog

/**
 * avatar goes straight to setImageResource, so it must be a drawable resource id.
 */
class AvatarDialog(activity: Activity, val avatar: Int) : BaseDialog(activity, R.style.modalDialogStyleMatchParent) {

    lateinit var binding: PopupWelcomeBinding

    override fun getLayoutId(): Int {
        return R.layout.popup_generic_rive
    }

    override fun onBuildLayout() {
        binding.popupTitleTextView.text = localize(R.string.avatarLocked).replace("\n", "").replace("\r", "")
        // INVISIBLE keeps the message's space in the layout, unlike the GONE views below.
        binding.popupMessageTextView.visibility = View.INVISIBLE
        (binding.rewardImageView as AppCompatImageView).apply {

            alpha = 0.5f
            setImageResource(avatar)
            contentDescription = localize(R.string.avatarLocked).replace("\n", "").replace("\r", "")
        }
        (binding.closeButton as View).apply {

            setOnClickListener(this@AvatarDialog)
            contentDescription = localize(R.string.close)
        }
        (binding.popupButton1 as AppCompatButton).apply {

            setOnClickListener(this@AvatarDialog)
            text = localize(R.string.close).lowercase().capitalized()
        }
        (binding.rewardAmountTextView as View).visibility = View.GONE
        // Removing the animation view keeps it from showing behind the dimmed avatar.
        binding.backgroundRiveAnimationView.visibility = View.GONE
        (binding.userGoldTextView as View).visibility = View.INVISIBLE
    }

    override fun layout(): View {
        binding = PopupWelcomeBinding.inflate(layoutInflater)
        return binding.rootView
    }

    override fun onIsOpen() {
    }

    /**
     * Unlike AchievementDialog, any click closes it immediately, with no state check.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        cancel()
    }

    override fun onDialogOutAnimationFinished() {
        try {
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
