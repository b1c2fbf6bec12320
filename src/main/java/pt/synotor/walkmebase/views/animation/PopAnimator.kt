package pt.synotor.walkmebase.views.animation

import android.animation.ObjectAnimator
import android.view.View
import com.daimajia.androidanimations.library.BaseViewAnimator

/** A pop: the view grows to [scale] and back, over [duration] ms. Callers pass [classId] 12 for this pop. */
class PopAnimator(private val classId: Int, private val duration: Long, private val scale: Float) : BaseViewAnimator() {
    override fun prepare(target: View) {
        animatorAgent.playTogether(
            ObjectAnimator.ofFloat(target, "scaleX", 1f, scale, 1f).setDuration(duration),
            ObjectAnimator.ofFloat(target, "scaleY", 1f, scale, 1f).setDuration(duration)
        )
    }
}
