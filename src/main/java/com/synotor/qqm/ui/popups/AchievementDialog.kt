/*
 * Shows one achievement in a modal popup as locked, unlocked or newly won. layout() inflates the
 * binding, and onBuildLayout then fills in the text, image and buttons. When willAnimate is set,
 * those views start transparent. onStart then waits for the modal's in-animation, plays a sound,
 * marks the achievement unlocked and fades them in. A click records in claim whether popupButton1
 * closed an unlocked achievement, and that value is handed to callback once the out-animation
 * ends.
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView

import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupWelcomeBinding
import com.synotor.qqm.managers.db.models.Achievement
import com.synotor.qqm.utils.WMSoundClip

import pt.synotor.walkmebase.capitalized
import pt.synotor.walkmebase.drawableId
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.views.dialogs.BaseDialog

class AchievementDialog(activity: Activity?, val achievement: Achievement, var isLocked: Boolean, val willAnimate: Boolean) : BaseDialog(activity, R.style.modalDialogStyleMatchParent) {

    /**
     * Reading this before layout() assigns it throws, because it is lateinit.
     */
    lateinit var binding: PopupWelcomeBinding
    /**
     * Receives claim when the dialog finishes closing; when null, nobody is notified.
     */
    var callback: ((claim: Boolean) -> Unit)? = null
    // Set when the button closes an unlocked achievement: its reward is claimed.
    private var claim = false

    override fun getLayoutId(): Int {
        return R.layout.popup_generic_rive
    }

    override fun onBuildLayout() {
        // The title is newAchievement only for an animated locked dialog, achievementLocked for a
        // static locked one, and achievementUnlocked otherwise (for example willAnimate=true,
        // isLocked=false); line breaks are stripped.
        binding.popupTitleTextView.text = (if (willAnimate && isLocked) localize(R.string.newAchievement)
        else if (isLocked) localize(R.string.achievementLocked) else localize(R.string.achievementUnlocked)).replace("\n", "").replace("\r", "")
        binding.popupMessageTextView.text = achievement.description
        (binding.rewardImageView as AppCompatImageView).apply {

            // Resolve the drawable once and cache it on the achievement
            if (achievement.imageId == 0) achievement.imageId = achievement.imageName.drawableId()
            setImageResource(achievement.imageId)
        }
        (binding.rewardImageView as View).contentDescription = (if (willAnimate && isLocked) localize(R.string.newAchievement)
        else if (isLocked) localize(R.string.achievementLocked) else localize(R.string.achievementUnlocked)).replace("\n", "").replace("\r", "")
        (binding.closeButton as View).apply {

            setOnClickListener(this@AchievementDialog)
            contentDescription = localize(R.string.close)
        }
        (binding.popupButton1 as AppCompatButton).apply {

            setOnClickListener(this@AchievementDialog)
            text = localize(R.string.great).lowercase().capitalized()
        }
        // A locked achievement shows a dimmed image and no background animation.
        if (isLocked) {
            (binding.rewardImageView as View).alpha = 0.3f
            binding.backgroundRiveAnimationView.alpha = 0f
        }
        (binding.rewardAmountTextView as View).visibility = View.GONE
        (binding.userGoldTextView as View).visibility = View.INVISIBLE
        // This runs after the locked branch, so for animated dialogs it overrides those alphas.
        if (willAnimate) {
            // Hidden until the intro animation runs
            binding.backgroundRiveAnimationView.alpha = 0f
            (binding.rewardImageView as View).alpha = 0f
            binding.popupTitleTextView.alpha = 0f
            (binding.closeButton as View).alpha = 0f
            (binding.popupButton1 as View).alpha = 0f
        }
    }

    override fun layout(): View {
        binding = PopupWelcomeBinding.inflate(layoutInflater)
        return binding.rootView
    }

    override fun onStart() {
        super.onStart()
        if (rootView != null) {
            if (willAnimate) {
                play(WMSoundClip.AchievementWon)
                // The delay matches the modal's in-animation duration, or 10 ms when there is
                // none.
                rootView?.postDelayed({
                    // The achievement is unlocked: it can be closed (and claimed) now.
                    isLocked = false
                    // The background returns only to 0.2, not fully opaque.
                    binding.backgroundRiveAnimationView.alpha = 0.2f
                    listOf(binding.rewardImageView as View, binding.popupTitleTextView, binding.closeButton as View, binding.popupButton1 as View)
                        .forEach { it.animate().alpha(1f).duration = 250L }
                }, mModalInAnim?.duration ?: 10L)
            }
        }
    }

    override fun onIsOpen() {
    }

    override fun onClick(v: View) {
        // Until the delayed fade-in runs, every click is ignored, even the close button.
        if (isLocked && willAnimate) return
        super.onClick(v)
        // The close button never claims; for example, popupButton1 on a static locked dialog gives
        // false.
        claim = !isLocked && v == binding.popupButton1
        cancel()
    }

    override fun onDialogOutAnimationFinished() {
        try {
            // The callback gets whether the reward was claimed and runs before realCancel.
            callback?.invoke(claim)
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
