/*
 * Animator callback that hides one daily-games container by setting its alpha to 0: id 0 hides the
 * left container, and any other id hides the right one.
 */
package com.synotor.qqm

import android.animation.Animator

import com.daimajia.androidanimations.library.YoYo

class DailyGamesContainerHider(
    private val activity: MainActivity,
    private val classId: Int,
) : YoYo.AnimatorCallback {

    override fun call(animator: Animator?) {
        when (classId) {
            0 -> {
                activity.binding.dailyGamesLeftContainer.alpha = 0f
            }
            else -> {
                activity.binding.dailyGamesRightContainer.alpha = 0f
            }
        }
    }
}
