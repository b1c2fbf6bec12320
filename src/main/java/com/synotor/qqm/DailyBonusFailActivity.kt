/*
 * Shows the daily challenge loss screen and offers a retry through a rewarded video. A click on
 * the retry button locks input and starts the video through VideoManager. The rewarded-ad
 * callbacks then either start a new classic game or unlock input again. The didWatchVideo flag,
 * set when the reward is given, decides which of these happens when the ad is hidden.
 */
package com.synotor.qqm

import android.content.pm.ActivityInfo
import android.view.View

import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.PopupDailyChallengeLossBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.AnalyticsWrapper
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.dailymanagers.DailyChallengeManager
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.supers.loadingDialog
import android.app.Activity
import com.synotor.wmads.interfaces.IWMRewardedAd

import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.misc.VideoManager
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.dialogs.PopUp

class DailyBonusFailActivity : SuperActivity(), View.OnClickListener, IWMRewardedAd {

    lateinit var binding: PopupDailyChallengeLossBinding
    /**
     * Only onRewardedAdRewardGiven sets this; onRewardedAdHide reads it to tell a rewarded view
     * from one closed early.
     */
    var didWatchVideo = false

    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        binding = PopupDailyChallengeLossBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.closeButton.setOnClickListener(this)
        // The listener sits on rootView, so onClick must match against rootView and not the
        // binding itself.
        binding.watchVideoButton.rootView.setOnClickListener(this)

        AnalyticsWrapper.sendEvent("DailyChallenge", "Fail", "")
        // Once retry has been used, canWatchVideo is false and the button stays hidden.
        binding.watchVideoButton.rootView.visibility = if (!DailyChallengeManager.canWatchVideo) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View) {
        // Clicks are dropped while a video or error pop-up is pending; the ad callbacks set this
        // back to true.
        if (!userInteractionOn) return
        MediaUtils.click()

        when (v) {
            binding.closeButton -> doButtonBack()
            binding.watchVideoButton.rootView -> {
                userInteractionOn = false
                VideoManager.watchVideo(this, "Daily Challenge Fail", false)
            }
        }
    }

    override fun refreshView() {
        binding.popupMessageTextView.text = R.string.notThisTimeDescription.localize()
        binding.popupTitleTextView.text = R.string.notThisTime.localize()
        binding.watchVideoButton.freeGoldTextView.text = R.string.tryAgain.localize()

        binding.closeButton.contentDescription = R.string.close.localize()
    }

    override fun onRewardedAdShow() {
    }

    override fun getActivityContext(): Activity = this

    override fun onRewardedAdRewardGiven() {
        didWatchVideo = true
        DailyChallengeManager.incrementVideoWatched()
    }

    override fun onRewardedAdHide() {
        if (didWatchVideo) {
            binding.rewardRiveAnimationView.setBooleanState("State Machine 1", "isHappy", true)
            // The one-second delay lets the happy animation play before the screen changes.
            Utils.runAfterDelay(1000) {
                DailyChallengeManager.canWatchVideo = false
                // Clears the category to -1 and selects classic mode before GameManager.init, so
                // the retry starts as a classic game.
                PreferencesManager.selectedGameCategory = -1
                PreferencesManager.selectedGameMode = GameMode.CLASSIC

                showLoadingDialog(this)
                // Once init completes, this hides the loading dialog, opens GameActivity and
                // closes this screen.
                GameManager.init(this, true, false) {
                    // Failures while hiding the loading dialog are ignored
                    try {
                        loadingDialog?.get()?.hide(false)
                    } catch (e: Exception) {
                    }

                    startActivity(GameActivity::class.java)
                    finish()
                }
            }
        } else {
            // No reward was given, so the buttons are re-enabled to allow another try or closing.
            userInteractionOn = true
        }
    }

    override fun onRewardedAdError() {
        PopUp.show(this)
        PopUp.setTitle(R.string.error.localize())
        PopUp.setMessage(R.string.generalError.localize())
        PopUp.setTextAndListenerForButton(R.string.ok.localize(), { onErrorPopUpOk() }, 1)
    }

    private fun onErrorPopUpOk() {
        // The pop-up is dismissed only when it is not locked, but input is unlocked in both cases.
        if (!PopUp.lockHide) {
            try {
                PopUp.pw?.cancel()
                PopUp.pw = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            PopUp.isOpen = false
        }
        userInteractionOn = true
    }
}
