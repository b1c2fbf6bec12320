package pt.synotor.walkmebase.views.animation

import android.animation.ObjectAnimator
import android.view.View
import com.daimajia.androidanimations.library.BaseViewAnimator

/** Fades the view out from its current alpha; it keeps the final alpha 0. */
class FadeOutWithFinalAlphaAnimator : BaseViewAnimator() {
    override fun prepare(target: View) {
        animatorAgent.playTogether(ObjectAnimator.ofFloat(target, "alpha", target.alpha, 0f))
    }
}
