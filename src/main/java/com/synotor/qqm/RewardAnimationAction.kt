/*
 * Starts the reward animation from one scratch card toward the gold icon in the header, as a
 * function object the caller can invoke later. invoke reads the card's screen position and size,
 * which are real values only once the view has been laid out. It passes them to the activity's
 * doRewardAnimation with the given duration and count. A win uses the WinGold sound and
 * strokeFlagColor, and refreshes the gold text in onEnd. Otherwise the HelpLifeline sound and
 * blueSurfacePopUp are used, and the text is left unchanged.
 */
package com.synotor.qqm

import androidx.appcompat.widget.AppCompatImageView
import com.creactive.qqm.pl.R
import com.daimajia.androidanimations.library.YoYo
import com.synotor.qqm.supers.App
import com.synotor.qqm.utils.WMSoundClip
import com.synotor.qqm.utils.play
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.views.animation.PopAnimator

class RewardAnimationAction(private val view: AppCompatImageView,
                            private val activity: DailyScratcherActivity,
                            private val isWin: Boolean,
                            private val duration: Long,
                            private val animationCount: Int) : () -> Unit {

    override fun invoke() {

        val startAnimationImageViewLocation = IntArray(2)
        view.getLocationOnScreen(startAnimationImageViewLocation)

        activity.doRewardAnimation(
                activity.window,
                activity.binding.userGoldImageView,
                startAnimationImageViewLocation[0].toFloat(),
                startAnimationImageViewLocation[1].toFloat(),
                view.width.toFloat(),
                view.height.toFloat(),
                duration,
                onEnd = {
                    if (isWin) {
                        activity.binding.userGoldTextView.text = formatNumberV2(App.user.goldBars)
                    }
                },
                onEach = {
                    val clip = if (isWin) {
                        WMSoundClip.WinGold
                    }
                    else {
                        WMSoundClip.HelpLifeline
                    }
                    MediaUtils.gameMP.play(clip)
                    YoYo.with(PopAnimator(12, 250, 1.2f)).duration(250).playOn(activity.binding.userGoldTextView)
                },
                animationCount,
                if (isWin) R.color.strokeFlagColor else R.color.blueSurfacePopUp
        )
    }

}
