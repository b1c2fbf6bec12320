package pt.synotor.walkmebase.views.animation

import android.animation.ObjectAnimator
import android.view.View
import com.daimajia.androidanimations.library.BaseViewAnimator

/** A pulse: the view grows a little and back, its alpha going from [alphaFrom] to [alphaTo]. */
class PulseAnimation(private val alphaTo: Float = 1f, private val alphaFrom: Float = 1f) : BaseViewAnimator() {
    override fun prepare(target: View) {
        animatorAgent.playTogether(
            ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.1f, 1f),
            ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.1f, 1f),
            ObjectAnimator.ofFloat(target, "alpha", alphaFrom, alphaTo)
        )
    }
}
