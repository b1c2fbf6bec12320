/*
 * Shows the end-of-match summary for one multiplayer challenge, read from the shared companion
 * field `game`. The screen holds both players' scores and profiles, the result label, the gold
 * earned, and a seven-day countdown while the opponent still has to play. It also offers buttons
 * to rematch, review, chat, view the opponent's history or profiles, buy gold, or watch a rewarded
 * video for double gold. doPostCreateInit wires the listeners and builds waiting games at once;
 * finished games are built in doPostResumeInit. buildScreen sets the outcome flags, and once views
 * are measured it triggers the win gold animation and fillGoldInfo, which calls calculateWinGold
 * to set the reward and the canPlayAgain gate. The rewarded-ad callbacks then pay
 * goldAmountForText a second time after a video.
 */
package com.synotor.qqm

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.synotor.qqm.databinding.ItemTopBarBinding
import com.creactive.qqm.pl.R
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.synotor.qqm.databinding.ActivityGameBinding
import com.synotor.qqm.databinding.ItemWatchVideoBinding
import com.synotor.qqm.databinding.PopupPauseBinding
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.managers.parse.History
import com.synotor.qqm.managers.parse.ParseManager
import com.synotor.qqm.managers.parse.UserGame
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.supers.loadingDialog
import com.synotor.qqm.supers.show
import com.synotor.qqm.managers.parse.challengeUser
import com.synotor.qqm.managers.parse.historyForUser
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.utils.MediaUtils
import com.synotor.qqm.tasks.SyncUserTask
import com.synotor.qqm.ui.popups.InAppDialog
import com.synotor.qqm.ui.popups.InAppDialog.InAppDelegate
import com.synotor.wmads.interfaces.IWMRewardedAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pt.synotor.api.enums.ErrorCode
import pt.synotor.walkmebase.colorForId
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.misc.VideoManager
import pt.synotor.walkmebase.showError
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.utils.formatTime
import pt.synotor.walkmebase.views.animation.FadeOutWithFinalAlphaAnimator
import pt.synotor.walkmebase.views.dialogs.LoadingDialog
import pt.synotor.walkmebase.views.dialogs.PopUp
import pt.synotor.walkmebase.views.extended.AlphaConstraintLayout
import pt.synotor.walkmebase.views.extended.LetterImageView

class MPSummaryActivity : SuperActivity(), View.OnClickListener, InAppDelegate,
    IWMRewardedAd {
    /**
     * Must be set by the caller before this activity starts. Every method reads it, and the ones
     * that check it finish the activity when it is null. The history callback in onClick also
     * writes the fetched history back onto its opponent.
     */
    companion object {
        @JvmField
        var game: UserGame? = null
    }

    /**
     * Set only in doPostCreateInit, for games neither ended nor cancelled. When true, the opponent
     * score shows the countdown (or "-"), the rematch button works whatever canPlayAgain says, and
     * doPostResumeInit skips rebuilding.
     */
    private var isWaitingForGameEnd = false
    /**
     * Epoch milliseconds at which the countdown reaches zero: the challenge's createdAt plus seven
     * days.
     */
    private var endTime = 0L
    /**
     * Keeps updateTime queuing its next tick. It is cleared once endTime has passed and in
     * onDestroy.
     */
    private var isTimerRunning = false
    /**
     * Stops the win gold animation from being started again when buildScreen runs on a later
     * resume.
     */
    private var didPopUpAnimation = false
    /**
     * The outcome flags on this and the next two lines are set by buildScreen from the scores,
     * seen from this user's side. fillGoldInfo reads them to pick the label, the colour and the
     * reward.
     */
    private var user1Win = false
    private var user2Win = false
    private var usersDraw = false
    /**
     * Set only when the rewarded ad grants its reward. onRewardedAdHide pays the double gold only
     * if this is true.
     */
    private var didWatchVideo = false
    /**
     * Gates the rematch button. A tap clears it so repeated taps do nothing until the no-internet
     * popup's OK or the double-gold callback sets it back.
     */
    private var canPlayAgain = false
    /**
     * Total gold shown as "+N", and the amount passed to both gold animations and added again for
     * the video.
     */
    private var goldAmountForText = 0
    /**
     * Only the level bonus part of the reward, either 30 or 0. It decides whether the
     * double-reward offer stays and whether play is blocked.
     */
    private var goldAmount = 0
    private var gameCancelled = false
    /**
     * Set when the video button is tapped. From then on refreshView stops overwriting the gold
     * balance text view, which is also the view handed to doGoldAnimation2.
     */
    private var isVideo = false
    /**
     * Always true, so doPostResumeInit depends only on isWaitingForGameEnd.
     */
    private val doWinnerAnimation = true
    /**
     * Set when a win's gold was already received. doGoldAnimation's callback copies it into
     * didPopUpAnimation.
     */
    private var didWinnerAnimation = false
    private lateinit var binding: ActivityGameBinding
    private var pulseAnimation: YoYo.YoYoString? = null
    /**
     * Holds the endless pulse on the video button, started after the win gold animation. It is
     * stopped in onDestroy.
     */
    private var pulseAnimationGold: YoYo.YoYoString? = null

    /**
     * Wraps updateTime so that each tick can hand itself to Utils.runInBackground for the next
     * one.
     */
    private val _timerRunnable = Runnable {
        updateTime()
    }

    override fun getActivityContext(): Activity {
        return this
    }

    /**
     * Locks portrait, inflates the layout and attaches this activity as click listener to every
     * button before the game check. A null game finishes the activity without building anything.
     */
    override fun doPostCreateInit() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        binding = ActivityGameBinding.inflateMultiplayerFinal(layoutInflater)
        setContentView(binding.rootView)

        (binding.lifeline4Container as ItemTopBarBinding).primaryView.setOnClickListener(this)
        (binding.lifeline2Container as AppCompatButton).setOnClickListener(this)

        (binding.userGoldContainer as AlphaConstraintLayout).setOnClickListener(this)
        binding.questionInnerFragmentContainer.setOnClickListener(this)

        binding.timeTrialGroup.setOnClickListener(this)
        (binding.animatedGoldUsedTextView as ConstraintLayout).setOnClickListener(this)
        (binding.timerProgressBar as ItemWatchVideoBinding).rootView.setOnClickListener(this)
        ((binding.lifeline3Container as PopupPauseBinding).popupButton2 as ItemTopBarBinding).rootView
            .setOnClickListener(this)
        ((binding.lifeline3Container as PopupPauseBinding).settingsDivider as ItemTopBarBinding).rootView
            .setOnClickListener(this)

        // The listeners above are already attached, but returning here skips building the screen
        // and setting the list-refresh flags.
        val game = game ?: run {
            finish()
            return
        }

        // A random game joined after its opponent played never takes the waiting path.
        if (game.status != "ended" && game.status != "cancelled" &&
            (game.type != "random" || game.opponentAnswers.isEmpty())
        ) {
            // Wait until the other player does his/her turn
            isWaitingForGameEnd = true
            // Waiting games are built here only once. Finished games are built in doPostResumeInit
            // instead.
            buildScreen()
        }

        if (game.status == "ended" || game.status == "cancelled") {
            // Game ended
            if (game.isNew) {
                // The state of the game changed, refresh list when we return
                MPGameListActivity.shouldUpdate = true
            }
        } else if (game.status == "waiting" && !game.amPlayer1) {
            // Game waiting for Player 2 and related to this user as Player 2
            // Refresh list when we return
            MPGameListActivity.shouldUpdate = true
        }

        // A game whose gold was already received gets the double-reward button hidden and disabled
        // from the start.
        if (game.didReceiveGold) {
            hideFreeGoldPermanently()
        }
    }

    /**
     * Builds finished games. Because this may run again, buildScreen relies on didPopUpAnimation
     * so the win gold animation does not replay.
     */
    override fun doPostResumeInit() {
        if (!isWaitingForGameEnd && doWinnerAnimation) {
            buildScreen()
        }
    }

    /**
     * Localizes the labels, places the video button and shows the gold balance. This method sets
     * no game-specific data.
     */
    override fun refreshView() {
        ((binding.lifeline4Container as ItemTopBarBinding).secondaryView as AppCompatTextView).text =
            localize(R.string.summary)
        (binding.animatedGoldUsedTextView as ConstraintLayout).contentDescription =
            localize(R.string.chat)
        binding.timeTrialTimerTextView.text =
            localize(R.string.chat)
        (binding.timeTrialGroup as AppCompatButton).text =
            localize(R.string.viewGames)
        (binding.lifeline2Container as AppCompatButton).text =
            localize(R.string.play)
        (binding.questionInnerFragmentContainer as AppCompatButton).text =
            localize(R.string.viewGame)
        (binding.lifeline4Container as ItemTopBarBinding).primaryView.contentDescription =
            localize(R.string.back)

        // A horizontal bias of 0.5 centres the video button between its constraints for VIP users.
        // A bias of 1.0 pushes it to the end side for everyone else.
        val lp = (binding.timerProgressBar as ItemWatchVideoBinding).rootView.layoutParams as ConstraintLayout.LayoutParams
        lp.horizontalBias = if (App.user.isVip()) 0.5f else 1.0f
        (binding.timerProgressBar as ItemWatchVideoBinding).rootView.layoutParams = lp

        // Skipped after a video is started, so the balance text is left to the double-gold
        // animation.
        if (!isVideo) {
            (binding.questionFragmentContainer as AppCompatTextView).text =
                formatNumberV2(App.user.goldBars)
        }
        (binding.timerProgressBar as ItemWatchVideoBinding).freeGoldTextView.text =
            localize(R.string.doubleReward)
    }

    /**
     * Decides the outcome, fills both players' rows and starts the measurement-dependent work. It
     * is called from doPostCreateInit for waiting games and from doPostResumeInit for finished
     * ones.
     */
    private fun buildScreen() {
        val game = game ?: run {
            finish()
            return
        }

        // Build your play-area
        (binding.lifeline3Container as PopupPauseBinding).currentPointsTextView.text =
            Utils.formatPoints(game.myScore.toLong(), true)

        // And the other players
        if (isWaitingForGameEnd) {
            (binding.lifeline3Container as PopupPauseBinding).titleTextView.text =
                "-"
            // Seven days after the challenge was created
            endTime = MPSummaryActivity.game!!.createdAt.time + (7 * 1000L * 60 * 60 * 24)
            // The flag is set before the first tick so that updateTime queues the following ones.
            isTimerRunning = true
            updateTime()
        } else {
            (binding.lifeline3Container as PopupPauseBinding).titleTextView.text =
                Utils.formatPoints(game.opponentScore.toLong(), true)
            // Cancellation is checked before the scores, so a cancelled game never counts as a
            // win. Example: myScore 120 against opponentScore 90 sets user1Win; 90 against 90 sets
            // usersDraw.
            if (game.status == "cancelled") {
                gameCancelled = true
            } else if (MPSummaryActivity.game!!.myScore < MPSummaryActivity.game!!.opponentScore) {
                user2Win = true
            } else if (MPSummaryActivity.game!!.myScore > MPSummaryActivity.game!!.opponentScore) {
                user1Win = true
            } else if (MPSummaryActivity.game!!.myScore == MPSummaryActivity.game!!.opponentScore) {
                usersDraw = true
            }
        }

        // Fill up your info
        fillUserDetails(1, MPSummaryActivity.game!!.me)

        // And the other User's info
        fillUserDetails(2, MPSummaryActivity.game!!.opponent)

        (binding.lifeline3Container as PopupPauseBinding).currentPointsTextView.text =
            Utils.formatPoints(MPSummaryActivity.game!!.myScore.toLong(), true)
        (binding.lifeline3Container as PopupPauseBinding).titleTextView.text =
            if (isWaitingForGameEnd) "-" else Utils.formatPoints(MPSummaryActivity.game!!.opponentScore.toLong(), true)

        // The animation runs only for a win whose gold was not yet received, and at most once per
        // activity instance.
        if (user1Win && !MPSummaryActivity.game!!.didReceiveGold && !didPopUpAnimation) {
            didPopUpAnimation = true
            // The animation needs the pause button's size and on-screen position, and both are
            // zero before the first layout pass.
            val h = binding.pauseButton.height
            val w = binding.pauseButton.width
            if (h != 0 && w != 0) {
                doGoldAnimation()
            } else {
                // Waits for a layout pass that gives a non-zero size, then removes itself so the
                // animation fires only once.
                binding.pauseButton.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            if (binding.pauseButton.height > 0 &&
                                binding.pauseButton.width > 0
                            ) {
                                binding.pauseButton.viewTreeObserver
                                    .removeOnGlobalLayoutListener(this)
                                // Only once the view has been measured
                                doGoldAnimation()
                            }
                        }
                    })
            }
        } else if (user1Win) {
            didPopUpAnimation = true
            didWinnerAnimation = true
        }

        // fillGoldInfo is deferred in the same way until the gold container has a size.
        if ((binding.userGoldContainer as AlphaConstraintLayout).width > 0 &&
            (binding.userGoldContainer as AlphaConstraintLayout).height > 0
        ) {
            fillGoldInfo()
        } else {
            (binding.userGoldContainer as AlphaConstraintLayout).viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if ((binding.userGoldContainer as AlphaConstraintLayout).width > 0 &&
                            (binding.userGoldContainer as AlphaConstraintLayout).height > 0
                        ) {
                            (binding.userGoldContainer as AlphaConstraintLayout).viewTreeObserver
                                .removeOnGlobalLayoutListener(this)
                            fillGoldInfo()
                        }
                    }
                })
        }

        // Checked again because buildScreen also runs on resume, after the game's gold state may
        // have changed.
        if (MPSummaryActivity.game!!.didReceiveGold) {
            hideFreeGoldPermanently()
        }
    }

    /**
     * Picks the first matching case in this order: waiting, cancelled, draw, win, defeat. Each
     * case sets the label text and colour and computes the gold. The win case shows only
     * backgroundMusicContainer and the defeat case shows only soundEffectsContainer; every other
     * case hides both. Every case except waiting also marks the game as seen and sets
     * canPlayAgain.
     */
    private fun fillGoldInfo() {
        val game = game ?: run {
            finish()
            return
        }

        if (isWaitingForGameEnd) {
            (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.text =
                localize(R.string.waitingForOpponent)
            (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.setTextColor(
                colorForId(R.color.yellowBorder01)
            )
            // A waiting game is valued as a non-win, and its double-reward offer is hidden.
            calculateWinGold(MPSummaryActivity.game!!.myScore, false)
            ((binding.lifeline3Container as PopupPauseBinding).backgroundMusicContainer as AppCompatImageView).visibility =
                View.INVISIBLE
            ((binding.lifeline3Container as PopupPauseBinding).soundEffectsContainer as AppCompatImageView).visibility =
                View.INVISIBLE
            hideFreeGoldPermanently()
        } else if (gameCancelled) {
            canPlayAgain = true
            game.didSeeGame()
            (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.text =
                localize(R.string.challengeCancelled)
            (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.setTextColor(
                colorForId(R.color.yellowBorder01)
            )
            // A cancelled game shows "-" in place of the opponent's score.
            calculateWinGold(MPSummaryActivity.game!!.myScore, false)
            (binding.lifeline3Container as PopupPauseBinding).titleTextView.text = "-"
            ((binding.lifeline3Container as PopupPauseBinding).backgroundMusicContainer as AppCompatImageView).visibility =
                View.INVISIBLE
            ((binding.lifeline3Container as PopupPauseBinding).soundEffectsContainer as AppCompatImageView).visibility =
                View.INVISIBLE
        } else if (usersDraw) {
            canPlayAgain = true
            game.didSeeGame()
            (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.text =
                localize(R.string.draw)
            (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.setTextColor(
                colorForId(R.color.whiteColor)
            )
            calculateWinGold(MPSummaryActivity.game!!.myScore, false)
            ((binding.lifeline3Container as PopupPauseBinding).backgroundMusicContainer as AppCompatImageView).visibility =
                View.INVISIBLE
            ((binding.lifeline3Container as PopupPauseBinding).soundEffectsContainer as AppCompatImageView).visibility =
                View.INVISIBLE
        } else if (user1Win) {
            canPlayAgain = true
            game.didSeeGame()
            (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.text =
                localize(R.string.victory)
            (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.setTextColor(
                colorForId(R.color.greenBorder01)
            )
            // Only a victory passes isWinner = true and so earns the 40 gold winner part.
            calculateWinGold(MPSummaryActivity.game!!.myScore, true)
            ((binding.lifeline3Container as PopupPauseBinding).backgroundMusicContainer as AppCompatImageView).visibility =
                View.VISIBLE
            ((binding.lifeline3Container as PopupPauseBinding).soundEffectsContainer as AppCompatImageView).visibility =
                View.INVISIBLE
        } else if (user2Win) {
            canPlayAgain = true
            game.didSeeGame()
            (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.text =
                localize(R.string.defeat)
            (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.setTextColor(
                colorForId(R.color.redBorder01)
            )
            calculateWinGold(MPSummaryActivity.game!!.myScore, false)
            ((binding.lifeline3Container as PopupPauseBinding).backgroundMusicContainer as AppCompatImageView).visibility =
                View.INVISIBLE
            ((binding.lifeline3Container as PopupPauseBinding).soundEffectsContainer as AppCompatImageView).visibility =
                View.VISIBLE
        }
    }

    /**
     * The reward is 40 for a win plus 30 when levelForScore gives 15. Example: a win at level 15
     * shows "+70", sets goldAmount to 30, blocks play and keeps the video offer. A win below level
     * 15 shows "+40" and hides the offer. A loss at level 15 shows "+30". A loss below it shows
     * "+0".
     */
    private fun calculateWinGold(score: Int, isWinner: Boolean) {
        var extra = if (isWinner) 40 else 0
        if (GameManager.levelForScore(score) == 15) {
            extra += 30
        }
        goldAmountForText = extra

        if (GameManager.levelForScore(score) == 15) {
            goldAmount = 30
        } else {
            goldAmount = 0
        }

        binding.userGoldTextView.text = "+$goldAmountForText"
        (binding.timerProgressBar as ItemWatchVideoBinding).freeGoldAmount.text = "+$goldAmountForText"

        // Play stays blocked while the 30 gold level bonus keeps the double-reward offer open. A
        // reward of 0 frees play and removes the offer.
        canPlayAgain = goldAmount == 0
        if (goldAmount <= 0) {
            hideFreeGoldPermanently()
        }
    }

    override fun onLoadingClose() {}

    /**
     * Index 1 fills this user's row; any other index fills the opponent's row. The VIP badge is
     * shown only for VIP users and otherwise removed from the layout with GONE.
     */
    private fun fillUserDetails(index: Int, user: User) {
        if (index == 1) {
            user.setSelfToView(
                this,
                ((binding.lifeline3Container as PopupPauseBinding).popupButton2 as ItemTopBarBinding).textView,
                (binding.lifeline3Container as PopupPauseBinding).currentPointsTextView,
                ((binding.lifeline3Container as PopupPauseBinding).popupButton2 as ItemTopBarBinding).primaryView as LetterImageView
            )
            ((binding.lifeline3Container as PopupPauseBinding).popupButton2 as ItemTopBarBinding).secondaryView.visibility =
                if (user.isVip()) View.VISIBLE else View.GONE
        } else {
            user.setSelfToView(
                this,
                ((binding.lifeline3Container as PopupPauseBinding).settingsDivider as ItemTopBarBinding).textView,
                (binding.lifeline3Container as PopupPauseBinding).titleTextView,
                ((binding.lifeline3Container as PopupPauseBinding).settingsDivider as ItemTopBarBinding).primaryView as LetterImageView
            )
            ((binding.lifeline3Container as PopupPauseBinding).settingsDivider as ItemTopBarBinding).secondaryView.visibility =
                if (user.isVip()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Passes the profile to ProfileActivity through its static fields before starting it. Index 1
     * shows App.user as self; any other index shows the game's opponent.
     */
    private fun doButtonProfile(index: Int) {
        if (index == 1) {
            ProfileActivity.user = App.user
            ProfileActivity.isSelf = true
            startActivity(ProfileActivity::class.java)
            return
        }

        val game = game ?: run {
            finish()
            return
        }

        ProfileActivity.user = game.opponent
        ProfileActivity.isSelf = false
        startActivity(ProfileActivity::class.java)
    }

    /**
     * Clicks are ignored while userInteractionOn is false. Otherwise the handler plays the click
     * sound and dispatches by comparing the view with each bound view.
     */
    override fun onClick(view: View?) {
        if (!userInteractionOn || view == null)
            return

        MediaUtils.click()

        // Back stops the pulse and clears GameManager.isPlaying before leaving.
        if (view == (binding.lifeline4Container as ItemTopBarBinding).primaryView) {
            pulseAnimation?.stop()
            pulseAnimation = null
            GameManager.isPlaying = false
            doButtonBack()
        } else if (view == binding.lifeline2Container) {
            // Clearing the gate first stops a second tap from sending a second challenge while
            // this one is pending.
            if (canPlayAgain || isWaitingForGameEnd) {
                canPlayAgain = false
                if (hasInternetConnection()) {
                    val game = game ?: run {
                        finish()
                        return
                    }

                    val loadingDialog = LoadingDialog(this)
                    loadingDialog.showDialog(this)
                    // -10 means no category seen yet; a mixed list collapses to -1. Examples: [3,
                    // 3, 3] gives 3, [3, 5] gives -1, and an empty array stays -10, which the next
                    // check turns into -1.
                    var category = -10
                    for (ii in 0 until game.categories.length()) {
                        val tempCategory = game.categories.getInt(ii)
                        if (category == -10) {
                            category = tempCategory
                        } else if (tempCategory != category) {
                            category = -1
                            break
                        }
                    }

                    if (category == -10) {
                        category = -1
                    }
                    PreferencesManager.setSelectedGameCategory(category)

                    // The lambda has the callback shape that SyncUserTask.sync accepts, so the
                    // same code runs after a sync or directly.
                    val sendChallenge: (
                        (didGetCategories: Boolean, categoryId: Int) -> Unit
                    ) = { didGetCategories: Boolean, categoryId: Int ->
                        val callback: (Int, UserGame?) -> Unit = { code: Int, newGame: UserGame? ->
                            if (newGame == null) {
                                // The ParseManager callback may not be on the main thread, so
                                // dialog and error handling are posted to the main dispatcher.
                                // The code goes to showError as the error code.
                                lifecycleScope.launch(Dispatchers.Main) {
                                    loadingDialog.hide(true)
                                    showError(null, code)
                                }
                            } else {
                                // We want to use the received game params
                                GameManager.initWithGame(
                                    this,
                                    newGame,
                                    "GameSummaryActivity",
                                    false
                                ) { started: Boolean ->
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        loadingDialog.hide(true)
                                        if (started)
                                        this@MPSummaryActivity.startActivity(GameActivity::class.java)
                                        finish()
                                    }
                                }
                            }
                        }
                        ParseManager.challengeUser(game.opponent.id, callback)
                    }

                    // A sync runs first only when none is already running. Otherwise the challenge
                    // goes out straight away with placeholder arguments that sendChallenge never
                    // reads.
                    if (!SyncUserTask.isSyncing && hasInternetConnection()) {
                        // The sync runs on the IO dispatcher and receives sendChallenge to call
                        // when it completes.
                        GlobalScope.launch(Dispatchers.IO) {
                            SyncUserTask.sync(sendChallenge)
                        }
                    } else {
                        sendChallenge.invoke(false, ErrorCode.GENERAL_ERROR.value())
                    }

                } else {
                    // Without a connection the popup's OK button re-opens the rematch gate that
                    // was cleared above.
                    PopUp.show(this)
                    val errorMessage = localize(R.string.error)
                    PopUp.setTitle(errorMessage)
                    PopUp.setMessage(
                        localize(R.string.errorNoInternet)
                    )
                    val ok = localize(R.string.ok)
                    PopUp.pw?.setTextAndListenerForButton(
                        ok,
                        {
                            PopUp.hide(false)
                            canPlayAgain = true
                        },
                        1
                    )
                }
            }
        } else if (view == binding.animatedGoldUsedTextView) {
            val game = game ?: run {
                finish()
                return
            }
            // The chat screen reads its partner from the static MPChatActivity.user.
            MPChatActivity.user = game.opponent
            startActivity(MPChatActivity::class.java)
        } else if (view == binding.questionInnerFragmentContainer) {
            if (game == null) {
                finish()
                return
            }

            // Shows a loading dialog, loads the game into GameManager with the review flag true,
            // then hides the dialog and opens ReviewGameActivity only if loading succeeded. An
            // exception thrown while hiding the dialog is ignored.
            show(this)
            GameManager.initWithGame(
                this,
                game!!,
                "",
                true
            ) { started: Boolean ->
                try {
                    loadingDialog?.get()?.hide(false)
                } catch (e: Exception) {
                }
                if (started) startActivity(ReviewGameActivity::class.java)
            }
        } else if (view == binding.timeTrialGroup) {
            val game = game!!

            // The opponent's history is cached on the game. Only the first tap fetches it over the
            // network, and later taps open the history screen at once.
            if (game.opponent.history != null) {
                MPHistoryActivity.history = game.opponent.history
                startActivity(MPHistoryActivity::class.java)
            } else {
                val loadingDialog = LoadingDialog(this)
                loadingDialog.showDialog(this)

                val finishedCallback: ((code: Int, history: History?) -> Unit) =
                    { _: Int, history: History? ->
                        loadingDialog.hide(false)
                        if (history == null) {
                            // The result code is ignored, and any missing history is reported as a
                            // general error.
                            showError(
                                localize(R.string.generalError),
                                null,
                            )
                        } else {
                            // Stores the fetched history on the shared game so that later taps
                            // skip the fetch.
                            MPSummaryActivity.game!!.opponent.history = history
                            MPHistoryActivity.history = history
                            startActivity(MPHistoryActivity::class.java)
                        }
                    }
                ParseManager.historyForUser(game.opponent.id, finishedCallback)
            }
        } else if (view == ((binding.lifeline3Container as PopupPauseBinding).popupButton2 as ItemTopBarBinding).rootView) {
            // Own profile
            doButtonProfile(1)
        } else if (view == ((binding.lifeline3Container as PopupPauseBinding).settingsDivider as ItemTopBarBinding).rootView) {
            // Opponent's profile
            doButtonProfile(2)
        } else if (view == binding.userGoldContainer) {
            // Opens the gold store. This activity is its InAppDelegate.
            val dialog = InAppDialog(this)
            dialog.showDialog(this)
        } else if (view == (binding.timerProgressBar as ItemWatchVideoBinding).rootView) {
            // The result comes back through the IWMRewardedAd callbacks below.
            isVideo = true
            VideoManager.watchVideo(
                this,
                "FinalScreenMultiplayer",
                false
            )
        }
    }

    /**
     * While isTimerRunning is true, each call passes _timerRunnable and a 1000 ms delay block to
     * Utils.runInBackground. The end check comes after that, so the tick that finds the time
     * passed still renders 0 and then stops the chain. Example: 90,061,000 ms left gives
     * 90,061,000 / 86,400,000 = 1 day, and the remaining 3,661,000 ms go to formatTime.
     */
    private fun updateTime() {
        if (isTimerRunning) {
            Utils.runInBackground({ _timerRunnable.run() }) {
                delay(1000L)
            }
        }

        if (endTime - System.currentTimeMillis() <= 0) {
            isTimerRunning = false
        }
        // The time left shows in the opponent's score while the game waits for them.
        if (isWaitingForGameEnd) (binding.lifeline3Container as PopupPauseBinding).titleTextView.text =
            (endTime - System.currentTimeMillis()).coerceAtLeast(0).let { "${it / 86400000} ${localize(R.string.days)} ${(it % 86400000).formatTime()}" }
    }

    /**
     * Checks the measurement again itself, because it is reached both straight from buildScreen
     * and from its own layout listener.
     */
    private fun doGoldAnimation() {
        val h = binding.pauseButton.height
        val w = binding.pauseButton.width

        if (h == 0 || w == 0) {
            binding.pauseButton.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (binding.pauseButton.height > 0 &&
                            binding.pauseButton.width > 0
                        ) {
                            binding.pauseButton.viewTreeObserver
                                .removeOnGlobalLayoutListener(this)
                            // Only once the view has been measured
                            doGoldAnimation()
                        }
                    }
                })
            return
        }

        // Position of the view relative to the window
        val startingPoint = PointF(
            binding.pauseButton.x, binding.pauseButton.y
        )
        // Adds each ancestor's x and y up to the decor view to turn the pause button's
        // parent-relative position into window coordinates. This needs every ancestor below the
        // decor view to be a ViewGroup.
        val decorView = window.decorView as ViewGroup
        var viewGroup = binding.pauseButton.parent as ViewGroup

        while (viewGroup != decorView) {
            startingPoint.x += viewGroup.x
            startingPoint.y += viewGroup.y
            viewGroup = viewGroup.parent as ViewGroup
        }

        // Starts one second after the call. When the animation finishes, the callback records the
        // gold as received, fades the video button in and then pulses it without end.
        binding.lifelineGridContainer.postDelayed({
            val callback: () -> Unit = {
                val game = MPSummaryActivity.game
                if (game == null) {
                    finish()
                } else {
                    didPopUpAnimation = didWinnerAnimation
                    game.receivedGold()
                    YoYo.with(Techniques.FadeIn).duration(500L)
                        .onEnd {
                            pulseAnimationGold = YoYo.with(Techniques.Pulse).repeat(YoYo.INFINITE)
                                .playOn((binding.timerProgressBar as ItemWatchVideoBinding).rootView)
                        }
                        .playOn((binding.timerProgressBar as ItemWatchVideoBinding).rootView)
                }
            }

            doGoldAnimation2(
                window,
                binding.lifelineGridContainer, startingPoint.x, startingPoint.y,
                binding.pauseButton.width.toFloat(),
                binding.pauseButton.height.toFloat(),
                binding.questionFragmentContainer as AppCompatTextView,
                goldAmountForText.toLong(), callback, {}, goldAmountForText.toLong(), false,
                "FINAL SCREEN: MULTIPLAYER", false, 0L,
            )
        }, 1000)
    }

    /**
     * The time-left timer and the infinite pulses are stopped so they don't keep running after the
     * activity is gone.
     */
    override fun onDestroy() {
        isTimerRunning = false
        pulseAnimation?.stop()
        pulseAnimation = null

        pulseAnimationGold?.stop()
        pulseAnimationGold = null
        super.onDestroy()
    }

    override fun onRewardedAdShow() {}

    /**
     * Pays nothing unless onRewardedAdRewardGiven ran first. Play stays blocked while the
     * animation runs from the lifeline1Container position, which is converted to window
     * coordinates the same way as in doGoldAnimation.
     */
    override fun onRewardedAdHide() {
        if (didWatchVideo) {
            canPlayAgain = false

            // Position of the view relative to the window
            val startingPoint = PointF(
                (binding.lifeline1Container as ConstraintLayout).x, (binding.lifeline1Container as ConstraintLayout).y
            )
            val decorView = window.decorView as ViewGroup
            var viewGroup = (binding.lifeline1Container as ConstraintLayout).parent as ViewGroup

            while (viewGroup != decorView) {
                startingPoint.x += viewGroup.x
                startingPoint.y += viewGroup.y
                viewGroup = viewGroup.parent as ViewGroup
            }

            binding.lifelineGridContainer.postDelayed({
                // Adds goldAmountForText a second time, which doubles the reward. It then re-opens
                // play, fades out and disables the video button, and starts a user sync unless one
                // is already running.
                val callback: () -> Unit = {
                    App.user.addGold(goldAmountForText, "FINAL SCREEN: DOUBLE GOLD")
                    canPlayAgain = true
                    YoYo.with(FadeOutWithFinalAlphaAnimator()).duration(500L)
                        .onStart { }
                        .playOn((binding.timerProgressBar as ItemWatchVideoBinding).rootView)
                    (binding.timerProgressBar as ItemWatchVideoBinding).rootView.isEnabled = false

                    if (!SyncUserTask.isSyncing && hasInternetConnection()) {
                        GlobalScope.launch(Dispatchers.IO) {
                            SyncUserTask.sync(null)
                        }
                    }
                }

                doGoldAnimation2(
                    window,
                    binding.lifelineGridContainer, startingPoint.x, startingPoint.y,
                    binding.pauseButton.width.toFloat(),
                    binding.pauseButton.height.toFloat(),
                    binding.questionFragmentContainer as AppCompatTextView,
                    goldAmountForText.toLong(), callback, {}, goldAmountForText.toLong(), false,
                    "FINAL SCREEN: DOUBLE GOLD", false, 0L,
                )
            }, 1000)
        }
    }

    override fun onRewardedAdError() {}
    /**
     * The reward flag must be set before the ad's hide callback arrives, or onRewardedAdHide skips
     * the payout.
     */
    override fun onRewardedAdRewardGiven() {
        didWatchVideo = true
        incrementVideoWatched()
    }

    /**
     * INVISIBLE keeps the button's space in the layout, and disabling it makes it ignore clicks.
     */
    private fun hideFreeGoldPermanently() {
        (binding.timerProgressBar as ItemWatchVideoBinding).rootView.visibility = View.INVISIBLE
        (binding.timerProgressBar as ItemWatchVideoBinding).rootView.isEnabled = false
    }

}
