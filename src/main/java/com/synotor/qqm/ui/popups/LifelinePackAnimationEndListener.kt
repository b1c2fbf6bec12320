/*
 * Callable run when an animation ends, choosing a follow-up step by id. Ids 0, 1, 3 and any other
 * id pop one pack label in with a 750 ms PopWithAlphaWithTranslateAnimator built from 1.8 and the
 * negated medium margin, then play the HelpLifeline sound. Id 2 instead closes the dialog by
 * calling superCancel after a 100 ms delay. Every branch reads the dialog's binding, so that
 * binding must already be assigned.
 */
package com.synotor.qqm.ui.popups

import android.animation.Animator
import com.creactive.qqm.pl.R
import com.daimajia.androidanimations.library.YoYo
import com.synotor.qqm.utils.WMSoundClip
import pt.synotor.walkmebase.pixelSize
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.animation.PopWithAlphaWithTranslateAnimator

class LifelinePackAnimationEndListener(private val dialog: LifelinePackDialog,
                                       private val id: Int) : Function1<Animator, Unit> {
    override operator fun invoke(animator: Animator) {
        when (id) {
            0 -> {
                // Labels go in reverse order of the ids: 0 shows pack 4, 1 shows pack 3, 3 shows
                // pack 1, and any other id shows pack 2.
                YoYo.with(PopWithAlphaWithTranslateAnimator(1.8f,
                    -pixelSize(R.dimen.marginPaddingMedium),
                    0f, 0f))
                    .duration(750L)
                    .playOn(dialog.binding.pack4AnimationText)
                MediaUtils.play(WMSoundClip.HelpLifeline)
            }
            1 -> {
                YoYo.with(PopWithAlphaWithTranslateAnimator(1.8f,
                    -pixelSize(R.dimen.marginPaddingMedium),
                    0f, 0f))
                    .duration(750L)
                    .playOn(dialog.binding.pack3AnimationText)
                MediaUtils.play(WMSoundClip.HelpLifeline)
            }
            2 -> {
                // Id 2 plays no label or sound; superCancel goes straight to BaseDialog's cancel
                // once the 100 ms delay has passed.
                Utils.runAfterDelay(100L) {
                    dialog.superCancel()
                }
            }
            3 -> {
                YoYo.with(PopWithAlphaWithTranslateAnimator(1.8f,
                    -pixelSize(R.dimen.marginPaddingMedium),
                    0f, 0f))
                    .duration(750L)
                    .playOn(dialog.binding.pack1AnimationText)
                MediaUtils.play(WMSoundClip.HelpLifeline)
            }
            else -> {
                YoYo.with(PopWithAlphaWithTranslateAnimator(1.8f,
                    -pixelSize(R.dimen.marginPaddingMedium),
                    0f, 0f))
                    .duration(750L)
                    .playOn(dialog.binding.pack2AnimationText)
                MediaUtils.play(WMSoundClip.HelpLifeline)
            }
        }
    }
}
