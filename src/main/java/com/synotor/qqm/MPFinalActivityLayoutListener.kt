/*
 * Waits for a view to be laid out, then runs one gold step once. Kind 0 watches userGoldContainer
 * and calls fillGoldInfo; any other kind watches pauseButton and calls doGoldAnimation.
 */
package com.synotor.qqm

import android.view.View
import android.view.ViewTreeObserver

class MPFinalActivityLayoutListener(private val activity: MPFinalActivity, private val kind: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                // Layout passes can report zero width or height, so the listener waits and stays
                // registered until both are positive.
                if ((activity.binding.userGoldContainer as View).width > 0 && (activity.binding.userGoldContainer as View).height > 0) {
                    (activity.binding.userGoldContainer as View).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    activity.fillGoldInfo()
                }
            }
            else -> {
                if (activity.binding.pauseButton.height > 0 && activity.binding.pauseButton.width > 0) {
                    activity.binding.pauseButton.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    activity.doGoldAnimation()
                }
            }
        }
    }
}
