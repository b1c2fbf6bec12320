package com.synotor.qqm

import android.app.Activity
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.popups.GoldRainFinalDialog
import com.synotor.qqm.ui.popups.WhatsNewDialog
import com.synotor.qqm.ui.views.RainView
import com.synotor.wmads.interfaces.IWMRewardedAd
import pt.synotor.walkmebase.managers.misc.VideoManager

/** The gold rain mini-game: catch the falling gold; GoldRainFinalDialog credits [goldWon]. */
class GoldDropActivity : SuperActivity(), IWMRewardedAd {

    companion object {
        /** Gold caught in the current round. */
        var goldWon = 0L

        /** Gold per caught bar. */
        const val GOLD_PER_BAR = 5L
    }

    lateinit var rainView: RainView

    /** The final dialog's retry video is offered once. */
    private var didWatchVideo = false

    override fun doPostCreateInit() {
        goldWon = 0L
        rainView = RainView(this)
        rainView.onCatch = { goldWon += GOLD_PER_BAR }
        rainView.onEnd = { GoldRainFinalDialog(this, !didWatchVideo) { onRainFinished(it) }.showDialog(this) }
        setContentView(rainView)
        WhatsNewDialog(this) { rainView.start() }.showDialog(this)
    }

    /** GoldRainFinalDialog's callback: a new round starts from zero. */
    fun onRainFinished(result: Boolean) {
        // goldWon returns to zero for both true and false.
        goldWon = 0L
        // The retry button: one more round after a video; else the rain is over.
        if (result) VideoManager.watchVideo(this, "Gold Rain", false) { rainView.start() } else doButtonBack()
    }

    override fun getActivityContext(): Activity = this
    override fun onRewardedAdShow() {}
    override fun onRewardedAdHide() {}
    override fun onRewardedAdRewardGiven() {
        didWatchVideo = true
        incrementVideoWatched()
    }
    override fun onRewardedAdError() = doButtonBack()
}
