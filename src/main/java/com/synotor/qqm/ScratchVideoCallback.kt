/*
 * A YoYo callback that sets the retry-video button's state by kind. Kind 0 hides it at alpha 0, as
 * after the fade-out in onRewardedAdHide. Kind 1 makes it visible but still transparent. Any other
 * value turns user interaction back on and attaches the activity as the button's click listener.
 */
package com.synotor.qqm

import android.animation.Animator
import android.view.View
import com.daimajia.androidanimations.library.YoYo

class ScratchVideoCallback(private val activity: DailyScratcherActivity, private val kind: Int) : YoYo.AnimatorCallback {
    override fun call(animator: Animator?) {
        when (this.kind) {
            0 -> {
                activity.binding.watchVideoButton.rootView.visibility = View.INVISIBLE
                activity.binding.watchVideoButton.rootView.alpha = 0f
            }

            1 -> {
                activity.binding.watchVideoButton.rootView.visibility = View.VISIBLE
                activity.binding.watchVideoButton.rootView.alpha = 0f
            }

            else -> {
                activity.userInteractionOn = true

                activity.binding.watchVideoButton.rootView.isClickable = true
                activity.binding.watchVideoButton.rootView.setOnClickListener(activity)
            }
        }

    }

}
