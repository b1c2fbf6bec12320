/*
 * Shows the win popup for a daily challenge. A Rive gift opens, and the gold and lifeline rewards
 * pop out of it. They are credited to the user and fly into place, and the player can then close
 * the popup or watch a rewarded video to get the same rewards once more. Control runs from
 * onDialogInAnimationFinished to the Rive event in notifyEvent, then to doAnimation, and from
 * there to onClick and the rewarded-ad callbacks. The boolean fields these steps share keep each
 * stage to one run and decide whether taps count.
 */
package com.synotor.qqm.ui.popups

import android.widget.ImageView
import android.app.Activity
import android.graphics.PointF
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.core.RiveEvent
import app.rive.runtime.kotlin.core.RiveGeneralEvent
import app.rive.runtime.kotlin.controllers.RiveFileController
import com.creactive.qqm.pl.R
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.synotor.qqm.databinding.ActivityGameBinding
import com.synotor.qqm.databinding.ItemWatchVideoBinding
import com.synotor.qqm.managers.lifelines.Lifeline
import com.synotor.qqm.managers.lifelines.LifelineManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.views.OvalGradientTextView
import com.synotor.wmads.interfaces.IWMRewardedAd
import pt.synotor.walkmebase.managers.misc.VideoManager.incrementVideoWatched
import kotlin.random.Random
import pt.synotor.walkmebase.capitalized
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.misc.VideoManager
import pt.synotor.walkmebase.showError
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.animation.PopWithAlphaWithTranslateAnimator
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout
import pt.synotor.walkmebase.views.extended.AlphaImageButton

/**
 * The caller passes its own total-gold view, which is refreshed when the gold animation ends. It
 * also passes a callback that runs when the popup's out animation finishes.
 */
class DailyChallengeWinDialog(
    val activity: SuperActivity,
    private val userTotalGoldTextView: TextView,
    private val callback: () -> Unit,
) : BaseDialog(activity, R.style.modalDialogStyleMatchParentNoDim), RiveFileController.RiveEventListener, IWMRewardedAd {

    /**
     * Assigned only inside layout(). Any read before layout() has built the views throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityGameBinding

    /**
     * Gold credited by each run of doAnimation. The first run and the replay after a rewarded
     * video give 100 each, 200 in all.
     */
    val goldWon = 100L

    /**
     * Chosen once, when the dialog object is created. The icon shown, the lifeline credited and
     * the replay after a video all use this same lifeline.
     */
    private val lifelineReward: Lifeline = Lifeline.possibleRewards.random()
    /**
     * Credited on each run of doAnimation, and shown doubled with an x prefix after a rewarded
     * video.
     */
    private val lifelineRewardAmount = 1.toLong()

    /**
     * Picked at random from possibleMessages and localized once, at construction.
     */
    private val victoryMessage = possibleMessages.random().localize()

    /**
     * Set by the first deferred step in notifyEvent, so the pop animations start only once.
     */
    private var finishedAnimation = false

    /**
     * Set when the rewarded video pays out. The next time the gold animation finishes, the popup
     * closes instead of offering the video again.
     */
    var didWatchVideo = false
    /**
     * Set on the first handled "animationEnded" Rive event, after which notifyEvent ignores every
     * event.
     */
    var didOpenGift = false
    /**
     * Guards doAnimation so its rewards are credited once per run. onRewardedAdHide clears it to
     * allow the single replay.
     */
    private var didAnimation = false
    /**
     * Gates onClick. It is true only while the video and close buttons may be tapped, and false
     * again as soon as one is tapped.
     */
    var isUserInteractionOn = false

    override fun getActivityContext(): Activity = activity
    override fun onIsOpen() {}

    /**
     * Sets the "isOpen" input of "State Machine 1" on the gift's Rive view once the popup has
     * appeared. In this class the reward sequence then starts only from the Rive event received in
     * notifyEvent.
     */
    override fun onDialogInAnimationFinished() {
        (binding.questionInnerFragmentContainer as RiveAnimationView).setBooleanState("State Machine 1", "isOpen", true)
    }

    /**
     * Names the same layout that layout() inflates by hand.
     */
    override fun getLayoutId(): Int {
        return R.layout.popup_daily_challenge_win
    }

    /**
     * Inflates the popup without a parent and builds the binding from its views by hand.
     */
    override fun layout(): View {
        val view = layoutInflater.inflate(R.layout.popup_daily_challenge_win, null, false)
        // Every required view is looked up in order; the first missing one is reported
        var missingId = R.id.addGoldButton
        // The return root statement leaves layout() itself. The throw after this block is reached
        // only when a lookup returns null and return@bind exits early.
        run bind@{
            // This view and the other lookups whose results are not stored are only checked for
            // presence; the binding does not keep them.
            ViewBindings.findChildViewById<AlphaImageButton>(view, R.id.addGoldButton) ?: return@bind
            missingId = R.id.bottomBarContainer
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.bottomBarContainer) ?: return@bind
            missingId = R.id.closeButton
            val closeButton = ViewBindings.findChildViewById<AlphaImageButton>(view, R.id.closeButton) ?: return@bind
            missingId = R.id.contentContainer
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.contentContainer) ?: return@bind
            missingId = R.id.goldAmountTextView
            val goldAmountTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.goldAmountTextView) ?: return@bind
            missingId = R.id.lifelineAmountTextView
            val lifelineAmountTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.lifelineAmountTextView) ?: return@bind
            missingId = R.id.lifelineImageView
            val lifelineImageView = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.lifelineImageView) ?: return@bind
            missingId = R.id.popupMessageTextView
            val popupMessageTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.popupMessageTextView) ?: return@bind
            missingId = R.id.popupTitleTextView
            val popupTitleTextView = ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.popupTitleTextView) ?: return@bind
            missingId = R.id.reward1Container
            val reward1Container = ViewBindings.findChildViewById<LinearLayout>(view, R.id.reward1Container) ?: return@bind
            missingId = R.id.reward1RiveAnimationView
            val reward1RiveAnimationView = ViewBindings.findChildViewById<RiveAnimationView>(view, R.id.reward1RiveAnimationView) ?: return@bind
            missingId = R.id.reward2Container
            val reward2Container = ViewBindings.findChildViewById<LinearLayout>(view, R.id.reward2Container) ?: return@bind
            missingId = R.id.reward2RiveAnimationView
            val reward2RiveAnimationView = ViewBindings.findChildViewById<RiveAnimationView>(view, R.id.reward2RiveAnimationView) ?: return@bind
            missingId = R.id.rewardRiveAnimationView
            val rewardRiveAnimationView = ViewBindings.findChildViewById<RiveAnimationView>(view, R.id.rewardRiveAnimationView) ?: return@bind
            missingId = R.id.space3
            ViewBindings.findChildViewById<Space>(view, R.id.space3) ?: return@bind
            missingId = R.id.userGoldContainer
            ViewBindings.findChildViewById<AlphaConstraintLayout>(view, R.id.userGoldContainer) ?: return@bind
            missingId = R.id.userGoldImageView
            val userGoldImageView = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.userGoldImageView) ?: return@bind
            missingId = R.id.userGoldTextView
            val userGoldTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.userGoldTextView) ?: return@bind
            missingId = R.id.watchVideoButton
            val watchVideoButton = ViewBindings.findChildViewById<View>(view, R.id.watchVideoButton) ?: return@bind
            // The watch-video button is wrapped in its own ItemWatchVideoBinding, built from the
            // button view.
            val watchVideoBinding = ItemWatchVideoBinding.bind(watchVideoButton)
            // This cast throws ClassCastException if the layout's root is not a ConstraintLayout.
            val root = view as ConstraintLayout
            // The arguments are positional, so their order must match the binding constructor's
            // parameters exactly.
            binding = ActivityGameBinding(
                root,
                closeButton,
                goldAmountTextView,
                lifelineAmountTextView,
                lifelineImageView,
                popupMessageTextView,
                popupTitleTextView,
                reward1Container,
                reward1RiveAnimationView,
                reward2Container,
                reward2RiveAnimationView,
                rewardRiveAnimationView,
                userGoldImageView,
                userGoldTextView,
                watchVideoBinding
            )
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Fills texts, the reward icon and the gift's event listener from binding, so it needs
     * layout() to have run first. The reward containers, the watch-video button and the close view
     * start fully transparent, and the two buttons have no click listeners. Nothing can be seen or
     * tapped before the sequence reveals it.
     */
    override fun onBuildLayout() {
        (binding.lifeline2Container as TextView).text = R.string.wellDone.localize().lowercase().capitalized()
        (binding.lifeline1Container as TextView).text = victoryMessage
        (binding.timerProgressBar as TextView).text = App.user.goldBars.formatNumberV2()

        (binding.questionInnerFragmentContainer as RiveAnimationView).addEventListener(this@DailyChallengeWinDialog)

        // Shows goldWon as formatted by formatNumberV2. onRewardedAdRewardGiven later replaces
        // this with the doubled amount prefixed by x.
        binding.timeTrialTimerTextView.text = goldWon.formatNumberV2()
        // Shows the lifeline amount, 1. After a rewarded video it is replaced by the doubled
        // value, 2, with an x prefix.
        binding.userGoldTextView.text = lifelineRewardAmount.formatNumberV2()
        (binding.pauseButton as ImageView).setImageResource(lifelineReward.drawableId)

        (binding.userGoldContainer as ItemWatchVideoBinding).freeGoldTextView.text = R.string.doubleReward.localize()

        (binding.userGoldContainer as ItemWatchVideoBinding).rootView.alpha = 0f
        (binding.userGoldContainer as ItemWatchVideoBinding).rootView.setOnClickListener(null)

        (binding.lifeline3Container as View).alpha = 0f
        // The gold reward container stays hidden until its pop animation in notifyEvent starts.
        binding.lifelineGridContainer.alpha = 0f

        (binding.animatedGoldUsedTextView as View).alpha = 0f
        (binding.animatedGoldUsedTextView as View).setOnClickListener(null)
        (binding.animatedGoldUsedTextView as View).contentDescription = R.string.close.localize()
    }

    /**
     * Credits the lifeline and gold rewards, then flies their icons from timeTrialGroup to the
     * reward containers. It first runs when the gold pop in notifyEvent ends, and again from
     * onRewardedAdHide. Each run credits the full amounts again.
     */
    private fun doAnimation() {
        // Without this guard, a repeated call would credit the rewards twice.
        if (didAnimation) return
        didAnimation = true

        // getLocationOnScreen fills index 0 with x and index 1 with y of a view's top-left corner.
        // These, with the view's width and height, give the target area of each flight.
        val goldRewardLocation = IntArray(2)
        val lifelineRewardLocation = IntArray(2)

        val goldRewardContainer = binding.lifelineGridContainer
        val lifelineRewardContainer = binding.lifeline3Container as View
        val startingBtn = binding.timeTrialGroup

        goldRewardContainer.getLocationOnScreen(goldRewardLocation)
        lifelineRewardContainer.getLocationOnScreen(lifelineRewardLocation)

        activity.apply {
            if (lifelineRewardAmount > 0) {
                // Added before the animation starts, so the lifeline is stored whether or not the
                // animation completes.
                LifelineManager.addLifeline(lifeline = lifelineReward, amount = lifelineRewardAmount, "DailyChallenge")
                // Each call of the two timing lambdas returns a new random float: the first from
                // 0.0025 up to 0.01, the second from 0.01 up to 0.03.
                doRewardAnimation(
                    window = this@DailyChallengeWinDialog.window!!,
                    startButton = startingBtn,
                    endX = lifelineRewardLocation[0].toFloat(),
                    endY = lifelineRewardLocation[1].toFloat(),
                    endWidth = lifelineRewardContainer.width.toFloat(),
                    endHeight = lifelineRewardContainer.height.toFloat(),
                    amount = lifelineRewardAmount,
                    doOnEachPie = { Random.nextDouble(0.0025, 0.01).toFloat() },
                    doOnPiesFinished = { Random.nextDouble(0.01, 0.03).toFloat() },
                    imageSrc = lifelineReward.drawableId,
                    backgroundColorSrc = R.color.blueSurfacePopUp
                )
            }

            // The gold animation only flies the bars: the gold is credited here, before it.
            App.user.addGold(goldWon, "DailyChallenge")
            // The anchor is the popup's own gold total, which onBuildLayout filled from
            // App.user.goldBars before this credit.
            doGoldAnimation2(
                window = this@DailyChallengeWinDialog.window!!,
                startButton = startingBtn,
                endX = goldRewardLocation[0].toFloat(),
                endY = goldRewardLocation[1].toFloat(),
                endWidth = goldRewardContainer.width.toFloat(),
                endHeight = goldRewardContainer.height.toFloat(),
                anchorView = (binding.timerProgressBar as TextView),
                amount = goldWon,
                doAtPartialPurchase = {},
                doAtFinished = {
                    userTotalGoldTextView.text = App.user.goldBars.formatNumberV2()
                    if (didWatchVideo) {
                        // This is the second run, after a rewarded video, so the popup closes
                        // instead of offering the video again.
                        cancel()
                    } else {
                        // Taps are allowed from here, but each button gets its click listener only
                        // when its own animation ends. So onClick sees a button no earlier than
                        // that.
                        isUserInteractionOn = true
                        // Zooms the watch-video button in over 500 ms, starting from full
                        // transparency.
                        YoYo.with(Techniques.ZoomIn)
                            .duration(500)
                            .onStart {
                                (binding.userGoldContainer as ItemWatchVideoBinding).rootView.alpha = 0f
                            }
                            .onEnd {
                                (binding.userGoldContainer as ItemWatchVideoBinding).rootView.setOnClickListener(this@DailyChallengeWinDialog)
                            }
                            .playOn((binding.userGoldContainer as ItemWatchVideoBinding).rootView)

                        // Fades the close view in over the same 500 ms, in parallel with the zoom.
                        YoYo.with(Techniques.FadeIn)
                            .duration(500)
                            .onStart {
                                (binding.animatedGoldUsedTextView as View).alpha = 0f
                            }
                            .onEnd {
                                (binding.animatedGoldUsedTextView as View).setOnClickListener(this@DailyChallengeWinDialog)
                            }
                            .playOn((binding.animatedGoldUsedTextView as View))
                    }
                }
            )
        }
    }

    /**
     * Receives events from the gift's Rive view. Only the first RiveGeneralEvent named
     * "animationEnded" is handled. It pops both reward containers out of the gift and, when the
     * gold pop ends, starts doAnimation.
     */
    override fun notifyEvent(event: RiveEvent) {
        if (didOpenGift) return
        if (event is RiveGeneralEvent) {
            when (event.name) {
                "animationEnded" -> {
                    // Set before the deferred work, so events arriving in the meantime return at
                    // the first check.
                    didOpenGift = true

                    // The pop work is handed to Utils.runAfterDelay with a zero delay.
                    // finishedAnimation lets the inner step run once even if this outer step runs
                    // again.
                    Utils.runAfterDelay(0L) {
                        if (finishedAnimation) return@runAfterDelay

                        finishedAnimation = true
                        Utils.runAfterDelay(0L) {
                            // The three views are measured here, inside the deferred step, and not
                            // when the event arrives.
                            val giftLocation = IntArray(2)
                            val lifelineRewardLocation = IntArray(2)
                            val goldRewardLocation = IntArray(2)

                            val giftView = binding.questionInnerFragmentContainer
                            val lifelineRewardContainer = binding.lifeline3Container as View
                            val goldRewardContainer = binding.lifelineGridContainer

                            giftView.getLocationOnScreen(giftLocation)
                            lifelineRewardContainer.getLocationOnScreen(lifelineRewardLocation)
                            goldRewardContainer.getLocationOnScreen(goldRewardLocation)

                            // Each PointF holds a view's on-screen centre. Subtracting gives the
                            // translation that places the container over the gift's centre.
                            // Example: gift centre (540, 800) and container centre (540, 1200) give
                            // a translation of (0, -400).
                            val giftPos = PointF(giftLocation[0].toFloat() + giftView.width / 2f, giftLocation[1].toFloat() + giftView.height / 2f)
                            val lifelineRewardPos = PointF(lifelineRewardLocation[0].toFloat() + lifelineRewardContainer.width / 2f, lifelineRewardLocation[1].toFloat() + lifelineRewardContainer.height / 2f)
                            val goldRewardPos = PointF(goldRewardLocation[0].toFloat() + goldRewardContainer.width / 2f, goldRewardLocation[1].toFloat() + goldRewardContainer.height / 2f)
                            lifelineRewardPos.x = giftPos.x - lifelineRewardPos.x
                            lifelineRewardPos.y = giftPos.y - lifelineRewardPos.y

                            goldRewardPos.x = giftPos.x - goldRewardPos.x
                            goldRewardPos.y = giftPos.y - goldRewardPos.y

                            // The lifeline pop and the gold pop below both last 750 ms and start
                            // together. Each ends at the container's own place in the layout.
                            YoYo.with(
                                PopWithAlphaWithTranslateAnimator(
                                    peakScale = 1.2f,
                                    y = lifelineRewardPos.y,
                                    x = lifelineRewardPos.x
                                )
                            )
                                .duration(750)
                                .onStart {
                                    // Starts invisible at the gift's position, so the pop appears
                                    // to come out of the gift.
                                    (binding.lifeline3Container as View).alpha = 0f
                                    (binding.lifeline3Container as View).translationY = lifelineRewardPos.y
                                    (binding.lifeline3Container as View).translationX = lifelineRewardPos.x
                                }
                                .onEnd {
                                    (binding.lifeline4Container as View).visibility = View.VISIBLE
                                }
                                .playOn((binding.lifeline3Container as View))

                            YoYo.with(
                                PopWithAlphaWithTranslateAnimator(
                                    peakScale = 1.2f,
                                    y = goldRewardPos.y,
                                    x = goldRewardPos.x
                                )
                            )
                                .duration(750)
                                .onStart {
                                    // Like the lifeline container, the gold container is hidden
                                    // and placed at the gift's centre before its pop starts.
                                    binding.lifelineGridContainer.alpha = 0f
                                    binding.lifelineGridContainer.translationY = goldRewardPos.y
                                    binding.lifelineGridContainer.translationX = goldRewardPos.x
                                }
                                .onEnd {
                                    binding.questionFragmentContainer.visibility = View.VISIBLE

                                    // doAnimation waits only for the end of the gold pop. The
                                    // lifeline pop has the same length but is not waited on.
                                    doAnimation()
                                }
                                .playOn(binding.lifelineGridContainer)
                        }
                    }
                }
            }
        }
    }

    /**
     * super.onClick runs for every tap, even while isUserInteractionOn is false.
     */
    override fun onClick(view: View) {
        super.onClick(view)

        if (!isUserInteractionOn) return

        when {
            // The watch-video root is matched by object identity; the close view below is matched
            // by id.
            view.equals((binding.userGoldContainer as ItemWatchVideoBinding).rootView) -> {
                // Turned off before the ad, so a second tap cannot start another video.
                // onRewardedAdError turns it back on, and so does onRewardedAdHide when no reward
                // was given.
                isUserInteractionOn = false

                VideoManager.watchVideo(
                    adListener = this@DailyChallengeWinDialog,
                    analyticsPositionName = "DailyChallenge",
                    false,
                ) {
                    // This completion lambda also sets didWatchVideo, as onRewardedAdRewardGiven
                    // does.
                    didWatchVideo = true
                }
            }

            view.id == (binding.animatedGoldUsedTextView as View).id -> {
                isUserInteractionOn = false
                // Taps stay off while the popup closes; the callback runs from
                // onDialogOutAnimationFinished.
                cancel()
            }
        }
    }

    /**
     * Runs callback before realCancel. An exception from either is printed and not rethrown, and
     * if callback throws, realCancel is skipped.
     */
    override fun onDialogOutAnimationFinished() {
        try {
            callback()
            realCancel()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onRewardedAdRewardGiven() {
        // Only the labels are doubled here. The extra gold and lifeline are credited when
        // onRewardedAdHide reruns doAnimation. For example, the label for goldWon of 100 shows the
        // doubled 200, which the second credit of 100 brings the total to.
        binding.timeTrialTimerTextView.text = "x${(goldWon * 2).formatNumberV2()}"
        binding.userGoldTextView.text = "x${(lifelineRewardAmount * 2).formatNumberV2()}"
        didWatchVideo = true
        incrementVideoWatched()
    }

    override fun onRewardedAdError() {
        // No reward was given, so taps come back and the player can try the video again or close
        // the popup.
        isUserInteractionOn = true
        showError(activity, R.string.generalError.localize())
    }

    override fun onRewardedAdShow() {}

    /**
     * Only a rewarded watch replays the reward. Clearing didAnimation lets doAnimation add the
     * lifeline and run the gold animation again. Because didWatchVideo is now set, it then closes
     * the dialog. An ad closed before its reward gives the taps back.
     */
    override fun onRewardedAdHide() {
        if (didWatchVideo) {
            didAnimation = false
            doAnimation()
        } else isUserInteractionOn = true
    }

    /**
     * Holds the five string resources from which each popup picks its victoryMessage, each equally
     * likely.
     */
    companion object {
        val possibleMessages = listOf(
            R.string.challengeVictoryText1,
            R.string.challengeVictory2,
            R.string.challengeVictory3,
            R.string.challengeVictory4,
            R.string.challengeVictory5,
        )
    }
}
