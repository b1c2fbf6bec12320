/*
 * Runs the end-of-game results flow. After the first resume it shows a rewards fragment when gold
 * was won, or skips straight on. Moving on may pass through a fullscreen ad, whose hide or error
 * callback resumes the flow. finalGoToFinalScreen then ends the game, logs stats and swaps the
 * container to the ladder fragment. Fragment changes requested while the activity is not running
 * are kept as flags and replayed on the next resume.
 */
package com.synotor.qqm

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import androidx.lifecycle.lifecycleScope
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ActivityRewardsBinding
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.supers.loadingDialog
import pt.synotor.walkmebase.overrideTransition
import com.synotor.qqm.ui.fragments.FinalLadderFragment
import com.synotor.qqm.ui.fragments.FinalScreenSingleFragment
import com.synotor.qqm.ui.fragments.RewardsFragment
import com.synotor.qqm.utils.WMSoundClip
import com.synotor.wmads.WMAdManager
import com.synotor.wmads.interfaces.IWMFullscreenAd
import com.synotor.wmanalytics.WMAnalyticsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pt.synotor.walkmebase.managers.AppReviewManager
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.utils.MediaUtils

class RewardsActivity : SuperActivity(), IWMFullscreenAd {
    /**
     * Each fragment is created lazily and only once, so the contains checks below recognise an
     * instance that was already added.
     */
    private val ladderFragment by lazy { FinalLadderFragment() }
    private val rewardsFragment by lazy { RewardsFragment() }
    private val finalSingleFragment by lazy { FinalScreenSingleFragment() }

    /**
     * Makes the delayed rewards-or-skip step run on the first resume only. It is cleared again if
     * adding the rewards fragment throws.
     */
    private var didStartAnimation = false
    internal var canGoBack = false
    internal var didWatchVideo = false

    /**
     * Deferred-action flags: set when the matching fragment change could not happen, and checked
     * on the next resume.
     */
    private var willFadeOverlay = false
    private var willSwitchToLadderScreen = false
    /**
     * True when no gold was won. switchToLadderScreen then adds the ladder fragment instead of
     * replacing the rewards fragment with a fade.
     */
    private var didSkipRewards = false
    /**
     * Set in doPostCreateInit, which must run before anything that touches views, including
     * fadeInTopBar.
     */
    internal lateinit var binding: ActivityRewardsBinding

    val activityContext: Activity
        get() = this

    override fun doButtonBack() {
        if (canGoBack) super.doButtonBack()
    }

    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = ActivityRewardsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        MediaUtils.stopGameMusic(false)
    }
    override fun doPostPauseInit() {
        MediaUtils.stopFinalMusic(false)
    }

    override fun doPostResumeInit() {
        if (!didStartAnimation) {
            didStartAnimation = true

            lifecycleScope.launch(Dispatchers.IO) {

                // Waits 250 ms off the main thread, then does all fragment work back on Main.
                delay(250)

                withContext(Dispatchers.Main) {

                    // A result of zero or less skips the rewards fragment. The top bar fades in
                    // and the flow moves on as if no video was watched, so an ad may show.
                    val goldWon = GameManager.goldWonForLevel(GameManager.currentQuestionIndex)

                    if (goldWon > 0) {
                        try {
                            if (!supportFragmentManager.fragments.contains(rewardsFragment)) {
                                supportFragmentManager.beginTransaction().add(
                                    R.id.fragmentContainer, rewardsFragment, "RewardsFragment"
                                ).commit()
                            }

                        } catch (e: Exception) {
                            // Clearing the guard lets the next resume retry this whole step.
                            didStartAnimation = false
                        }
                    } else {
                        didSkipRewards = true
                        fadeInTopBar()
                        goToNextScreen(false)
                    }
                }
            }
        } else {
            // A pending overlay wins; a pending ladder switch waits for a later resume.
            if (willFadeOverlay) {
                fadeInOverlay()
            } else {
                if (willSwitchToLadderScreen) {
                    switchToLadderScreen()
                }
            }
        }
    }

    fun goToNextScreen(watchedVideo: Boolean) {
        didWatchVideo = watchedVideo
        // With no video watched, no premium flag from either manager, and ads allowed, an ad is
        // shown. The flow then continues from onFullscreenAdHide or onFullscreenAdError.
        if ((!watchedVideo) && (!PreferencesManager.isPremium()) && WMAdManager.canShowAds && (!WMAdManager.isPremium())) {
            WMAdManager.showFullscreenAd(this, this)
        } else {
            finalGoToFinalScreen()
        }
    }

    fun fadeInOverlay() {
        // When not running, the overlay is only flagged and added later from doPostResumeInit.
        if (isRunning) {
            willFadeOverlay = false
            try {
                lifecycleScope.launch(Dispatchers.Main) {
                    try {
                        lifecycleScope.launch(Dispatchers.Main) {
                            if (!supportFragmentManager.fragments.contains(finalSingleFragment)) {
                                supportFragmentManager.beginTransaction().add(
                                    R.id.fragmentOverlayContainer, finalSingleFragment, "FinalScreenSingleFragment"
                                ).commit()
                            }
                        }
                    } catch (e: Exception) {
                        willFadeOverlay = true
                    }
                }
            } catch (e: Exception) {
                willFadeOverlay = true
            }
        } else {
            willFadeOverlay = true
        }
    }

    fun finalGoToFinalScreen() {
        // Failures while ending the game or logging are swallowed so the delayed ladder switch
        // below still runs.
        try {
            GameManager.endTheGame(didWatchAd || didWatchVideo)

            val score = GameManager.score
            val currentLevel = GameManager.levelForScore(score)
            // -- bonus coins by reached level, each tier replaces the lower one --
            if (currentLevel >= 5) {
                val coinsEarned = GameManager.coinsEarned
                GameManager.coinsEarned = coinsEarned + 10
                if (currentLevel >= 10) {
                    GameManager.coinsEarned = coinsEarned + 30
                    if (currentLevel >= 15) {
                        GameManager.coinsEarned = coinsEarned + 60
                    }
                }
            }

            // Playtime is sent in whole seconds: a statsTimer 90,500 ms back gives 90.
            WMAnalyticsManager.logLevelEnd(App.user.currentLevel.toString(), PreferencesManager.getTotalGamesPlayed(), PreferencesManager.getDaysSinceInstall(), GameManager.score.toLong(), GameManager.coinsSpent.toLong(), GameManager.coinsEarned.toLong(), ((System.currentTimeMillis() - GameManager.statsTimer) / 1000L).toInt(), true,
                GameManager.didQuit, null)
            // Raises the games-played count by one.
            PreferencesManager.saveValueLongNoEnc(PreferencesManager.getTotalGamesPlayed() + 1L, "UserPrefsKeyGamesPlayed")
        } catch (ignore: Exception) {
        }

        // -- wait before switching --
        lifecycleScope.launch(Dispatchers.IO) {
            // Background audio is stopped and the ladder shown only after this wait, back on Main.
            delay(250)

            withContext(Dispatchers.Main) {
                MediaUtils.stopBg()
                switchToLadderScreen()
            }
        }
    }

    fun switchToLadderScreen() {
        if (isRunning) {
            willSwitchToLadderScreen = false
            try {
                // The check keeps a repeated call from adding the same fragment twice.
                if (!supportFragmentManager.fragments.contains(ladderFragment)) {
                    if (didSkipRewards) {
                        supportFragmentManager.beginTransaction()
                            .add(R.id.fragmentContainer, ladderFragment, "FinalLadderFragment").commit()
                    } else {
                        supportFragmentManager.beginTransaction()
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                            .replace(R.id.fragmentContainer, ladderFragment, "FinalLadderFragment").commit()
                    }
                }
            } catch (e: Exception) {
                // A failed transaction is retried on the next resume.
                willSwitchToLadderScreen = true
            }
        } else {
            willSwitchToLadderScreen = true
        }
    }

    /**
     * This override, onPause and startActivity only set AppReviewManager flags after the normal
     * behavior, and never clear them.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (!hasFocus) {
            AppReviewManager.didLoseWindowsFocus = true
        }
    }

    override fun onPause() {
        super.onPause()

        AppReviewManager.didCallOnPause = true
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)

        AppReviewManager.didCallStartActivity = true
    }

    // -- ad delegates --

    override fun onFullscreenAdShow() {
        // Read by finalGoToFinalScreen, where a watched ad counts the same as a watched video.
        didWatchAd = true
    }

    override fun onFullscreenAdHide() {
        finalGoToFinalScreen()
    }

    override fun onFullscreenAdError() {
        // An ad failure continues the flow exactly like a closed ad.
        finalGoToFinalScreen()
    }

    private var didWatchAd = false

    /** Leaves the results (the final screen's continue). */
    fun exitRewards() {
        try {
            // A failure hiding the loading dialog is ignored so finish still runs.
            loadingDialog?.get()?.hide(false)
        } catch (e: Exception) {
        }
        overrideTransition()
        finish()
    }

    companion object {
        /**
         * Maps 1, 0 and -1 to the winner, normal and lost sounds; any other value plays nothing.
         */
        fun triggerWin(level: Int) {
            when (level) {
                1 -> MediaUtils.play(WMSoundClip.Winner)
                0 -> MediaUtils.play(WMSoundClip.GameNormal)
                -1 -> MediaUtils.play(WMSoundClip.GameLost)
            }
        }
    }
}
