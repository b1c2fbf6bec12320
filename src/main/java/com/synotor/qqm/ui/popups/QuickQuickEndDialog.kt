/*
 * Shows the end-of-round dialog for a quick quiz and reports the player's choice to the caller's
 * callback as a QuickQuizEndAction. onBuildLayout picks one of two layouts from goldWon. With zero
 * gold it shows a retry message and accepts taps at once. Otherwise it shows the reward and keeps
 * taps blocked until the gold animation started from onDialogInAnimationFinished completes. The
 * userInteractionOn flag is the shared gate: actions clear it, and the animation, ad and error
 * paths set it again. The dialog is its own rewarded-ad listener, so the ad callbacks decide
 * whether a second credit and a second animation run.
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View

import com.creactive.qqm.pl.R
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.synotor.qqm.QuickQuizLevelsActivity
import com.synotor.qqm.supers.incrementVideoWatched
import com.synotor.qqm.databinding.PopupQuickQuizEndBinding
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.wmads.interfaces.IWMRewardedAd

import java.util.Locale

import pt.synotor.walkmebase.capitalized
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.misc.VideoManager
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.dialogs.PopUp

/**
 * goldWon decides the layout and is also the amount credited again when a rewarded video pays out.
 */
class QuickQuickEndDialog(val activity: QuickQuizLevelsActivity, val goldWon: Int, private val callback: (QuickQuizEndAction) -> Unit) : BaseDialog(activity, R.style.modalDialogStyleMatchParent), IWMRewardedAd {
    private lateinit var binding: PopupQuickQuizEndBinding
    /**
     * Keeps the entry gold animation to one run even if the in-animation callback fires again.
     */
    private var didAnimation = false
    /**
     * Set only by onRewardedAdRewardGiven; onRewardedAdHide reads it to tell a rewarded video from
     * one closed early.
     */
    private var didWatchVideo = false
    /**
     * Gate for every tap in onClick; false while an animation, ad or delayed action is pending, so
     * a second tap cannot start a second action.
     */
    private var userInteractionOn = false

    override fun getActivityContext(): Activity {
        return activity
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_quick_quiz_end
    }

    override fun layout(): View {
        val view = layoutInflater.inflate(R.layout.popup_quick_quiz_end, null, false)
        // The other methods read views through this lateinit binding, and reading it before this
        // assignment throws.
        binding = PopupQuickQuizEndBinding.bind(view)
        return binding.root
    }

    override fun onBuildLayout() {
        // Lowercased with Locale.ROOT so the result does not depend on the device locale, then
        // passed to capitalized.
        binding.titleTextView.text = localize(R.string.wellDone).lowercase(Locale.ROOT).capitalized
        if (goldWon == 0) {
            // There is no reward to animate, so taps are allowed at once; the Rive view stays
            // visible for the happy state set in onClick.
            userInteractionOn = true
            binding.messageTextView.text = localize(R.string.notThisTimeTryAgain)
            binding.watchVideoButton.root.visibility = View.GONE
            binding.rewardContainer.visibility = View.GONE
            binding.userGoldContainer.visibility = View.GONE
            binding.popupButton1.text = localize(R.string.tryAgain)
        } else {
            binding.rewardRiveAnimationView.visibility = View.GONE
            binding.messageTextView.visibility = View.GONE
            binding.rewardAmountTextView.text = goldWon.formatNumberV2()
            binding.watchVideoButton.freeGoldTextView.text = localize(R.string.doubleReward)
            // Only the reward layout wires the video button; with zero gold it is hidden and never
            // gets a listener.
            binding.watchVideoButton.root.setOnClickListener(this)
            binding.popupButton1.text = localize(R.string.play)
            binding.userGoldTextView.text = App.user.goldBars.formatNumberV2()
        }
        binding.popupButton2.text = localize(R.string.viewGame)
        binding.closeButton.contentDescription = localize(R.string.close)
        binding.popupButton1.setOnClickListener(this)
        binding.popupButton2.setOnClickListener(this)
        binding.closeButton.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        if (userInteractionOn) {
            when {
                view.equals(binding.closeButton) -> {
                    userInteractionOn = false
                    // Close only starts hiding; the CLOSE callback fires later from
                    // onDialogOutAnimationFinished.
                    super.cancel()
                }

                view.equals(binding.popupButton1) -> {
                    userInteractionOn = false
                    if (goldWon == 0) {
                        binding.rewardRiveAnimationView.setBooleanState(
                            "State Machine 1",
                            "isHappy",
                            true
                        )
                        // give the happy animation time to play before restarting
                        Utils.runAfterDelay(1000) {
                            callback(QuickQuizEndAction.PLAY)
                            dismiss()
                        }
                    } else {
                        callback(QuickQuizEndAction.PLAY)
                        dismiss()
                    }
                }

                view.equals(binding.popupButton2) -> {
                    // VIEW_GAME leaves userInteractionOn set and does not dismiss, so this button
                    // can be pressed again.
                    callback(QuickQuizEndAction.VIEW_GAME)
                }

                view.equals(binding.watchVideoButton.root) -> {
                    userInteractionOn = false
                    // The listener is removed so the button cannot start a second video;
                    // onRewardedAdHide puts it back only when no reward was given.
                    binding.watchVideoButton.root.setOnClickListener(null)
                    VideoManager.watchVideo(this, "Quick Quiz Double", false)
                }

                else -> return
            }
            // Reached only for the four known views, because the else branch returns before the
            // base handler.
            super.onClick(view)
        }
    }

    override fun onDialogInAnimationFinished() {
        // Example: goldWon 50 runs the gold animation once on open, while goldWon 0 never animates
        // here.
        if (!didAnimation && goldWon > 0) {
            didAnimation = true
            doAnimation(false)
        }
    }

    override fun onDialogOutAnimationFinished() {
        try {
            // The callback runs before realCancel; an exception from either is printed and
            // swallowed.
            callback(QuickQuizEndAction.CLOSE)
            realCancel()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onIsOpen() {

    }

    override fun onRewardedAdError() {
        PopUp.show(activity)
        PopUp.setTitle(localize(R.string.error))
        PopUp.setMessage(localize(R.string.generalError))
        PopUp.setTextAndListenerForButton(localize(R.string.ok)) {
            // The shared PopUp is torn down by hand unless lockHide is set; taps on this dialog
            // are re-enabled either way.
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

    override fun onRewardedAdHide() {
        if (didWatchVideo) {
            // After a paid video, the video button fades out over 250 ms and the gold animation
            // runs again with the video label.
            YoYo.with(Techniques.FadeOut).duration(250).playOn(binding.watchVideoButton.root)
            doAnimation(true)
        } else {
            // The video was closed without a reward, so the button and taps are restored and the
            // player can try again.
            binding.watchVideoButton.root.setOnClickListener(this)
            userInteractionOn = true
        }
    }

    override fun onRewardedAdRewardGiven() {
        didWatchVideo = true
        // Credits goldWon a second time, which doubles the reward: 50 won plus 50 from the video
        // gives 100.
        App.user.addGold(goldWon, "Quick Quiz Video")
        incrementVideoWatched()
    }

    override fun onRewardedAdShow() {

    }

    fun doAnimation(fromVideo: Boolean) {
        // The reward image's on-screen position and size, the user gold image and text view, and
        // the amount are handed to doGoldAnimation2.
        val imageLocation = intArrayOf(0, 0)
        val image = binding.rewardImageView
        val userImageStartLocation = binding.userGoldImageView
        image.getLocationOnScreen(imageLocation)

        if (activity != null) {
            SuperActivity.doGoldAnimation2(
                activity,
                window!!,
                userImageStartLocation,
                imageLocation[0].toFloat(),
                imageLocation[1].toFloat(),
                image.width.toFloat(),
                image.height.toFloat(),
                binding.userGoldTextView,
                goldWon.toLong(),
                {
                    // On completion the shown balance is refreshed from App.user and taps open
                    // again; in the reward layout this is where taps first become possible.
                    binding.userGoldTextView.text = App.user.goldBars.formatNumberV2()
                    userInteractionOn = true
                },
                {},
                0,
                true,
                if (fromVideo) "Quick Quiz Video" else "Quick Quiz"
            )
        } else {
            userInteractionOn = true
        }
    }

    /**
     * CLOSE comes from the out animation, PLAY from popupButton1 and VIEW_GAME from popupButton2.
     */
    enum class QuickQuizEndAction {
        CLOSE,
        PLAY,
        VIEW_GAME
    }
}
