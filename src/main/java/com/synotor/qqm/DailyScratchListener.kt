package com.synotor.qqm

import android.view.View
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.synotor.qqm.managers.lifelines.LifelineManager
import com.synotor.qqm.supers.App
import com.synotor.scratchcardlayout.ui.ScratchCardLayout

/**
 * The scratch listener of cell [index]. When the last of the three cells of the winning reward is revealed, their
 * glows show, the reward is granted and flies to the gold counter, and the retry button fades in if no video was
 * watched yet.
 */
class DailyScratchListener(private val activity: DailyScratcherActivity, private val index: Int) : ScratchCardLayout.ScratchListener {

    override fun onScratchStarted() {
    }

    override fun onScratchProgress(scratchCardLayout: ScratchCardLayout, atLeastScratchedPercent: Int) {
    }

    override fun onScratchComplete() {
        if (activity.revealedRewards[index]) return
        activity.revealedRewards[index] = true
        val reward = activity.currentRewards[index]
        val cells = (0 until 9).filter { activity.currentRewards[it] == reward }
        if (activity.didWin || reward != activity.gameReward || cells.any { !activity.revealedRewards[it] }) return

        activity.didWin = true
        cells.forEach { activity.glowForIndex(it)?.visibility = View.VISIBLE }
        val lifeline = reward.lifeline
        if (lifeline == null) App.user.addGold(reward.amount, "DailyScratch")
        else LifelineManager.addLifeline(lifeline, reward.amount, "DailyScratch")

        val b = activity.binding
        val image = listOf(b.dailyScratch1ImageView, b.dailyScratch2ImageView, b.dailyScratch3ImageView, b.dailyScratch4ImageView,
            b.dailyScratch5ImageView, b.dailyScratch6ImageView, b.dailyScratch7ImageView, b.dailyScratch8ImageView, b.dailyScratch9ImageView)[index]
        RewardAnimationAction(image, activity, lifeline == null, 1000L, if (lifeline == null) 10 else reward.amount.toInt()).invoke()

        if (!activity.didWatchVideo) {
            YoYo.with(Techniques.FadeIn).onStart(ScratchVideoCallback(activity, 1)).onEnd(ScratchVideoCallback(activity, 2))
                .playOn(b.watchVideoButton.rootView)
        }
    }
}
