/*
 * Shows the end-of-match screen for the multiplayer game held in the companion `game`: it settles
 * the outcome, fills in both players, credits gold, plays the reveal animations and then runs a
 * chain of dialogs that ends in a user sync. doPostCreateInit builds the views and decides whether
 * the opponent is still playing; if so, keepCheckingGameStatus polls until the game ends and then
 * calls buildScreen again. buildScreen sets the outcome flags, and fillGoldInfo reads them to pick
 * the result label, call calculateWinGold and start the badge animation, which leads to
 * doGoldAnimation. checkUnlocked chains the no-ads dialog, the achievements check, which returns
 * through onAchievementCheckEnded, and the level-up dialog before it starts a sync. A set of did*
 * flags on the activity lets buildScreen run again on resume without repeating one-time
 * animations, dialogs or gold credits.
 */
package com.synotor.qqm

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout

import com.creactive.qqm.pl.R
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.parse.ParseException
import com.parse.ParseObject
import com.synotor.qqm.databinding.ActivityGameBinding
import com.synotor.qqm.databinding.ItemTopBarBinding
import com.synotor.qqm.databinding.ItemWatchVideoBinding
import com.synotor.qqm.databinding.PopupPauseBinding
import com.synotor.qqm.managers.AchievementManager
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.managers.parse.ParseHistory
import com.synotor.qqm.managers.parse.ParseManager
import com.synotor.qqm.managers.parse.challengeUser
import com.synotor.qqm.managers.parse.historyForUser
import com.synotor.qqm.managers.parse.UserGame
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.supers.hide
import com.synotor.qqm.supers.show
import com.synotor.qqm.tasks.SyncUserTask
import com.synotor.qqm.ui.popups.ContinueWithoutAdsDialog
import com.synotor.qqm.ui.popups.InAppDialog
import com.synotor.qqm.ui.popups.LevelUpDialog
import com.synotor.qqm.utils.WMSoundClip
import com.synotor.wmads.interfaces.IWMRewardedAd

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONArray

import pt.synotor.api.enums.ErrorCode
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.misc.VideoManager
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.animation.PulseAnimation
import pt.synotor.walkmebase.views.dialogs.GenericDialog
import pt.synotor.walkmebase.views.dialogs.LoadingDialog
import pt.synotor.walkmebase.views.dialogs.PopUp
import pt.synotor.walkmebase.views.extended.LetterImageView
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.colorForId
import pt.synotor.walkmebase.formatNumberV2

/**
 * Activity for the final screen. It also receives rewarded-ad callbacks for the double-reward
 * button, in-app dialog callbacks and the end of the achievement check.
 */
class MPFinalActivity : SuperActivity(), View.OnClickListener, IWMRewardedAd,
    InAppDialog.InAppDelegate, AchievementManager.IAchievementManager {

    /**
     * Inflated in doPostCreateInit. Every other method reads it, so none of them may run before
     * that.
     */
    lateinit var binding: ActivityGameBinding

    /**
     * Endless pulse on the double-reward button, kept so the back button can stop it.
     */
    var pulseAnimation: YoYo.YoYoString? = null
    /**
     * Re-entry guard for doGoldAnimation. It is true from the start of the gold flight until its
     * closing bounce ends.
     */
    var isAnimateGold = false
    /**
     * Constant true, so the winner and loser branches in fillGoldInfo depend only on
     * didWinnerAnimation.
     */
    val doWinnerAnimation = true
    /**
     * True while the opponent has not finished. In that state no outcome is decided, the opponent
     * score shows "-" and doGoldAnimation does nothing.
     */
    var isWaitingForGameEnd = false

    /**
     * Outcome flags. Only buildScreen sets them, and only outside waiting mode, with at most one
     * set per call; fillGoldInfo checks them in the order cancelled, draw, win, loss.
     */
    var user1Win = false
    var user2Win = false
    var gameCancelled = false
    var usersDraw = false

    /**
     * One-time guards kept for the life of this activity, so a resume that rebuilds the screen
     * does not replay animations or show dialogs again.
     */
    var didGoldAnimation = false
    var didWinnerAnimation = false
    var didShowAchievements = false
    var didLevelUp = false
    var didShowNoAds = false

    /**
     * Gates the play-again button. It is set once a result is shown, cleared while a rematch is
     * being requested, and restored when the request fails or there is no connection.
     */
    var canPlayAgain = false
    var didPopUpAnimation = false

    /**
     * Gold shown as "+N" next to the amount already credited. calculateWinGold keeps the two
     * equal, and onRewardedAdHide credits goldAmount a second time.
     */
    var goldAmountForText = 0
    var goldAmount = 0
    /**
     * Set when gold is credited. refreshView uses it to keep the new gold out of the total until
     * its animation has run.
     */
    var didWinGold = false

    /**
     * Set only by onRewardedAdRewardGiven. It stops onRewardedAdHide from paying out when the ad
     * was closed early.
     */
    var didWatchVideo = false

    /**
     * Reads the game's status and scores into the outcome flags and labels, fills both player
     * rows, starts the dialog chain and calls fillGoldInfo once the gold container has a size. For
     * example, myScore 1200 against opponentScore 900 sets user1Win. It is called on create, on
     * resume and by the poller when the game ends.
     */
    fun buildScreen() {
        val thisGame = game

        if (thisGame == null) {
            finish()
            return
        }

        // Both score labels live inside the popup binding: currentPointsTextView holds this user's
        // score and titleTextView holds the opponent's.
        val currUserPointsLbl: TextView = (binding.lifeline3Container as PopupPauseBinding).currentPointsTextView
        currUserPointsLbl.text = Utils.formatPoints(thisGame.myScore.toLong(), true)

        val otherUserPointsLbl: TextView = (binding.lifeline3Container as PopupPauseBinding).titleTextView

        if (isWaitingForGameEnd) {
            otherUserPointsLbl.text = "-"
        } else {
            otherUserPointsLbl.text = Utils.formatPoints(thisGame.opponentScore.toLong(), true)

            // A cancelled game takes priority over the scores, so a cancelled game with unequal
            // scores is neither a win nor a loss.
            if (thisGame.status == "cancelled") {
                gameCancelled = true
            } else if (thisGame.myScore < thisGame.opponentScore) {
                user2Win = true
            } else if (thisGame.myScore > thisGame.opponentScore) {
                user1Win = true
            } else if (thisGame.myScore == thisGame.opponentScore) {
                usersDraw = true
            }
        }

        // The same score labels are passed on to setSelfToView, and they are written again right
        // after so that they end up showing the match scores.
        fillUserDetails(1, thisGame.me)
        fillUserDetails(2, thisGame.opponent)

        currUserPointsLbl.text = Utils.formatPoints(thisGame.myScore.toLong(), true)

        val textToShow = if (isWaitingForGameEnd) {
            "-"
        } else {
            Utils.formatPoints(thisGame.opponentScore.toLong(), true)
        }

        otherUserPointsLbl.text = textToShow

        // A winner who has not yet received gold gets a 4-second wait for the reveal animations
        // before the dialog chain starts. In the other winning case, the pop-up and winner
        // animations are marked done so a resume does not replay them.
        if (user1Win && !isWaitingForGameEnd) {
            if (!thisGame.didReceiveGold && !didPopUpAnimation) {
                ((binding.lifeline3Container as PopupPauseBinding).vibrationContainer as View).postDelayed({
                    didPopUpAnimation = true

                    if (!didShowAchievements) {
                        checkUnlocked(wonGame = false, achievementsDone = false, levelUpDone = false)
                    }
                }, 4000)
            } else {
                didPopUpAnimation = true
                didWinnerAnimation = true

                if (!didShowAchievements) {
                    checkUnlocked(wonGame = false, achievementsDone = false, levelUpDone = false)
                }
            }

        } else {
            if (!didShowAchievements) {
                checkUnlocked(wonGame = false, achievementsDone = false, levelUpDone = false)
            }
        }

        // A view that has not been laid out reports a width or height of 0. In that case a
        // one-shot layout listener removes itself and then calls fillGoldInfo.
        if ((binding.userGoldContainer as View).width > 0 && (binding.userGoldContainer as View).height > 0) {
            fillGoldInfo()
        } else {
            (binding.userGoldContainer as View).viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        (binding.userGoldContainer as View).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        fillGoldInfo()
                    }
                })
        }

        // Gold already received for this game removes the double-reward option.
        if (thisGame.didReceiveGold) {
            (binding.timerProgressBar as ItemWatchVideoBinding).rootView.visibility = View.INVISIBLE
            (binding.timerProgressBar as ItemWatchVideoBinding).rootView.isEnabled = false
        }
    }

    /**
     * Computes the gold for this match as 40 for a win plus the level gold for the score, and
     * credits any part not credited yet. For example, a waiting screen with level gold 10 credits
     * 10; the win found later gives 50, and only 40 more is added. If the total equals goldAmount,
     * the method returns before touching the views, which keeps repeated calls from crediting
     * twice.
     */
    fun calculateWinGold(pointsMade: Int, won: Boolean) {
        var gold = 0

        if (won) {
            gold = 40
        }

        gold += GameManager.goldWonForLevel(GameManager.levelForScore(pointsMade))

        // No gold at all hides and disables the double-reward button, and the labels show "+0".
        if (gold == 0) {
            goldAmount = 0
            goldAmountForText = 0
            (binding.timerProgressBar as ItemWatchVideoBinding).rootView.visibility = View.INVISIBLE
            (binding.timerProgressBar as ItemWatchVideoBinding).rootView.isEnabled = false
        } else {
            if (goldAmount == gold) {
                return
            }

            // A game that waited for the opponent credited its level gold then: only the rest is added now.
            val credited = goldAmount
            goldAmount = gold
            goldAmountForText = goldAmount
            didWinGold = true
            // Nothing is credited for a game already marked as having received gold, but the
            // amount is still shown.
            if (game?.didReceiveGold == false) App.user.addGold(goldAmount - credited, "FINAL SCREEN: MULTIPLAYER")
        }

        binding.userGoldTextView.text = "+${goldAmountForText}"

        (binding.timerProgressBar as ItemWatchVideoBinding).freeGoldAmount.text = "+${goldAmountForText}"

        // On a win, the gold flight is started by the badge animation in fillGoldInfo. Otherwise
        // the reveal pulse below ends by marking the gold animation done and starting the flight
        // itself.
        if (!won) {
            YoYo.with(PulseAnimation(if (goldAmountForText > 0) 1f else 0.5f, 0f))
                .duration(500)
                .onEnd {
                    didGoldAnimation = true
                    doGoldAnimation()

                    // The button only becomes clickable after its reveal and only when there is
                    // gold to double, so a tap cannot start a video for nothing.
                    if (goldAmountForText > 0) {
                        (binding.timerProgressBar as ItemWatchVideoBinding).rootView.setOnClickListener(this)
                    }
                }
                .playOn((binding.timerProgressBar as ItemWatchVideoBinding).rootView)

            (binding.timerProgressBar as ItemWatchVideoBinding).rootView.isEnabled = goldAmountForText > 0

            if (goldAmountForText > 0) {
                // The endless pulse is kept in pulseAnimation so the back button can stop it.
                pulseAnimation = YoYo.with(PulseAnimation()).duration(2000).repeat(YoYo.INFINITE)
                    .playOn((binding.timerProgressBar as ItemWatchVideoBinding).rootView)
            }
        }
    }

    /**
     * Hides the result widgets, then for the current state sets the result text and colour,
     * computes the gold, shows the win or loss badge and bounces the result in, which reveals the
     * play button. Winning and losing also start the winner animation on the first pass. It
     * finishes the activity when there is no game.
     */
    fun fillGoldInfo() {
        ((binding.lifeline3Container as PopupPauseBinding).vibrationContainer as View).alpha = 0f
        (binding.lifeline3Container as PopupPauseBinding).popupButton1.alpha = 0f
        (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.alpha = 0f

        val thisGame = game

        if (thisGame == null) {
            finish()
            return
        }

        // While waiting, only the level gold is computed, because won is false, and both badges
        // stay hidden.
        if (isWaitingForGameEnd) {
            (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.text = localize(R.string.waitingForOpponent)
            (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.setTextColor(colorForId(R.color.yellowBorder01))
            calculateWinGold(thisGame.myScore, false)
            ((binding.lifeline3Container as PopupPauseBinding).backgroundMusicContainer as View).visibility = View.INVISIBLE
            ((binding.lifeline3Container as PopupPauseBinding).soundEffectsContainer as View).visibility = View.INVISIBLE

            YoYo.with(Techniques.BounceIn).onEnd {
                (binding.lifeline2Container as AppCompatButton).visibility = View.VISIBLE
            }.duration(1000).playOn(((binding.lifeline3Container as PopupPauseBinding).vibrationContainer as View))

        } else {
            // Each settled outcome allows a rematch and marks the game as seen.
            if (gameCancelled) {
                canPlayAgain = true
                thisGame.didSeeGame()
                (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.text =
                    localize(R.string.challengeCancelled)
                (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.setTextColor(
                    colorForId(R.color.yellowBorder01)
                )
                calculateWinGold(thisGame.myScore, false)
                (binding.lifeline3Container as PopupPauseBinding).titleTextView.text = "-"
                ((binding.lifeline3Container as PopupPauseBinding).backgroundMusicContainer as View).visibility = View.INVISIBLE
                ((binding.lifeline3Container as PopupPauseBinding).soundEffectsContainer as View).visibility = View.INVISIBLE
                YoYo.with(Techniques.BounceIn).onEnd {
                    (binding.lifeline2Container as AppCompatButton).visibility = View.VISIBLE
                }.duration(1000).playOn(((binding.lifeline3Container as PopupPauseBinding).vibrationContainer as View))
            } else if (usersDraw) {
                canPlayAgain = true
                thisGame.didSeeGame()
                (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.text = localize(R.string.draw)
                (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView
                    .setTextColor(colorForId(R.color.whiteColor))
                calculateWinGold(thisGame.myScore, false)
                ((binding.lifeline3Container as PopupPauseBinding).backgroundMusicContainer as View).visibility = View.INVISIBLE
                ((binding.lifeline3Container as PopupPauseBinding).soundEffectsContainer as View).visibility = View.INVISIBLE
                YoYo.with(Techniques.BounceIn).onEnd {
                    (binding.lifeline2Container as AppCompatButton).visibility = View.VISIBLE
                }.duration(1000).playOn(((binding.lifeline3Container as PopupPauseBinding).vibrationContainer as View))
            } else if (user1Win) {
                MediaUtils.play(WMSoundClip.Winner)
                canPlayAgain = true
                thisGame.didSeeGame()
                (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.text = localize(R.string.victory)
                (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView
                    .setTextColor(colorForId(R.color.greenBorder01))
                // Only a win passes true, which adds the 40 gold win bonus.
                calculateWinGold(thisGame.myScore, true)
                ((binding.lifeline3Container as PopupPauseBinding).backgroundMusicContainer as View).visibility = View.VISIBLE
                ((binding.lifeline3Container as PopupPauseBinding).soundEffectsContainer as View).visibility = View.INVISIBLE
                ((binding.lifeline3Container as PopupPauseBinding).backgroundMusicContainer as View).alpha = 0f
                YoYo.with(Techniques.BounceIn).onEnd {
                    (binding.lifeline2Container as AppCompatButton).visibility = View.VISIBLE

                    // On the first pass the trophy badge zooms in and the gold flight follows 1 s
                    // later. On a later pass the badge just appears, and the chain either repeats
                    // the gold flight or, if that never ran, goes on to the dialogs.
                    if (doWinnerAnimation && !didWinnerAnimation) {
                        didWinnerAnimation = true
                        ((binding.lifeline3Container as PopupPauseBinding).backgroundMusicContainer as View).alpha = 1f
                        YoYo.with(Techniques.ZoomIn).duration(300).onEnd {
                            binding.lifelineGridContainer.postDelayed({
                                doGoldAnimation()
                            }, 1000)
                        }.playOn(
                            ((binding.lifeline3Container as PopupPauseBinding).backgroundMusicContainer as View)
                        )

                    } else {
                        ((binding.lifeline3Container as PopupPauseBinding).backgroundMusicContainer as View).alpha = 1f

                        if (didGoldAnimation) {
                            binding.lifelineGridContainer.postDelayed({
                                doGoldAnimation()
                            }, 1000)
                        } else {
                            checkUnlocked(wonGame = false, achievementsDone = false, levelUpDone = false)
                        }
                    }
                }.duration(1000).playOn(((binding.lifeline3Container as PopupPauseBinding).vibrationContainer as View))
            } else if (user2Win) {
                MediaUtils.play(WMSoundClip.GameLost)
                canPlayAgain = true
                thisGame.didSeeGame()
                (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.text = localize(R.string.defeat)
                (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView
                    .setTextColor(colorForId(R.color.redBorder01))
                calculateWinGold(thisGame.myScore, false)
                ((binding.lifeline3Container as PopupPauseBinding).backgroundMusicContainer as View).visibility = View.INVISIBLE
                ((binding.lifeline3Container as PopupPauseBinding).soundEffectsContainer as View).visibility = View.VISIBLE
                ((binding.lifeline3Container as PopupPauseBinding).soundEffectsContainer as View).alpha = 0f
                YoYo.with(Techniques.BounceIn).onEnd {
                    (binding.lifeline2Container as AppCompatButton).visibility = View.VISIBLE

                    // Same sequence as the winning branch, but with the loss badge.
                    if (doWinnerAnimation && !didWinnerAnimation) {
                        didWinnerAnimation = true
                        ((binding.lifeline3Container as PopupPauseBinding).soundEffectsContainer as View).alpha = 1f
                        YoYo.with(Techniques.ZoomIn).duration(300).onEnd {
                            binding.lifelineGridContainer.postDelayed({
                                doGoldAnimation()
                            }, 1000)
                        }.playOn(
                            ((binding.lifeline3Container as PopupPauseBinding).soundEffectsContainer as View)
                        )
                    } else {
                        ((binding.lifeline3Container as PopupPauseBinding).soundEffectsContainer as View).alpha = 1f

                        if (didGoldAnimation) {
                            binding.lifelineGridContainer.postDelayed({
                                doGoldAnimation()
                            }, 1000)
                        } else {
                            checkUnlocked(wonGame = false, achievementsDone = false, levelUpDone = false)
                        }
                    }
                }.duration(1000).playOn(((binding.lifeline3Container as PopupPauseBinding).vibrationContainer as View))
            }
        }

        // With a screen reader active, focus moves to the result label so the outcome is read
        // first.
        if (Utils.isVoiceOverActive()) {
            focusOnView((binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView)
        }
    }

    /**
     * Flies the gold view to the pause button, then invokes MPFinalActivityAction with 3 and
     * refreshes the view. It waits for the pause button's layout, does nothing while waiting for
     * the opponent or when not running, and computes the gold lazily if that has not been done.
     */
    fun doGoldAnimation() {
        if (isAnimateGold) {
            return
        }

        // A size of 0 means the button has not been laid out yet, so there are no coordinates to
        // fly to. The method retries from a one-shot layout listener.
        if (binding.pauseButton.height == 0 || binding.pauseButton.width == 0) {
            binding.pauseButton.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        binding.pauseButton.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        doGoldAnimation()
                    }
                })

            return
        }

        if (isWaitingForGameEnd || !isRunning) {
            return
        }

        // A loser whose score earns no level gold has nothing to fly, so the method stops before
        // crediting. It also stops if the gold is still 0 after computing it.
        if (goldAmount == 0) {
            if (!user1Win && GameManager.goldWonForLevel(
                    GameManager.levelForScore(game!!.myScore)
                ) <= 0
            ) {
                return
            }

            calculateWinGold(game!!.myScore, user1Win)

            if (goldAmount == 0) {
                return
            }
        }

        isAnimateGold = true

        // The button's x and y are relative to its parent. The loop adds each ancestor's offset
        // until it reaches the decor view. For example, a button at (20, 30) inside a parent at
        // (0, 500) that sits at the decor origin gives (20, 530). The button must be inside the
        // decor view's tree, or the walk reaches a parent that is not a ViewGroup.
        val pivot = PointF(binding.pauseButton.x, binding.pauseButton.y)

        val viewGroup = window.decorView as ViewGroup
        var currVG = binding.pauseButton.parent as ViewGroup

        // Convert the position into decor view coordinates
        while (currVG !== viewGroup) {
            pivot.x += currVG.x
            pivot.y += currVG.y
            currVG = currVG.parent as ViewGroup
        }

        // The flight starts 1 s later and takes 300 ms. refreshView then recomputes the gold total
        // shown.
        binding.lifelineGridContainer.postDelayed({
            binding.lifelineGridContainer.animate().x(pivot.x).y(pivot.y).setDuration(300).withEndAction {
                MPFinalActivityAction(this, 3).invoke()
                refreshView()
            }.start()

            // The guard is released after the result bounce when the double-reward button is
            // showing, and at once otherwise.
            if ((binding.timerProgressBar as ItemWatchVideoBinding).rootView.visibility == View.VISIBLE) {
                YoYo.with(Techniques.BounceIn).duration(300).onEnd {
                    isAnimateGold = false
                }.playOn(((binding.lifeline3Container as PopupPauseBinding).vibrationContainer as View))
            } else {
                isAnimateGold = false
            }
        }, 1000)
    }

    /**
     * Index 1 fills this user's row (popupButton2). Any other index fills the opponent's row
     * (settingsDivider). The VIP badge is shown or hidden from isVip.
     */
    fun fillUserDetails(index: Int, otherUser: User) {
        val nameView = if (index == 1) {
            ((binding.lifeline3Container as PopupPauseBinding).popupButton2 as ItemTopBarBinding).textView
        } else {
            ((binding.lifeline3Container as PopupPauseBinding).settingsDivider as ItemTopBarBinding).textView
        }

        val pointsLabel = if (index == 1) {
            (binding.lifeline3Container as PopupPauseBinding).currentPointsTextView
        } else {
            (binding.lifeline3Container as PopupPauseBinding).titleTextView
        }

        val pictureContainer = if (index == 1) {
            (((binding.lifeline3Container as PopupPauseBinding).popupButton2 as ItemTopBarBinding).primaryView as LetterImageView)
        } else {
            (((binding.lifeline3Container as PopupPauseBinding).settingsDivider as ItemTopBarBinding).primaryView as LetterImageView)
        }

        otherUser.setSelfToView(this, nameView, pointsLabel, pictureContainer)
        if (index == 1) {
            ((binding.lifeline3Container as PopupPauseBinding).popupButton2 as ItemTopBarBinding).secondaryView.visibility =
                if (otherUser.isVip()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        } else {
            ((binding.lifeline3Container as PopupPauseBinding).settingsDivider as ItemTopBarBinding).secondaryView.visibility =
                if (otherUser.isVip()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    /**
     * ProfileActivity reads the user to show from static fields, so these must be set before it
     * starts.
     */
    fun doButtonProfile(index: Int) {
        if (index == 1) {
            ProfileActivity.user = App.user
            ProfileActivity.isSelf = true
            this.startActivity(ProfileActivity::class.java)
        } else {
            val thisGame = game

            if (thisGame == null) {
                finish()
                return
            }

            ProfileActivity.user = thisGame.opponent
            ProfileActivity.isSelf = false
            this.startActivity(ProfileActivity::class.java)
        }
    }

    /**
     * Inflates the layout, wires every clickable view to onClick, hides the result widgets,
     * finishes if there is no game, and then decides between the final result and waiting mode
     * before the first buildScreen.
     */
    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = ActivityGameBinding.inflateMultiplayerFinal(layoutInflater)
        setContentView(binding.root)

        (binding.lifeline4Container as ItemTopBarBinding).primaryView.setOnClickListener(this)
        (binding.lifeline2Container as AppCompatButton).setOnClickListener(this)
        (binding.userGoldContainer as View).setOnClickListener(this)
        binding.questionInnerFragmentContainer.setOnClickListener(this)
        binding.timeTrialGroup.setOnClickListener(this)
        (binding.animatedGoldUsedTextView as View).setOnClickListener(this)
        ((binding.lifeline3Container as PopupPauseBinding).popupButton2 as ItemTopBarBinding).rootView.setOnClickListener(this)
        ((binding.lifeline3Container as PopupPauseBinding).settingsDivider as ItemTopBarBinding).rootView.setOnClickListener(this)

        // Marks the app as no longer in a game.
        App.inGame = false

        ((binding.lifeline3Container as PopupPauseBinding).vibrationContainer as View).alpha = 0f
        (binding.lifeline3Container as PopupPauseBinding).popupButton1.alpha = 0f
        (binding.lifeline3Container as PopupPauseBinding).currentPointsLabelTextView.alpha = 0f

        val thisGame = game

        if (thisGame == null) {
            finish()
            return
        }

        // Asks the game list to reload, since this game's state has changed.
        MPGameListActivity.forceUpdate = true
        MPGameListActivity.shouldUpdate = true

        // A game that has not ended or been cancelled keeps the screen in waiting mode and starts
        // polling, unless it is a random game joined after its opponent played.
        if (thisGame.status != "ended" &&
            thisGame.status != "cancelled" &&
            (thisGame.type != "random" || thisGame.opponentAnswers.isEmpty())
        ) {
            // Waiting mode must be set before buildScreen so that no outcome is decided yet.
            isWaitingForGameEnd = true

            // Runs the first status check through Utils.runInBackground, together with a
            // one-second delay block; later checks are chained from keepCheckingGameStatus itself.
            Utils.runInBackground({
                keepCheckingGameStatus()
            }) {
                delay(1000)
            }
        }

        (binding.timerProgressBar as ItemWatchVideoBinding).rootView.alpha = 0f

        buildScreen()

        if (thisGame.status == "ended" || thisGame.status == "cancelled") {
            if (thisGame.isNew) {
                MPGameListActivity.shouldUpdate = true
            }
        } else if (thisGame.status == "waiting") {
            if (!thisGame.amPlayer1) {
                MPGameListActivity.shouldUpdate = true
            }
        }

        if (thisGame.didReceiveGold) {
            (binding.timerProgressBar as ItemWatchVideoBinding).rootView.visibility = View.INVISIBLE
            (binding.timerProgressBar as ItemWatchVideoBinding).rootView.isEnabled = false
        }
    }

    /**
     * Rebuilds the screen when the activity is resumed. In waiting mode the poller does the
     * rebuild once the game ends.
     */
    override fun doPostResumeInit() {
        if (!isWaitingForGameEnd && doWinnerAnimation) {
            buildScreen()
        }
    }

    override fun getActivityContext(): Activity {
        return this
    }

    /**
     * Polls the game until it ends, is cancelled, or, for a random game, has opponent answers, and
     * then leaves waiting mode and rebuilds the screen once. Otherwise it fetches the game and
     * calls itself from the fetch callback. It stops when the game is null or the activity is no
     * longer running.
     */
    fun keepCheckingGameStatus() {
        try {
            val thisGame = game

            if (thisGame == null || !isRunning) {
                return
            }

            if (thisGame.status == "ended" ||
                thisGame.status == "cancelled" ||
                (thisGame.type == "random" && thisGame.opponentAnswers.isNotEmpty())
            ) {
                if (isWaitingForGameEnd) {
                    isWaitingForGameEnd = false
                    buildScreen()
                }
            } else {
                // The next check starts only when this fetch answers, so the polling rate follows
                // the network round trip. The fetch result and error are ignored, and the polled
                // fields are re-read on the next check.
                thisGame.fetchInBackground { _: ParseObject?, _: ParseException? ->
                    keepCheckingGameStatus()

                    // While still waiting, the waiting screen is redrawn after each fetch.
                    if (isWaitingForGameEnd) {
                        fillGoldInfo()
                    }
                }
            }
        } catch (e: Exception) {
            // We'll ignore whatever exception we got in here
        }
    }

    /**
     * Resumes the dialog chain after the achievements, with achievementsDone set so the check is
     * not run again.
     */
    override fun onAchievementCheckEnded(firstTimeThisSession: Boolean) {
        didShowAchievements = true
        checkUnlocked(wonGame = firstTimeThisSession, achievementsDone = true, levelUpDone = false)
    }

    /**
     * Runs the post-game steps in order: the no-ads dialog, the achievement check, the level-up
     * dialog, then a background user sync. Each step that shows something returns, and its
     * callback calls back in with the flags for the finished steps set. For example, a stored
     * previous level of 3 and a current level of 4 shows the level-up dialog, whose close goes on
     * to the sync.
     */
    fun checkUnlocked(wonGame: Boolean = false, achievementsDone: Boolean = false, levelUpDone: Boolean = false) {
        if (ContinueWithoutAdsDialog.canShow()) {
            // Shown once per activity, as the level-up below: repeat calls return while it is up.
            if (!didShowNoAds) {
                ContinueWithoutAdsDialog(this) {
                    // Closing the dialog restarts the chain with achievementsDone false, so the
                    // achievement check runs next.
                    checkUnlocked(wonGame = wonGame)
                }.showDialog(this)
                didShowNoAds = true
            }

            return
        }

        // The achievement check reports back through onAchievementCheckEnded, so this call ends
        // here.
        if (!achievementsDone) {
            AchievementManager.setDelegate(this)
            AchievementManager.checkAchievements(true, this)
            return
        }

        if (!levelUpDone) {
            // The stored previous level is read without encryption and defaults to 1 when none is
            // saved.
            val previousLevel =
                PreferencesManager.getSavedValueLongNoEnc(1L, "user_prefs_settings_game_previous_level").toInt()

            if (previousLevel < App.user.currentLevel) {
                if (!didLevelUp) {
                    LevelUpDialog(this, App.user.currentLevel) {
                        checkUnlocked(wonGame = wonGame, achievementsDone = true, levelUpDone = true)
                    }.showDialog(this)

                    didLevelUp = true
                }

                return
            }
        }

        // A sync already in progress is not started again.
        if (!SyncUserTask.isSyncing) {
            // Without an internet connection, as in the play handler, no
            // sync is started.
            if (hasInternetConnection()) {
                GlobalScope.launch(Dispatchers.IO) {
                    SyncUserTask.syncUser(null)
                }
            }
        }
    }

    /**
     * Handles every click on the screen, telling views apart by identity, and plays the click
     * sound first.
     */
    override fun onClick(v: View) {
        MediaUtils.click()

        // Back stops the reward pulse and clears the playing state before leaving.
        if (v === (binding.lifeline4Container as ItemTopBarBinding).primaryView) {
            pulseAnimation?.stop()
            pulseAnimation = null

            GameManager.isPlaying = false

            this.doButtonBack()
        } else if (v === binding.lifeline2Container) {
            // A rematch is allowed once the result is shown, and also while still waiting for the
            // opponent.
            if (!canPlayAgain && !isWaitingForGameEnd) {
                return
            }

            // Cleared at once so a second tap cannot start another rematch request. The
            // no-internet dialog and a failed challenge set it back.
            canPlayAgain = false

            if (!hasInternetConnection()) {
                PopUp.show(this)
                PopUp.setTitle(localize(R.string.error))
                PopUp.setMessage(localize(R.string.errorNoInternet))
                PopUp.setTextAndListenerForButton(localize(R.string.ok)) {
                    PopUp.dismiss()
                    canPlayAgain = true
                }
                return
            }

            val thisGame = game

            if (thisGame == null) {
                finish()
                return
            }

            val loadingWindow = LoadingDialog(this)
            loadingWindow.showDialog(this)
            // Picks the rematch category from the game's categories: one shared id is kept, mixed
            // ids give -1 and an empty list gives -1. For example, [3, 3, 3] gives 3 and [3, 5]
            // gives -1.
            val categories: JSONArray = thisGame.categories

            // -10 = nothing read yet, -1 = mixed categories
            var categoryID = -10

            for (i in 0 until categories.length()) {
                val category = categories.getInt(i)

                if (categoryID == -10) {
                    categoryID = category
                } else if (category != categoryID) {
                    categoryID = -1
                    break
                }
            }

            if (categoryID == -10) {
                categoryID = -1
            }

            PreferencesManager.setSelectedGameCategory(categoryID)

            // The sync result is ignored, so the opponent is challenged whether or not the sync
            // worked. A null new game re-enables the button; a game that cannot start shows the
            // too-many-games error.
            val syncCallback: (Boolean, Int) -> Unit = { _, _ ->
                ParseManager.challengeUser(thisGame.opponent.id) { _, newGame ->
                    runOnUiThread {
                        loadingWindow.dismiss()
                        if (newGame == null) canPlayAgain = true
                        else GameManager.initWithGame(this, newGame, "MPFinalActivity", false) { started ->
                            if (started) {
                                MediaUtils.play(WMSoundClip.GameStart)
                                this.startActivity(GameActivity::class.java)
                                finish()
                            } else GenericDialog(context = this, isError = true, errorTitleText = localize(R.string.errorTooManyGamesTitle),
                                errorSubtitleText = localize(R.string.errorTooManyGamesMsg), onConfirmCallback = { dialog -> dialog.dismiss() }).showDialog(this)
                        }
                    }
                }
            }

            // The sync runs first when possible. Otherwise the callback is called directly with an
            // error code that it ignores, so the challenge still goes ahead.
            if (!SyncUserTask.isSyncing) {
                if (hasInternetConnection()) {
                    GlobalScope.launch(Dispatchers.IO) {
                        SyncUserTask.syncUser(syncCallback)
                    }
                } else {
                    syncCallback(false, ErrorCode.GENERAL_ERROR.value())
                }
            } else {
                syncCallback(false, ErrorCode.GENERAL_ERROR.value())
            }
        } else if (v === binding.userGoldContainer) {
            // Opens the in-app purchase dialog.
            InAppDialog(this).showDialog(this)
        } else if (v === (binding.timerProgressBar as ItemWatchVideoBinding).rootView) {
            // Starts the rewarded video. The result comes back through the IWMRewardedAd callbacks
            // below.
            VideoManager.watchVideo(this, "FinalScreenMultiplayer", false)
        } else if (v === binding.questionInnerFragmentContainer) {
            val thisGame = game

            if (thisGame == null) {
                finish()
                return
            }

            // Shows a loading indicator while the game is loaded for review in GameManager. The
            // callback hides it and opens the review or shows an error.
            show(this)
            GameManager.initWithGame(this, thisGame, "", true) {
                runOnUiThread {
                    hide()

                    if (it) {
                        this.startActivity(ReviewGameActivity::class.java)
                        MediaUtils.click()
                    } else {
                        GenericDialog(
                            context = this,
                            isError = true,
                            errorTitleText = localize(R.string.errorTooManyGamesTitle),
                            errorSubtitleText = localize(R.string.errorTooManyGamesMsg),
                            onConfirmCallback = { dialog ->
                                dialog.dismiss()
                            }
                        ).showDialog(this)

                    }
                }
            }
        } else if (v === binding.timeTrialGroup) {
            // The opponent's history is cached on GameManager.currentGame, so only the first tap
            // loads it.
            if (GameManager.currentGame.opponent.history != null) {
                MPHistoryActivity.history = GameManager.currentGame.opponent.history
                this.startActivity(MPHistoryActivity::class.java)
                return
            }

            val loadingDialog = LoadingDialog(this)
            loadingDialog.showDialog(this)

            ParseManager.historyForUser(GameManager.currentGame.opponent.id) { result: ParseObject?, error: ParseException? ->
                loadingDialog.dismiss()

                // A cache miss still counts as success if a result came back. Any other failure
                // just closes the loading dialog.
                if ((error == null || error.code == ParseException.CACHE_MISS) && result != null) {
                    GameManager.currentGame.opponent.history = ParseHistory(result)
                    MPHistoryActivity.history = GameManager.currentGame.opponent.history
                    this.startActivity(MPHistoryActivity::class.java)
                }
            }
        } else if (v === ((binding.lifeline3Container as PopupPauseBinding).popupButton2 as ItemTopBarBinding).rootView) {
            doButtonProfile(1)
        } else if (v === ((binding.lifeline3Container as PopupPauseBinding).settingsDivider as ItemTopBarBinding).rootView) {
            doButtonProfile(2)
        } else if (v === binding.animatedGoldUsedTextView) {
            val thisGame = game

            if (thisGame == null) {
                finish()
                return
            }

            // Passes the opponent to the chat screen through a static field before starting it.
            MPChatActivity.user = thisGame.opponent
            this.startActivity(MPChatActivity::class.java)
        }
    }

    /**
     * Runs after the ad closes, but only if the reward was earned. It flies the gold view to
     * lifeline1Container, credits goldAmount again and refreshes the view; for example, 50 gold
     * won adds another 50 for a total of 100.
     */
    override fun onRewardedAdHide() {
        if (!didWatchVideo) {
            return
        } else {
            canPlayAgain = false

            val pivot = PointF((binding.lifeline1Container as View).x, (binding.lifeline1Container as View).y)

            val viewGroup = window.decorView as ViewGroup
            var currVG = (binding.lifeline1Container as View).parent as ViewGroup

            // Convert the position into decor view coordinates
            while (currVG !== viewGroup) {
                pivot.x += currVG.x
                pivot.y += currVG.y
                currVG = currVG.parent as ViewGroup
            }

            binding.lifelineGridContainer.postDelayed({
                binding.lifelineGridContainer.animate().x(pivot.x).y(pivot.y).setDuration(300).withEndAction {
                    App.user.addGold(goldAmount, "FINAL SCREEN: DOUBLE GOLD")
                    MPFinalActivityAction(this, 1).invoke()
                    refreshView()
                }.start()
            }, 1000)
        }
    }

    /**
     * Removing the click listener stops the reward from being claimed a second time.
     */
    override fun onRewardedAdRewardGiven() {
        didWatchVideo = true
        (binding.timerProgressBar as ItemWatchVideoBinding).rootView.setOnClickListener(null)
        VideoManager.incrementVideoWatched()
    }

    override fun onRewardedAdShow() {
        // No need for any code here
    }

    override fun onRewardedAdError() {
        // No need for any code here
    }

    override fun onLoadingClose() {
        // No need for any code here
    }

    /**
     * Sets the localized texts, centres the double-reward button for VIP users (bias 0.5) and
     * right-aligns it otherwise (bias 1), and shows the gold total.
     */
    public override fun refreshView() {
        ((binding.lifeline4Container as ItemTopBarBinding).secondaryView as TextView).text = localize(R.string.summary)
        (binding.animatedGoldUsedTextView as View).contentDescription = localize(R.string.chat)
        binding.timeTrialTimerTextView.text = localize(R.string.chat)
        (binding.timeTrialGroup as AppCompatButton).text = localize(R.string.viewGames)
        (binding.lifeline2Container as AppCompatButton).text = localize(R.string.play)
        (binding.questionInnerFragmentContainer as AppCompatButton).text = localize(R.string.viewGame)
        (binding.lifeline4Container as ItemTopBarBinding).primaryView.contentDescription = localize(R.string.back)

        (binding.timerProgressBar as ItemWatchVideoBinding).freeGoldTextView.text = localize(R.string.doubleReward)

        val layoutParams = (binding.timerProgressBar as ItemWatchVideoBinding).rootView.layoutParams as ConstraintLayout.LayoutParams

        layoutParams.horizontalBias = if (App.user.isVip()) 0.5f else 1f
        (binding.timerProgressBar as ItemWatchVideoBinding).rootView.layoutParams = layoutParams

        // Won gold is only shown in the total once its animation has run
        val goldToUse = App.user.goldBars - if (didWinGold && !didGoldAnimation) {
            goldAmount
        } else {
            0
        }

        (binding.questionFragmentContainer as TextView).text = formatNumberV2(goldToUse)
    }

    companion object {
        /**
         * Must be set before this activity starts. Each entry point finishes the activity when it
         * is null.
         */
        var game: UserGame? = null
    }
}
