/*
 * Runs one post-game step on an MPFinalActivity, chosen by kind, and always returns Unit. Kinds 0,
 * 2 and any other value only call keepCheckingGameStatus. Kinds 1 and 3 read the shared
 * MPFinalActivity.game, finish the activity when it is null, and set the activity's play-again and
 * waiting flags. Kind 1 fades out and disables the timerProgressBar root view, and may start
 * background polling. Kind 3 records the gold, brings that view back with an endless pulse, and
 * checks achievements.
 */
package com.synotor.qqm

import com.daimajia.androidanimations.library.YoYo
import com.synotor.qqm.databinding.ItemWatchVideoBinding
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.animation.FadeOutWithFinalAlphaAnimator
import pt.synotor.walkmebase.views.animation.PulseAnimation

class MPFinalActivityAction(private val activity: MPFinalActivity, private val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                activity.keepCheckingGameStatus()
            }
            1 -> {
                if (MPFinalActivity.game != null) {
                    //Play again
                    activity.canPlayAgain = true
                    // The pulse started by kind 3 repeats forever, so it is stopped here before
                    // the reference is dropped; clearing the field alone would leave it running.
                    if (activity.pulseAnimation != null) activity.pulseAnimation?.stop()
                    activity.pulseAnimation = null
                    YoYo.with(FadeOutWithFinalAlphaAnimator()).duration(500L).onStart({ })
                            .playOn((activity.binding.timerProgressBar as ItemWatchVideoBinding).rootView)
                    (activity.binding.timerProgressBar as ItemWatchVideoBinding).rootView.setEnabled(false)
                    //If the opponent hasn't finished, keep checking the game status in the background
                    if (MPFinalActivity.game!!.status != "ended" && MPFinalActivity.game!!.status != "cancelled" && (MPFinalActivity.game!!.type != "random" || MPFinalActivity.game!!.opponentAnswers.isEmpty())) {
                        // Reached when status is neither "ended" nor "cancelled", and the game is
                        // either not random or has empty opponentAnswers; a random game whose
                        // opponent answers are already present skips polling.
                        activity.isWaitingForGameEnd = true
                        Utils.runInBackground({
                            activity.keepCheckingGameStatus()
                        }, {})
                    }
                } else {
                    activity.finish()
                }
            }
            2 -> {
                activity.keepCheckingGameStatus()
            }
            3 -> {
                // Reading the shared field once into a local lets the null check hold for the
                // whole branch without using !!.
                val game = MPFinalActivity.game
                if (game != null) {
                    activity.isAnimateGold = false
                    activity.didGoldAnimation = true
                    // The pop-up step counts as done only if the winner animation already ran.
                    activity.didPopUpAnimation = activity.didWinnerAnimation
                    //Play again
                    activity.canPlayAgain = true
                    activity.isWaitingForGameEnd = true
                    game.receivedGold()
                    // A fully opaque view is left alone; otherwise it is re-enabled, the activity
                    // becomes its click listener, and the endless pulse handle is kept so kind 1
                    // can stop it.
                    if ((activity.binding.timerProgressBar as ItemWatchVideoBinding).rootView.alpha != 1f) {
                        YoYo.with(PulseAnimation(1f, (activity.binding.timerProgressBar as ItemWatchVideoBinding).rootView.alpha)).duration(500L).onEnd({ })
                                .playOn((activity.binding.timerProgressBar as ItemWatchVideoBinding).rootView)
                        (activity.binding.timerProgressBar as ItemWatchVideoBinding).rootView.setEnabled(true)
                        (activity.binding.timerProgressBar as ItemWatchVideoBinding).rootView.setOnClickListener(activity)
                        activity.pulseAnimation = YoYo.with(PulseAnimation()).duration(2000L).repeat(YoYo.INFINITE).playOn((activity.binding.timerProgressBar as ItemWatchVideoBinding).rootView)
                    }
                    // Skipped once didShowAchievements is true.
                    if (!activity.didShowAchievements) activity.checkUnlocked()
                } else {
                    activity.finish()
                }
            }
            else -> {
                activity.keepCheckingGameStatus()
            }
        }
        // Function0<Any> needs a return value, and every kind returns Unit.
        return Unit
    }
}
