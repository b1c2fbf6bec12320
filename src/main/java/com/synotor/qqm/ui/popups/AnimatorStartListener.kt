/*
 * Callable that ignores the finished Animator it receives and starts the held ValueAnimator, so
 * one animation chains into the next; each id branch calls start.
 */
package com.synotor.qqm.ui.popups

import android.animation.Animator
import android.animation.ValueAnimator

// Starts the given animator once the preceding animation has ended
class AnimatorStartListener(private val animator: ValueAnimator, private val id: Int) : Function1<Animator, Unit> {
    override operator fun invoke(it: Animator) {
        when (id) {
            0 -> {
                animator.start()
            }
            1 -> {
                animator.start()
            }
            else -> {
                animator.start()
            }
        }
    }
}
