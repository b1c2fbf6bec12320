/*
 * Runs the versus sequence in steps on the activity root view's message queue. Step 0 zooms in the
 * versus image and schedules the next step two seconds later. Any other step opens the game screen
 * and closes the flow.
 */
package com.synotor.qqm

import android.annotation.SuppressLint
import android.content.Intent

import androidx.appcompat.widget.AppCompatImageView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import pt.synotor.walkmebase.overrideTransition
import pt.synotor.walkmebase.startActivity

class MPVersusRunnable(private val activity: MPVersusActivity, private val step: Int) : Runnable {
    @SuppressLint("CheckResult")
    override fun run() {
        when (step) {
            0 -> {
                YoYo.with(Techniques.ZoomIn)
                    .onStart { (activity.binding.versusImageView as AppCompatImageView).alpha = 1f }
                    .duration(500L)
                    .playOn(activity.binding.versusImageView as AppCompatImageView)

                // Wait for animation then go to the game activity
                activity.binding.rootView
                    .postDelayed(MPVersusRunnable(activity, 1), 2000L)
            }
            else -> {
                // The new screen is started before finish, and overrideTransition is called
                // between them.
                activity.startActivity(GameActivity::class.java)
                activity.overrideTransition()
                activity.finish()

                // Broadcast after finish so every other screen registered for the kill action also
                // closes.
                val finishIntent = Intent("${activity.packageName}_kill_categories")
                activity.sendBroadcast(finishIntent)
            }
        }
    }
}
