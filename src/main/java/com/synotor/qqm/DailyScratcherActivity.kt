/*
 * Runs a daily scratch-card game: nine cards are dealt from a weighted random draw, and each is
 * shown under a ScratchCardLayout. A rewarded video lets the player redeal. calculateRewards must
 * run before updateRewards, because updateRewards reads all nine entries of currentRewards by
 * index and gives each card a DailyScratchListener carrying that index. When the ad reports a
 * reward, didWatchVideo is set and the retry button loses its listener. When the ad then hides,
 * the button fades out and a new deal is drawn and shown.
 */
package com.synotor.qqm

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.creactive.qqm.pl.R
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.synotor.qqm.databinding.ActivityDailyScratchBinding
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.popups.DailyScratchRulesDialog
import com.synotor.qqm.ui.popups.InAppDialog
import com.synotor.scratchcardlayout.ui.ScratchCardLayout
import com.synotor.wmads.interfaces.IWMRewardedAd
import com.synotor.wmanalytics.WMAnalyticsManager
import java.util.Collections
import kotlin.math.roundToInt
import pt.synotor.walkmebase.utils.click
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.showError
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.misc.VideoManager
import pt.synotor.walkmebase.utils.MediaUtils

class DailyScratcherActivity : SuperActivity(), View.OnClickListener, InAppDialog.InAppDelegate, IWMRewardedAd {

    companion object {
        /**
         * Every reward a card can show; one winner is drawn from this list by its odds, and the
         * other cards are filled from the rest.
         */
        val possibleRewards = listOf(
                DailyScratchRewards.GOLD,
                DailyScratchRewards.LIFELINE_CHANGE,
                DailyScratchRewards.LIFELINE_AUDIENCE,
                DailyScratchRewards.LIFELINE_TIP,
                DailyScratchRewards.LIFELINE_REMOVE
        )
    }

    lateinit var binding: ActivityDailyScratchBinding

    /**
     * Set when a rewarded video pays out; onRewardedAdHide redeals only when it is true, and
     * nothing in this class sets it back to false.
     */
    var didWatchVideo = false
    var didWin = false
    /**
     * The nine dealt rewards; entry i belongs to card i+1 in the layout and to glowForIndex(i).
     */
    val currentRewards : ArrayList<DailyScratchRewards> = ArrayList()
    /**
     * One flag per card, rebuilt as nine false entries on every deal.
     */
    val revealedRewards : ArrayList<Boolean> = ArrayList()
    /**
     * The reward that appears three times in the current deal.
     */
    var gameReward = DailyScratchRewards.GOLD

    /**
     * Deals a new round: resets didWin and the per-card state, hides all nine glows, draws the
     * winner from the weighted pool, then fills the other six cards and shuffles all nine into
     * random positions.
     */
    fun calculateRewards() {
        this.didWin = false
        this.currentRewards.clear()
        this.revealedRewards.clear()

        for (i in 0 until 9) {
            this.revealedRewards.add(false)
            this.glowForIndex(i)?.run {
                visibility = View.INVISIBLE
            }
        }

        // A copy, so rewards can be removed during the deal without changing possibleRewards.
        var available = ArrayList<DailyScratchRewards>()
        available.addAll(possibleRewards)

        // weighted pool: each reward appears in proportion to its odds
        var weightedRewards = ArrayList<DailyScratchRewards>()
        for (rewardOption in available) {
            // Odds become integer weights out of 1000, e.g. odds 0.25 gives 250 copies. Odds below
            // 0.0005 round to zero and can never win. If every entry rounds to zero, weightedRewards is
            // empty and random() throws.
            var repeatCount = (rewardOption.odds * 1000).roundToInt()
            for (j in 0 until repeatCount) {
                weightedRewards.add(rewardOption)
            }
        }
        Collections.shuffle(weightedRewards)
        this.gameReward = weightedRewards.random()
        // Removing the winner means no other reward can reach three cards, because each of the
        // rest is capped at two.
        available.remove(this.gameReward)

        // the winning reward appears three times, every other one at most twice
        this.currentRewards.add(this.gameReward)
        this.currentRewards.add(this.gameReward)
        this.currentRewards.add(this.gameReward)

        var usage = mutableMapOf<DailyScratchRewards, Int>()
        // With five rewards, four remain after the winner; six more cards are needed and each
        // reward is capped at two, so eight slots exist and the loop ends. For example, if GOLD
        // wins, the four lifelines fill six cards, and at least two of them appear twice.
        while (this.currentRewards.size < 9) {
            var reward = available.random()
            if (usage.getOrDefault(reward, 0) < 2) {
                usage[reward] = usage.getOrDefault(reward, 0) + 1
                this.currentRewards.add(reward)
                if ((usage[reward] ?: 0) >= 2) {
                    // Dropping a reward once it reaches two keeps random() from picking it again,
                    // so every pass adds a card.
                    available.remove(reward)
                }
            }
        }
        // Spreads the three winning copies over random card positions.
        Collections.shuffle(this.currentRewards)
    }


    override fun doPostCreateInit() {
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = ActivityDailyScratchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.closeButton.setOnClickListener(this)
        binding.helpButton.setOnClickListener(this)
        binding.userGoldContainer.setOnClickListener(this)

        // Needs binding set above, because it hides glows through glowForIndex; it must also come
        // before updateRewards, which reads currentRewards[0] to [8].
        this.calculateRewards()

        updateRewards()
        // The retry button starts hidden and fully transparent; no click listener is set here, and
        // only ScratchVideoCallback's default branch attaches one.
        binding.watchVideoButton.rootView.visibility = View.INVISIBLE
        binding.watchVideoButton.rootView.alpha = 0f

        WMAnalyticsManager.logCustomEventWithName("daily_scratch_open", mapOf(
                Pair("games", PreferencesManager.totalGamesPlayed),
                Pair("days_after_install", PreferencesManager.daysSinceInstall)
        ))
    }

    /**
     * Maps card index 0 to 8 to that card's glow image; any other index gives null, which
     * calculateRewards skips through ?.run.
     */
    fun glowForIndex(index: Int): AppCompatImageView? {
        when (index) {
            0 -> {
                return binding.dailyScratch1GlowImageView
            }

            1 -> {
                return binding.dailyScratch2GlowImageView
            }

            2 -> {
                return binding.dailyScratch3GlowImageView
            }

            3 -> {
                return binding.dailyScratch4GlowImageView
            }

            4 -> {
                return binding.dailyScratch5GlowImageView
            }

            5 -> {
                return binding.dailyScratch6GlowImageView
            }

            6 -> {
                return binding.dailyScratch7GlowImageView
            }

            7 -> {
                return binding.dailyScratch8GlowImageView
            }

            8 -> {
                return binding.dailyScratch9GlowImageView
            }

            else -> {
                return null
            }
        }
    }

    override fun onClick(v: View?) {

        // Every click is ignored while userInteractionOn is false; the click sound plays only for
        // accepted clicks.
        if (userInteractionOn) {
            MediaUtils.gameMP.click()
            when (v) {
                null -> {
                }

                binding.closeButton -> {
                    doButtonBack()
                }

                binding.userGoldContainer -> {
                    WMAnalyticsManager.logCustomEventWithName("daily_scratch_gold", mapOf(
                            Pair("games", PreferencesManager.totalGamesPlayed),
                            Pair("days_after_install", PreferencesManager.daysSinceInstall)
                    ))
                    val dialog = InAppDialog(this)
                    dialog.showDialog(this)
                }

                binding.helpButton -> {
                    val dialog = DailyScratchRulesDialog(this, R.style.modalDialogStyleMatchParent)
                    dialog.isInteractionOn = true
                    dialog.showDialog(this)
                }

                // Guarded by didWatchVideo, so no second video starts once the first has paid out;
                // onRewardedAdRewardGiven also removes this listener.
                binding.watchVideoButton.rootView -> {
                    if (!didWatchVideo) {
                        WMAnalyticsManager.logCustomEventWithName("daily_scratch_video", mapOf(
                                Pair("games", PreferencesManager.totalGamesPlayed),
                                Pair("days_after_install", PreferencesManager.daysSinceInstall)
                        ))
                        VideoManager.watchVideo(this, "DailyScratcher", false, null)
                    }
                }
            }
        }
    }

    override fun onRewardedAdError() {
        showError(this, localize(R.string.generalError))
    }

    override fun onRewardedAdShow() {
    }

    override fun getActivityContext(): Activity = this

    /** Gold bought from the counter's store popup shows at once. */
    override fun onPurchaseComplete() = refreshView()

    /**
     * Only a video that paid out leads to a redeal, so closing the ad early leaves the current
     * cards as they were. The fade-out ends in ScratchVideoCallback kind 0, which hides the button
     * and sets its alpha to zero.
     */
    override fun onRewardedAdHide() {
        if (didWatchVideo) {
            WMAnalyticsManager.logCustomEventWithName("daily_scratch_video_complete", mapOf(
                    Pair("games", PreferencesManager.totalGamesPlayed),
                    Pair("days_after_install", PreferencesManager.daysSinceInstall)
            ))
            YoYo.with(Techniques.FadeOut).onEnd(ScratchVideoCallback(this, 0)).playOn(binding.watchVideoButton.rootView)
            this.calculateRewards()
            updateRewards()
        }
    }

    override fun onRewardedAdRewardGiven() {
        this.didWatchVideo = true
        // Detaching the listener keeps the retry button from starting another video.
        binding.watchVideoButton.rootView.setOnClickListener(null)
    }

    /**
     * Sets the localized labels and the user's gold count; it also runs after a purchase through
     * onPurchaseComplete.
     */
    override fun refreshView() {
        binding.dailyScratchTitleTextView.text = localize(R.string.dailyScratch)
        binding.watchVideoButton.freeGoldTextView.text = localize(R.string.tryAgain)
        binding.helpButton.contentDescription = localize(R.string.howToPlay)
        binding.closeButton.contentDescription = localize(R.string.close)

        this.binding.userGoldTextView.text = formatNumberV2(App.user.goldBars)
    }

    /**
     * Prepares one card: the scratch cover is reset and switched off while the reward image
     * beneath is swapped. It is then switched back on with a new listener bound to index.
     */
    fun updateRewardForView(view: ScratchCardLayout, img: AppCompatImageView, index: Int) {
        view.resetScratch()
        view.setScratchEnabled(false)
        val drawable = this.currentRewards[index].drawable
        img.setImageResource(drawable)
        view.setScratchEnabled(true)
        view.setScratchListener(DailyScratchListener(this, index))
    }

    /**
     * Card k in the layout takes currentRewards[k-1]; container, image and index must stay
     * matched, or a card would show another card's reward.
     */
    fun updateRewards() {
        updateRewardForView(binding.dailyScratch1Container, binding.dailyScratch1ImageView, 0)
        updateRewardForView(binding.dailyScratch2Container, binding.dailyScratch2ImageView, 1)
        updateRewardForView(binding.dailyScratch3Container, binding.dailyScratch3ImageView, 2)
        updateRewardForView(binding.dailyScratch4Container, binding.dailyScratch4ImageView, 3)
        updateRewardForView(binding.dailyScratch5Container, binding.dailyScratch5ImageView, 4)
        updateRewardForView(binding.dailyScratch6Container, binding.dailyScratch6ImageView, 5)
        updateRewardForView(binding.dailyScratch7Container, binding.dailyScratch7ImageView, 6)
        updateRewardForView(binding.dailyScratch8Container, binding.dailyScratch8ImageView, 7)
        updateRewardForView(binding.dailyScratch9Container, binding.dailyScratch9ImageView, 8)
    }

}
