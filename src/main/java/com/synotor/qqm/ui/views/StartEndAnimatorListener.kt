package com.synotor.qqm.ui.views

import android.animation.Animator

/** An animator listener running [onStart] when the animation starts and [onEnd] when it ends. [classId]: the caller's kind. */
class StartEndAnimatorListener(
    private val classId: Int,
    private val onStart: ((Animator) -> Unit)?,
    private val onEnd: ((Animator) -> Unit)?
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        onStart?.invoke(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd?.invoke(animation)
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
