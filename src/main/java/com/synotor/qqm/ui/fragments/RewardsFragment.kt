/*
 * Shows a gold reward, lets the player raise it by watching a rewarded ad, and credits it when
 * they continue. onCreateView builds the binding from fragment_rewards and reads goldWon for the
 * current question, while onAttach unlocks input after 250 ms. Events from the Rive multiplier
 * animation keep currentMultiplier in step until a tap on the video button or on the animation
 * pauses it and starts an ad; super VIP users skip the ad. The ad callbacks then either multiply
 * goldWon and animate it, or resume the animation, and isUserInteractionOn gates each tap in
 * between.
 */
package com.synotor.qqm.ui.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings

import app.rive.runtime.kotlin.controllers.RiveFileController
import app.rive.runtime.kotlin.core.RiveEvent
import app.rive.runtime.kotlin.core.RiveGeneralEvent

import com.creactive.qqm.pl.R
import com.synotor.qqm.RewardsActivity
import com.synotor.qqm.fadeInTopBar
import com.synotor.qqm.databinding.ItemWatchVideoBinding
import com.synotor.qqm.databinding.PopupPauseBinding
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.views.ClickableRiveAnimationView
import com.synotor.qqm.ui.views.OvalGradientTextView
import com.synotor.wmads.interfaces.IWMRewardedAd

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.showError
import pt.synotor.walkmebase.managers.misc.VideoManager
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout

/**
 * Acts as its own click listener, Rive event listener and rewarded-ad callback, which is why this
 * instance is handed to both the animation view and VideoManager.
 */
class RewardsFragment : Fragment(), View.OnClickListener, RiveFileController.RiveEventListener, IWMRewardedAd {
    lateinit var binding: PopupPauseBinding

    var didGoldAnimation = false
    var didWatchVideo = false
    /**
     * Stays false until the onAttach coroutine runs, and is cleared whenever a tap starts an
     * action so that repeated taps are ignored until a callback turns it back on.
     */
    var isUserInteractionOn = false

    /**
     * Keeps this starting value if no multiplier event arrives before the animation is paused.
     */
    var currentMultiplier = 3.0f
    /**
     * Always true, so each check in notifyEvent depends only on the multiplier comparison.
     */
    val isAnimatingMultiplier = true

    /**
     * Replaced in onCreateView. After a rewarded ad it also includes the multiplied bonus.
     */
    var goldWon: Int = 30

    override fun getActivityContext(): Activity = requireActivity()

    override fun notifyEvent(event: RiveEvent) {
        // Only general events with these three names change the multiplier. Any other event is
        // ignored.
        when (event) {
            is RiveGeneralEvent -> when (event.name) {
                "firstMultiplierEvent" -> {

                    if (isAnimatingMultiplier && currentMultiplier != 1.5f) {
                        currentMultiplier = 1.5f
                    }
                }

                "secondMultiplierEvent" -> {

                    if (isAnimatingMultiplier && currentMultiplier != 2f) {
                        currentMultiplier = 2f
                    }
                }

                "thirdMultiplierEvent" -> {

                    if (isAnimatingMultiplier && currentMultiplier != 3f) {
                        currentMultiplier = 3f
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Waits off the main thread, then switches to Main because the top bar and the input flag
        // are touched there. lifecycleScope cancels this if the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(250)
            withContext(Dispatchers.Main) {
                (activity as? RewardsActivity)?.fadeInTopBar()
                isUserInteractionOn = true
            }
        }
    }

    override fun onClick(view: View) {
        if (!isUserInteractionOn) {
            return
        }
        MediaUtils.click()
        when (view) {
            binding.popupButton1 -> {
                isUserInteractionOn = false

                // The source tag embeds the Float, so a 2x multiplier produces
                // "RewardsMultiplier_2.0".
                App.user.addGold(goldWon.toLong(), if(didWatchVideo) "RewardsMultiplier_${currentMultiplier}" else "GameRewards")

                (activity as? RewardsActivity)?.goToNextScreen(didWatchVideo)
            }
            (binding.popupButton2 as ItemWatchVideoBinding).rootView, (binding.soundEffectsContainer as ClickableRiveAnimationView) -> {
                // Once the reward is given, taps on the animation view still reach this branch but
                // do nothing.
                if (!didWatchVideo) {
                    // The listener is removed before pausing, so later events cannot change
                    // currentMultiplier; the value showing at the tap is the one applied.
                    isUserInteractionOn = false

                    (binding.soundEffectsContainer as ClickableRiveAnimationView).removeEventListener(this@RewardsFragment)
                    (binding.soundEffectsContainer as ClickableRiveAnimationView).pause()

                    if (App.user.isSuperVip()) {
                        // The order matters: onRewardedAdHide multiplies only when didWatchVideo
                        // is already set.
                        onRewardedAdRewardGiven()
                        onRewardedAdHide()
                    } else {
                        // Passes this fragment as the IWMRewardedAd, so the ad's outcome comes
                        // back through the onRewardedAd callbacks below.
                        VideoManager.watchVideo(this@RewardsFragment, "Rewards", false)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewRoot = inflater.inflate(R.layout.fragment_rewards, container, false)

        // Looks up a required child view, failing with the resource name of the first missing one
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(viewRoot, id)
                ?: throw NullPointerException("Missing required view with ID: " + viewRoot.resources.getResourceName(id))

        val continueButton = requireChild<AppCompatButton>(R.id.continueButton)
        // The result is discarded; the call only makes inflation fail early if the layout lacks
        // this view.
        requireChild<ConstraintLayout>(R.id.goldWonContainer)
        val goldWonImageView = requireChild<AppCompatImageView>(R.id.goldWonImageView)
        val goldWonTextView = requireChild<AppCompatTextView>(R.id.goldWonTextView)
        val multiplierRiveAnimationView = requireChild<ClickableRiveAnimationView>(R.id.multiplierRiveAnimationView)
        val titleTextView = requireChild<OvalGradientTextView>(R.id.titleTextView)
        val topSpacerView = requireChild<View>(R.id.topSpacerView)
        requireChild<AlphaConstraintLayout>(R.id.userGoldContainer)
        val userGoldImageView = requireChild<AppCompatImageView>(R.id.userGoldImageView)
        val userGoldTextView = requireChild<AppCompatTextView>(R.id.userGoldTextView)
        val watchVideoButton = ItemWatchVideoBinding.bind(requireChild<View>(R.id.watchVideoButton))

        binding = PopupPauseBinding(
            viewRoot as ConstraintLayout,
            continueButton,
            goldWonImageView,
            goldWonTextView,
            multiplierRiveAnimationView,
            titleTextView,
            topSpacerView,
            userGoldImageView,
            userGoldTextView,
            watchVideoButton
        )

        // The reward depends on the current question index and overrides the default of 30.
        goldWon = GameManager.goldWonForLevel(GameManager.currentQuestionIndex)

        binding.titleTextView.text = localize(R.string.reward)
        binding.currentPointsLabelTextView.text = formatNumberV2(goldWon)
        (binding.popupButton2 as ItemWatchVideoBinding).freeGoldTextView.text = localize(R.string.multiply)
        binding.currentPointsTextView.text = formatNumberV2(App.user.goldBars)

        (binding.soundEffectsContainer as ClickableRiveAnimationView).addEventListener(this@RewardsFragment)
        (binding.popupButton2 as ItemWatchVideoBinding).rootView.setOnClickListener(this@RewardsFragment)
        (binding.soundEffectsContainer as ClickableRiveAnimationView).setOnClickListener(this@RewardsFragment)
        binding.popupButton1.setOnClickListener(this@RewardsFragment)

        return binding.root
    }

    /**
     * Unregisters from the animation so that no Rive events reach a detached fragment.
     */
    override fun onDetach() {
        (binding.soundEffectsContainer as ClickableRiveAnimationView).removeEventListener(this@RewardsFragment)

        super.onDetach()
    }

    override fun onRewardedAdShow() {
    }

    override fun onRewardedAdHide() {
        if (didWatchVideo) {
            // For example, goldWon 30 at 1.5x gives goldMultiplied 45, and goldWon becomes 75,
            // which is the base reward plus the bonus.
            val goldMultiplied = (goldWon.toFloat() * currentMultiplier).toInt()
            goldWon += goldMultiplied
            // This receives the container's on-screen x and y, which together with its size give
            // the area the gold animation uses.
            val locations = IntArray(2)
            (binding.backgroundMusicContainer as View).getLocationOnScreen(locations)
            (activity as? SuperActivity)?.doGoldAnimation2(
                requireActivity().window,
                (binding.vibrationContainer as View),
                locations[0].toFloat(),
                locations[1].toFloat(),
                (binding.backgroundMusicContainer as View).width.toFloat(),
                (binding.backgroundMusicContainer as View).height.toFloat(),
                binding.currentPointsTextView,
                goldMultiplied.toLong(),
                {
                    // Input returns only after the animation finishes. The label previews goldBars
                    // plus goldWon, the same amount popupButton1 later passes to addGold.
                    isUserInteractionOn = true
                    binding.currentPointsTextView.text = Utils.formatNumber((App.user.goldBars + goldWon).toString())
                },
                {

                },
                0,
                false,
                source = "RewardsMultiplier_${currentMultiplier}",
                isRewardMultiplier = true,
                gold_after_mult = (App.user.goldBars + goldWon)
            )
        } else {
            (binding.soundEffectsContainer as ClickableRiveAnimationView).addEventListener(this@RewardsFragment)
            (binding.soundEffectsContainer as ClickableRiveAnimationView).play()

            // The ad closed without a reward, so the listener and playback are restored and the
            // multiplier keeps moving for another try.
            isUserInteractionOn = true
        }
    }

    override fun onRewardedAdRewardGiven() {
        // Setting this flag lets onRewardedAdHide apply the multiplier. The video button is then
        // disabled and hidden, and the animation stops at the chosen multiplier.
        didWatchVideo = true

        (binding.popupButton2 as ItemWatchVideoBinding).rootView.setOnClickListener(null)
        (binding.popupButton2 as ItemWatchVideoBinding).rootView.alpha = 0f

        (binding.soundEffectsContainer as ClickableRiveAnimationView).stop()
    }

    /**
     * Re-enables input so the player can still continue with the unmultiplied reward.
     */
    override fun onRewardedAdError() {
        isUserInteractionOn = true
        showError(requireActivity(), localize(R.string.generalError), localize(R.string.error))
    }
}
