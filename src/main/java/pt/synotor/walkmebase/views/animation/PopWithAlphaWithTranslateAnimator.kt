package pt.synotor.walkmebase.views.animation

import android.animation.ObjectAnimator
import android.view.View
import com.daimajia.androidanimations.library.BaseViewAnimator

/**
 * The view pops out of a point: it moves from ([x], [y]) to its place while fading in from [startAlpha], and grows
 * through [peakScale] back to its size.
 */
class PopWithAlphaWithTranslateAnimator(
    private val peakScale: Float,
    private val y: Float,
    private val x: Float,
    private val startAlpha: Float = 0f
) : BaseViewAnimator() {
    override fun prepare(target: View) {
        animatorAgent.playTogether(
            ObjectAnimator.ofFloat(target, "translationX", x, 0f),
            ObjectAnimator.ofFloat(target, "translationY", y, 0f),
            ObjectAnimator.ofFloat(target, "alpha", startAlpha, 1f),
            ObjectAnimator.ofFloat(target, "scaleX", 0f, peakScale, 1f),
            ObjectAnimator.ofFloat(target, "scaleY", 0f, peakScale, 1f)
        )
    }
}
