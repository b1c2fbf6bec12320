/*
 * Runs one quiz game screen. It picks and swaps the current question and shows it in a text, image
 * or song question fragment. It sells and applies four lifelines and runs the 20-second
 * per-question countdown in TIME and MULTIPLAYER modes. At the end it sends the player to the next
 * screen, sometimes after a fullscreen ad or an explanation dialog. `changeQuestion` writes the
 * new question into GameManager's parallel lists and clears `_question`, so the `question` getter
 * reloads it; `showQuestionFragment` commits a fragment under a tag that `currentFragment` later
 * looks up. The timer state lives in `isTimerRunning`, `isPaused`, `isGameUserInteractionOn` and
 * two timestamps saved in PreferencesManager, and ad, video and purchase callbacks lead back into
 * `endGame`, `usedExtraLife` or a resumed timer.
 */
package com.synotor.qqm

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.lifecycleScope
import com.creactive.qqm.pl.R
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.synotor.qqm.databinding.ActivityGameBinding
import com.synotor.qqm.databinding.ItemAnswerButtonBinding
import com.synotor.qqm.databinding.ItemLifelineBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.AnalyticsWrapper
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.dailymanagers.DailyChallengeManager
import com.synotor.qqm.managers.db.models.Question
import com.synotor.qqm.managers.lifelines.Lifeline
import com.synotor.qqm.managers.lifelines.LifelineManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.fragments.QuestionFragment
import com.synotor.qqm.ui.fragments.QuestionImageFragment
import com.synotor.qqm.ui.fragments.QuestionSongFragment
import com.synotor.qqm.ui.fragments.SuperQuestionFragment
import com.synotor.qqm.ui.popups.DailyChallengeWinDialog
import com.synotor.qqm.ui.popups.ExplanationDialog
import com.synotor.qqm.ui.popups.InAppDialog
import com.synotor.qqm.ui.popups.PauseDialog
import com.synotor.qqm.ui.popups.WatchVideoDialog
import com.synotor.qqm.ui.views.FillAnimationConstraintLayout
import com.synotor.qqm.ui.views.changeBackgroundColor
import com.synotor.qqm.ui.views.changeLetterColor
import com.synotor.qqm.utils.WMSoundClip
import com.synotor.wmads.WMAdManager
import com.synotor.wmads.interfaces.IWMFullscreenAd
import com.synotor.wmads.interfaces.IWMRewardedAd
import java.lang.ref.WeakReference
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.math.ceil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pt.synotor.walkmebase.drawable
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.formatTimeMinutesSecondsMilliseconds
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.misc.VideoManager
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.animation.FlipVerticalAnimation
import pt.synotor.walkmebase.views.animation.PopAnimator
import pt.synotor.walkmebase.views.dialogs.PopUp

/**
 * The activity is the delegate for the flip animation, the ad manager's fullscreen and rewarded
 * callbacks, the watch-video dialog and the in-app store dialog, so all of their results come back
 * through the overrides below.
 */
class GameActivity : SuperActivity(), View.OnClickListener, FlipVerticalAnimation.FlipAnimationDelegate, IWMFullscreenAd, IWMRewardedAd, WatchVideoDialog.WatchVideoDelegate, InAppDialog.InAppDelegate {
    /**
     * Set to true only when the player confirms quitting in the pause dialog. `tryToEndGame` and
     * `endGame` then skip the results flow when at most one answer was given (or, in
     * `tryToEndGame`, in QUICK mode).
     */
    var _isQuitter: Boolean = false
    var _hasAnimatedStart: Boolean = false
    lateinit var binding: ActivityGameBinding
    lateinit var backPressedCallback: OnBackPressedCallback
    lateinit var lifelineObserver: () -> Unit

    /**
     * Replaces the question at `GameManager.currentQuestionIndex` with a fresh one from the
     * database, then shows it. `isResume` is passed on to `rotateTimer`, which then restarts the
     * countdown after a delay. `isWrong` keeps image and song questions out of the lookup. Only
     * the phone, audience and 50/50 flags are reset here; the heart and change-question flags stay
     * set, so those two can be used once per activity.
     */
    fun changeQuestion(isResume: Boolean = true, isWrong: Boolean = false)
    {
        // Clears the pulse-animation state so the next `doPostResumeInit` starts the lifeline
        // pulses again.
        didStartLifelineAnimations = false
        lifelineAnimationJob?.cancel()
        lifelineAnimationJob = null

        hasUsedPhoneLifeline = false
        hasUsedAudienceLifeline = false
        hasUsed5050Lifeline = false
        // The outgoing fragment gets paused before it is replaced.
        currentFragment?.onQuestionPaused()

        // The GameManager lists and difficulties read below must already be loaded.
        if (!GameManager.isInited)
            GameManager.innerInit(true)

        var newQuestion: Question? = null
        // An index past the end is clamped to the last slot. For example, with 15 questions, index
        // 15 becomes 14.
        var index = GameManager.currentQuestionIndex
        if (index >= GameManager.totalNumberOfQuestions())
            index = GameManager.totalNumberOfQuestions() - 1

        val diff = GameManager.difficulties[index]

        // The database lookups run under the shared read lock.
        App.dbLock.read {
            // In the first game each difficulty is served from a fixed sequence.
            // `ftueDifficultyOrder` counts how many questions of that difficulty were already
            // given, and the next count picks the value passed to `ftueQuestion`. For example, a
            // third difficulty-2 question gives diffIndex 3, which maps to 9. Counts past the end
            // keep returning the last value (6, 10, 15 or 18), and difficulties other than 1 to 3
            // use the 16 to 18 sequence.
            newQuestion = if (GameManager.isFirstGame) {
                // The count is 0 when none of this difficulty has been served yet, so the first
                // question gets diffIndex 1.
                val diffIndex = GameManager.ftueDifficultyOrder.get(diff, 0) + 1
                val newDiff = when (diff) {
                    1 -> {
                        when (diffIndex) {
                            1 -> 1
                            2 -> 2
                            3 -> 3
                            4 -> 4
                            5 -> 5
                            else -> 6
                        }
                    }
                    2 -> {
                        when (diffIndex) {
                            1 -> 7
                            2 -> 8
                            3 -> 9
                            else -> 10
                        }
                    }
                    3 -> {
                        when (diffIndex) {
                            1 -> 11
                            2 -> 12
                            3 -> 13
                            4 -> 14
                            else -> 15
                        }
                    }
                    else -> {
                        when (diffIndex) {
                            1 -> 16
                            2 -> 17
                            else -> 18
                        }
                    }
                }
                // The stored count makes the next call for this difficulty advance one step in the
                // sequence.
                GameManager.ftueDifficultyOrder.put(diff, diffIndex)

                App.DB().questionDao().ftueQuestion(newDiff)
            } else null

            // This is the general lookup, used outside the first game or when the first-game
            // lookup returned null. Image and song questions are turned off when memory is low or
            // after a wrong answer, and the last argument is true only in SUBCATEGORY mode.
            if (newQuestion == null)
                newQuestion = App.DB().question(
                    GameManager.questions,
                    diff,
                    GameManager.currentCategory,
                    PreferencesManager.languageShort,
                    PreferencesManager.canUseTextQuestions(),
                    PreferencesManager.canUseImageQuestions()
                            && !BaseApp.isRunningLowOnMemory && !isWrong,
                    PreferencesManager.canUseSongQuestions()
                            && !BaseApp.isRunningLowOnMemory && !isWrong,
                    PreferencesManager.selectedGameMode == GameMode.SUBCATEGORY
                )
        }

        // The four lists are parallel, so each one is removed from and inserted into at the same
        // index to keep them aligned. When no usable question is found, all four are left
        // unchanged.
        if (newQuestion != null && !newQuestion!!.isNull) {
            GameManager.questions.removeAt(index)
            GameManager.questionsRealIds.removeAt(index)
            GameManager.questionCategories.removeAt(index)
            GameManager.questionsDbs.removeAt(index)

            GameManager.questions.add(index, newQuestion!!.id)
            GameManager.questionsRealIds.add(index, newQuestion!!.originalId)
            GameManager.questionCategories.add(index, GameManager.innerCategory(newQuestion!!.category, newQuestion!!.db))
            GameManager.questionsDbs.add(index, newQuestion!!.db)
            // The swap is saved so that a restored game keeps the new question.
            GameManager.saveGame()
        }

        // Clearing the cache makes the next read of `question` load `GameManager.currentQuestion`
        // again.
        _question = null
        // While the activity is not running, the fragment swap is deferred through
        // `_checkFragments`, which `doPostResumeInit` consumes.
        if (!isRunning) {
            _checkFragments = true
            return
        }
        runOnUiThread {
            showQuestionFragment(isResume)
        }
    }

    /**
     * Chooses the fragment class from the question kind; a song question wins over an image
     * question. The tags must match the three that `currentFragment` searches for. After the swap,
     * `rotateTimer` resets the per-question countdown.
     */
    private fun showQuestionFragment(isResume: Boolean) {
        val question = question
        val (fragment, tag) = when {
            question.isSongQuestion -> QuestionSongFragment() to "questionSongFragment"
            question.isImageQuestion -> QuestionImageFragment() to "questionImageFragment"
            else -> QuestionFragment() to "questionFragment"
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.questionInnerFragmentContainer, fragment, tag)
            .commit()
        rotateTimer(isResume, false)
    }

    /**
     * Has two outcomes. With a video and a button, it marks lifeline 0 as used, disarms the heart
     * and hides that wrong answer; `finalRemoveAnswers` then turns interaction back on and resumes
     * the timer when the animation ends. In every other case, including `withVideo` true with a
     * null view, the question is recorded as NO_ANSWER under the write lock and replaced.
     */
    fun usedExtraLife(v: View?, withVideo: Boolean) {
        if (withVideo) {
            GameManager.usedLifeline(0)
            GameManager.isHeartLifelineActive = false
        }
        MediaUtils.play(WMSoundClip.HelpLifeline)
        // Setting `isPaused` lets a later `resumeGameTime` pass its `isPaused` check and restart
        // the countdown.
        isPaused = true
        if (withVideo && v != null) {
            isPaused = true
            finalRemoveAnswers(arrayListOf(v))
        } else {
            App.dbLock.write {
                App.DB().updateQuestionStats(question, Question.QuestionResult.NO_ANSWER, false)
            }
            changeQuestion()
        }
    }

    /**
     * Shows a floating "-amount" label over the gold counter; for example, 25 shows as "-"
     * followed by 25 formatted. Translation and alpha are reset first because the previous
     * FadeOutUp left the label moved and faded out.
     */
    fun animateGoldUsed(amount: Int) {
        (binding.animatedGoldUsedTextView as TextView).text = "-" + amount.formatNumberV2()
        (binding.animatedGoldUsedTextView as TextView).translationY = 0.0f
        (binding.animatedGoldUsedTextView as TextView).alpha = 1.0f
        (binding.animatedGoldUsedTextView as TextView).invalidate()
        YoYo.with(Techniques.FadeOutUp).duration(500)
            .onStart { (binding.animatedGoldUsedTextView as TextView).alpha = 1.0f }
            .playOn((binding.animatedGoldUsedTextView as TextView))
    }

    /**
     * A touch with two or more pointers is reported as handled without being dispatched, so
     * simultaneous taps never reach the answer buttons. A null event counts as zero pointers and
     * is dispatched normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return (ev?.pointerCount ?: 0) > 1 || super.dispatchTouchEvent(ev)
    }

    /**
     * Acts only while game interaction is on, and switching it off first keeps repeated back
     * presses from stacking pause dialogs. Quitting ends the game with force set to true, which
     * skips the explanation dialog. Continuing turns interaction back on and resumes the timer.
     */
    override fun doButtonBack() {
        if (isGameUserInteractionOn) {
            isGameUserInteractionOn = false

            pauseGameTime()
            currentFragment?.onQuestionPaused()

            PauseDialog(this, GameManager.score) { shouldQuit ->
                if (shouldQuit) {
                    _isQuitter = true
                    tryToEndGame(false, true)
                } else {
                    isGameUserInteractionOn = true
                    resumeGameTime()
                }
            }.showDialog(this)
        }
    }

    /**
     * Pass `withPause` as false when the caller has already paused the timer and turned
     * interaction off; the change-question and 50/50 paths do this. Interaction comes back through
     * `onPurchaseComplete`.
     */
    fun doButtonBuyGold(withPause: Boolean) {
        if (withPause) {
            pauseGameTime()

            isGameUserInteractionOn = false
        }
        InAppDialog(this).showDialog(this)
    }

    /**
     * With no watch-video dialog open, the store was opened from the game screen itself, so
     * interaction and the timer are restored. When the dialog is open, the store was opened from
     * it (the STORE action), so only the gold label is refreshed and the dialog keeps control.
     */
    override fun onPurchaseComplete() {
        if (watchVideoDialog == null) {
            isGameUserInteractionOn = true
            resumeGameTime()
        } else {
            binding.userGoldTextView.text = (App.user.goldBars).formatNumberV2()
        }
    }

    /**
     * Builds the screen. Slot 1 holds EXTRA_LIFE in MULTIPLAYER and CHANGE_QUESTION otherwise.
     * Slots 1 and 2 show a coin price, while slots 3 and 4 show the gem label instead. The
     * deferred fragment display, the one-time ad load and bonus-mode dimming follow.
     */
    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        binding = ActivityGameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val gameMode = PreferencesManager.selectedGameMode
        // The same `lifeline` value is captured by `lifelineObserver` below, so slot 1's count
        // always follows the mode chosen here.
        val lifeline = if (gameMode == GameMode.MULTIPLAYER) Lifeline.EXTRA_LIFE else Lifeline.CHANGE_QUESTION

        (binding.lifeline1Container as ItemLifelineBinding).apply {
            val contentDesc = lifeline.shortStringKey.localize()
            lifelineImage.setImageResource(lifeline.drawableId)
            lifelineImage.contentDescription = contentDesc
            lifelineCoinContainer.visibility = View.VISIBLE
            lifelinePrice.text = (lifeline.price).formatNumberV2()
            lifelineGem.visibility = View.GONE
            lifelineContainer.contentDescription = contentDesc
            lifelineContainer.setOnClickListener(this@GameActivity)
        }

        (binding.lifeline2Container as ItemLifelineBinding).apply {
            val contentDesc = R.string.lifelineAudienceName.localize()
            lifelineImage.setImageResource(R.drawable.icn_public)
            lifelineImage.contentDescription = contentDesc
            lifelineCoinContainer.visibility = View.VISIBLE
            lifelinePrice.text = Lifeline.POLL.price.formatNumberV2()
            lifelineGem.visibility = View.GONE
            lifelineContainer.contentDescription = contentDesc
            lifelineContainer.setOnClickListener(this@GameActivity)
        }

        (binding.lifeline3Container as ItemLifelineBinding).apply {
            val contentDesc = R.string.lifelineCorrectAnswerName.localize()
            lifelineImage.setImageResource(R.drawable.icn_correct_answer)
            lifelineImage.contentDescription = contentDesc
            lifelineCoinContainer.visibility = View.INVISIBLE
            lifelinePrice.text = Lifeline.TIP.price.formatNumberV2()
            lifelineGem.visibility = View.VISIBLE
            // This value is overwritten as soon as `lifelineObserver` runs below.
            lifelineGem.text = 5L.formatNumberV2()
            lifelineContainer.contentDescription = contentDesc
            lifelineContainer.setOnClickListener(this@GameActivity)
        }

        (binding.lifeline4Container as ItemLifelineBinding).apply {
            val contentDesc = R.string.lifeline5050Name.localize()
            lifelineImage.setImageResource(R.drawable.icn_5050)
            lifelineImage.contentDescription = contentDesc
            lifelineCoinContainer.visibility = View.INVISIBLE
            lifelinePrice.text = Lifeline.REMOVE_2.price.formatNumberV2()
            lifelineGem.visibility = View.VISIBLE
            lifelineGem.text = 5L.formatNumberV2()
            lifelineContainer.contentDescription = contentDesc
            lifelineContainer.setOnClickListener(this@GameActivity)
        }

        // The lambda rewrites each slot's gem label with the owned count. It is invoked once right
        // away to fill the labels, and it is cleared in `onDestroy`. `GameManager` holds it weakly,
        // so `lifelineObserver` keeps it for as long as this activity.
        lifelineObserver = {
            (binding.lifeline4Container as ItemLifelineBinding).apply {
                lifelineGem.text = (LifelineManager.numberOfLifelinesForType(Lifeline.REMOVE_2)).formatNumberV2()
            }

            (binding.lifeline3Container as ItemLifelineBinding).apply {
                lifelineGem.text = (LifelineManager.numberOfLifelinesForType(Lifeline.TIP)).formatNumberV2()
            }

            (binding.lifeline2Container as ItemLifelineBinding).apply {
                lifelineGem.text = (LifelineManager.numberOfLifelinesForType(Lifeline.POLL)).formatNumberV2()
            }

            (binding.lifeline1Container as ItemLifelineBinding).apply {
                lifelineGem.text = (LifelineManager.numberOfLifelinesForType(lifeline)).formatNumberV2()
            }
        }
        GameManager.lifelineChangedObserver = WeakReference(lifelineObserver)
        GameManager.lifelineChangedObserver?.get()?.invoke()

        binding.pauseButton.setOnClickListener(this)
        // In bonus games the four slots are made unclickable, and the grid is dimmed to alpha 0.2
        // at the end of this method.
        if (GameManager.isBonus)
        {
            (binding.lifeline1Container as ItemLifelineBinding).lifelineContainer.isClickable = false
            (binding.lifeline2Container as ItemLifelineBinding).lifelineContainer.isClickable = false
            (binding.lifeline3Container as ItemLifelineBinding).lifelineContainer.isClickable = false
            (binding.lifeline4Container as ItemLifelineBinding).lifelineContainer.isClickable = false
        }
        else
        {
            (binding.lifeline1Container as ItemLifelineBinding).lifelineContainer.setOnClickListener(this)
            (binding.lifeline2Container as ItemLifelineBinding).lifelineContainer.setOnClickListener(this)
            (binding.lifeline3Container as ItemLifelineBinding).lifelineContainer.setOnClickListener(this)
            (binding.lifeline4Container as ItemLifelineBinding).lifelineContainer.setOnClickListener(this)
        }
        (binding.userGoldContainer as View).setOnClickListener(this)

        // The system back action goes to the same pause flow as the pause button. The callback is
        // removed in `onDestroy`.
        backPressedCallback = onBackPressedDispatcher.addCallback(this) {
            this@GameActivity.doButtonBack()
        }

        App.inGame = true

        (binding.animatedGoldUsedTextView as TextView).alpha = 0.0f

        // Timer
        if (PreferencesManager.selectedGameMode == GameMode.TIME || PreferencesManager.selectedGameMode == GameMode.MULTIPLAYER) {
            // Fills the countdown bar and shows the overall elapsed time before the first tick.
            setTimeTrial()

            (binding.timerProgressBar as ProgressBar).visibility = View.VISIBLE
            // Both timed modes show the countdown bar, but only TIME shows the overall clock
            // group.
            binding.timeTrialGroup.visibility = if (PreferencesManager.selectedGameMode == GameMode.TIME) View.VISIBLE else View.INVISIBLE
        }
        else {
            (binding.timerProgressBar as ProgressBar).visibility = View.INVISIBLE
            binding.timeTrialGroup.visibility = View.INVISIBLE
        }

        // The first question uses the same deferral rule as `changeQuestion`. `isResume` is false
        // here, so `rotateTimer` does nothing for question 0.
        if (!isRunning) {
            _checkFragments = true
        }
        else {
            runOnUiThread {
                showQuestionFragment(false)
            }
        }

        // `hasLoadedAd` lives in GameManager, so a recreated activity in the same game does not
        // load a second fullscreen ad. The ad is shown in `tryToEndGame`.
        if (!GameManager.hasLoadedAd) {
            if (!GameManager.isInited)
                GameManager.innerInit(true)

            GameManager.hasLoadedAd = true
            WMAdManager.loadFullScreenAd(this@GameActivity)
        }

        val alpha = if (GameManager.isBonus) 0.2f else 1.0f

        binding.lifelineGridContainer.alpha = alpha
    }

    /**
     * Stops the lifeline pulses so that resume can start them again. In multi-window mode the
     * paused activity can still be visible, so the countdown keeps running.
     */
    override fun doPostPauseInit() {
        didStartLifelineAnimations = false
        lifelineAnimationJob?.cancel()
        lifelineAnimationJob = null

        if (!isInMultiWindowMode)
            pauseGameTime()
    }

    /**
     * Set to true when a fragment swap was requested while the activity was not running, and
     * cleared once `doPostResumeInit` shows the fragment.
     */
    var _checkFragments = false

    /**
     * On each resume the four lifeline slots pulse one after another, 100 ms apart. From the
     * second question on, the fragment is asked to show ads after 1 s. A pending fragment swap is
     * shown and the method returns before `resumeGameTime`. That path calls
     * `showQuestionFragment(false)`, so `rotateTimer` does not schedule a resume either.
     */
    override fun doPostResumeInit() {
        if (didStartLifelineAnimations == false) {
            didStartLifelineAnimations = true
            // The job runs in `lifecycleScope` and is also cancelled explicitly on pause and on
            // question change.
            lifelineAnimationJob = lifecycleScope.launch {
                val containers = listOf(
                    (binding.lifeline1Container as ItemLifelineBinding).lifelineContainer,
                    (binding.lifeline2Container as ItemLifelineBinding).lifelineContainer,
                    (binding.lifeline3Container as ItemLifelineBinding).lifelineContainer,
                    (binding.lifeline4Container as ItemLifelineBinding).lifelineContainer
                )
                for (container in containers) {
                    delay(100L)
                    YoYo.with(Techniques.Pulse).duration(500).playOn(container)
                }
            }
        }

        if (GameManager.currentQuestionIndex > 0) {
            window?.decorView?.postDelayed({
                currentFragment?.showAds()
            }, 1000)
        }

        if (_checkFragments) {
            _checkFragments = false
            // `isRunning` is checked again; if it is still false, the flag stays set for the next
            // resume.
            if (!isRunning)
                _checkFragments = true
            else
                runOnUiThread {
                    showQuestionFragment(false)
                }

            return
        }

        resumeGameTime()
    }

    /**
     * Hides one or two answer buttons; any views after the second are ignored. Each button must be
     * a ViewGroup whose child 1 is the answer TextView, because that text is what
     * `question.hideAnswer` uses to mark the answer hidden. Only the first view's animation end
     * turns interaction back on and resumes the timer, so the caller must pass the views in the
     * order it wants.
     */
    fun finalRemoveAnswers(views: ArrayList<View>) {
        val viewA = views[0]
        MediaUtils.play(WMSoundClip.HelpLifeline)
        question.hideAnswer(((viewA as ViewGroup).getChildAt(1) as TextView).text.toString())
        YoYo.with(Techniques.ZoomOutRight).duration(500).withListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                viewA.visibility = View.INVISIBLE
                isGameUserInteractionOn = true
                resumeGameTime()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }).playOn(viewA)

        if (views.size > 1) {
            val viewB = views[1]
            question.hideAnswer(((viewB as ViewGroup).getChildAt(1) as TextView).text.toString())
            YoYo.with(Techniques.ZoomOutRight).duration(500).withListener(object: Animator.AnimatorListener
            {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    viewB.visibility = View.INVISIBLE
                }
            }).playOn(viewB)
        }
    }

    /**
     * True between `pauseGameTime` (or `usedExtraLife`) and `resumeGameTime`. `resumeGameTime`
     * does nothing unless it is set.
     */
    var isPaused: Boolean = false
    var lifelineAnimationJob: Job? = null
    var didStartLifelineAnimations: Boolean = false

    /**
     * These per-question flags make a second tap on a used lifeline only wobble. `changeQuestion`
     * resets the phone, audience and 50/50 flags.
     */
    var hasUsedPhoneLifeline: Boolean = false
    var hasUsedAudienceLifeline: Boolean = false
    var hasUsed5050Lifeline: Boolean = false
    /**
     * The heart and change-question flags are not reset in this file, so each of those lifelines
     * works once per activity.
     */
    var hasUsedHeartLifeline: Boolean = false
    var hasUsedChangeQuestionLifeline: Boolean = false

    /**
     * Clicks are ignored while the game gate or the base `userInteractionOn` is off. Each lifeline
     * follows the same order: a wobble if already used; if `GameManager.hasXLifeline` is false, it
     * is bought from stock first or with gold (25, 15, 50, 60 or 35) and the store opens when
     * neither suffices; then `GameManager.usedLifeline` is called with the slot number.
     */
    override fun onClick(v: View?) {
        if (v == null || !isGameUserInteractionOn || !userInteractionOn)
            return

        MediaUtils.click()
        when (v) {
            binding.pauseButton -> doButtonBack()
            (binding.lifeline1Container as ItemLifelineBinding).lifelineContainer -> {
                // In MULTIPLAYER, slot 1 does not act right away. It arms the heart through
                // `isHeartLifelineActive` and the fragment's heart state, and `hasHeartLifeline`
                // is saved so it is not charged again in this game.
                if (PreferencesManager.selectedGameMode == GameMode.MULTIPLAYER) {
                    if (hasUsedHeartLifeline) {
                        YoYo.with(Techniques.Wobble).duration(500).playOn((binding.lifeline1Container as ItemLifelineBinding).lifelineContainer)
                        return
                    }

                    if (!GameManager.hasHeartLifeline) {
                        // With no stock and less than 25 gold, the store opens without pausing and
                        // nothing is charged.
                        if (LifelineManager.numberOfLifelinesForType(Lifeline.EXTRA_LIFE) <= 0L && App.user.goldBars < 25) {
                            doButtonBuyGold(false)
                            return
                        }

                        if (LifelineManager.numberOfLifelinesForType(Lifeline.EXTRA_LIFE) > 0L) {
                            LifelineManager.addLifeline(Lifeline.EXTRA_LIFE, -1L, Lifeline.EXTRA_LIFE.analyticsName())
                        } else {
                            animateGoldUsed(25)
                            GameManager.coinsSpent += 25
                            App.user.addGold(-25, "LIFELINE: EXTRA LIFE")
                            YoYo.with(PopAnimator(12, 500, 1.5F)).duration(500).playOn(binding.userGoldTextView)
                        }
                        refreshView()
                        GameManager.hasHeartLifeline = true
                        GameManager.saveGame()

                        AnalyticsWrapper.sendEvent("Lifeline", "BuyExtraLife", "")
                    }

                    hasUsedHeartLifeline = true
                    GameManager.isHeartLifelineActive = true

                    currentFragment?.heartLifelineButtonState(true, false)
                    GameManager.didUseHeartLifeline = true
                    return
                }

                // Change question: the flag is set before the purchase check and cleared if the
                // player cannot pay, so the lifeline can be tried again after buying.
                if (hasUsedChangeQuestionLifeline) {
                    YoYo.with(Techniques.Wobble).duration(500).playOn((binding.lifeline1Container as ItemLifelineBinding).lifelineContainer)
                    return
                }

                hasUsedChangeQuestionLifeline = true

                // The timer is paused before the swap. `changeQuestion` goes on to
                // `rotateTimer(true)`, which schedules `resumeGameTime` 1 s later.
                pauseGameTime()
                isGameUserInteractionOn = false

                // When the switch is already owned in this game, it is only recorded as used and
                // nothing is charged.
                if (!GameManager.hasSwitchLifeline) {
                    if (LifelineManager.numberOfLifelinesForType(Lifeline.CHANGE_QUESTION) <= 0L && App.user.goldBars < 15) {
                        hasUsedChangeQuestionLifeline = false
                        doButtonBuyGold(false)
                        return
                    }

                    if (LifelineManager.numberOfLifelinesForType(Lifeline.CHANGE_QUESTION) > 0L) {
                        LifelineManager.addLifeline(Lifeline.CHANGE_QUESTION, -1L, Lifeline.CHANGE_QUESTION.analyticsName())
                    } else {
                        animateGoldUsed(15)
                        GameManager.coinsSpent += 15
                        App.user.addGold(-15, "LIFELINE: CHANGE QUESTION")
                        YoYo.with(PopAnimator(12, 500, 1.5F)).duration(500).playOn(binding.userGoldTextView)
                    }
                    GameManager.usedLifeline(1)
                }
                else {
                    GameManager.usedLifeline(1)
                }

                refreshView()

                MediaUtils.play(WMSoundClip.HelpLifeline)
                changeQuestion()

                AnalyticsWrapper.sendEvent("Lifeline", "ChangeQuestion", "")
            }
            (binding.lifeline2Container as ItemLifelineBinding).lifelineContainer -> {
                // Audience poll: unlike change question, this path does not pause the timer, so it
                // opens the store with `withPause` true.
                if (hasUsedAudienceLifeline) {
                    YoYo.with(Techniques.Wobble).duration(500).playOn((binding.lifeline2Container as ItemLifelineBinding).lifelineContainer)
                    return
                }

                if (!GameManager.hasAudienceLifeline) {
                    if (LifelineManager.numberOfLifelinesForType(Lifeline.POLL) <= 0L && App.user.goldBars < 50) {
                        doButtonBuyGold(true)
                        return
                    }
                }

                AnalyticsWrapper.sendEvent("Lifeline", "AudienceHelp", "")

                if (!GameManager.hasAudienceLifeline) {
                    if (LifelineManager.numberOfLifelinesForType(Lifeline.POLL) > 0L) {
                        LifelineManager.addLifeline(Lifeline.POLL, -1L, Lifeline.POLL.analyticsName())
                    } else {
                        animateGoldUsed(50)
                        GameManager.coinsSpent += 50
                        App.user.addGold(-50, "LIFELINE: AUDIENCE")
                        YoYo.with(PopAnimator(12, 500, 1.5F)).duration(500).playOn(binding.userGoldTextView)
                    }
                    GameManager.usedLifeline(2)
                    refreshView()
                }
                else {
                    GameManager.usedLifeline(2)
                }

                hasUsedAudienceLifeline = true

                MediaUtils.play(WMSoundClip.HelpLifeline)

                // Builds the vote percentages. The wrong answers are shuffled, and each value is
                // stored at `question.getIndexForAnswer`, the answer's index in
                // `question.answers`. With no wrong answers, the correct one gets 100.
                val question = question
                var difficulty = question.difficulty
                val answers = question.answers.toMutableList()
                answers.removeAt(question.correctAnswerIndex)
                answers.shuffle()

                var percentages: IntArray

                if (answers.size == 0)
                    percentages = intArrayOf(100)
                else {
                    // With a single wrong answer left, the difficulty drops by 2 (never below 1),
                    // which raises the correct answer's share. For example, difficulty 4 becomes
                    // 2, so rightMin is 65.
                    if (answers.size == 1) {
                        if (difficulty > 2) {
                            difficulty -= 2
                        }
                        else {
                            difficulty = 1 // Assures never smaller than 1
                        }
                    }

                    // The correct share is drawn uniformly from rightMin to rightMin+19;
                    // difficulty 3, for example, gives 55 to 74. Difficulties above 5 use 0 to 19.
                    val rightMin = when (difficulty) {
                        1 -> 75
                        2 -> 65
                        3 -> 55
                        4 -> 40
                        5 -> 30
                        else -> 0
                    }

                    var finalPercentage: Int
                    do {
                        percentages = IntArray(answers.size + 1)
                        val rightMax = rightMin + 20

                        // Calculates votes for the right answer
                        var rightAnswerPercentage: Int
                        do {
                            rightAnswerPercentage = LifelineManager.randomGenerator.nextInt(rightMax - rightMin) + rightMin
                        } while (rightAnswerPercentage > 100)
                        percentages[question.correctAnswerIndex] = rightAnswerPercentage
                        finalPercentage = 100 - rightAnswerPercentage

                        // Calculates votes for wrong answers
                        for (i in 0 until answers.size - 1) {
                            var wrongAnswerPercentage: Int
                            do {
                                wrongAnswerPercentage = LifelineManager.randomGenerator.nextInt(finalPercentage)
                            } while (wrongAnswerPercentage > 40)
                            percentages[question.getIndexForAnswer(answers[i])] = wrongAnswerPercentage
                            finalPercentage -= wrongAnswerPercentage
                        }

                        percentages[question.getIndexForAnswer(answers.last())] = finalPercentage
                    } while (finalPercentage > 40)

                }

                // Highest percentage, used to scale the fill animation durations
                var multiplyValue = 0f
                // `multiplyValue` ends up as the highest percentage, which scales the durations
                // below.
                percentages.asSequence().filter { it > multiplyValue }.forEach { multiplyValue = it.toFloat() }

                val answerButtonIds = arrayOf(R.id.answerButtonA, R.id.answerButtonB, R.id.answerButtonC, R.id.answerButtonD)
                var count = 0
                // The visible buttons take percentages in order: the count-th visible button gets
                // `percentages[count - 1]`. If B is hidden, A gets index 0, C gets 1 and D gets 2.
                for (i in 0..3) {
                    if (this.question.isAnswerVisible(i)) {
                        count++

                        val value = percentages[count - 1].toFloat()
                        val maxValue = percentages.maxOrNull()?.toFloat()

                        val view = currentFragment?.view?.findViewById<FillAnimationConstraintLayout>(answerButtonIds[i])

                        // Every button whose value equals the maximum passes this check, so a tie
                        // is announced for each tied button.
                        if (maxValue != null && maxValue == value) {
                            // With a screen reader active, the top button's description becomes
                            // the "most voted" text followed by its answer, and the burst of
                            // accessibility events moves focus to it.
                            if (Utils.isVoiceOverActive) {
                                if (view != null) {
                                    val answerText = when (i + 1) {
                                        1 -> currentFragment?.binding?.answerButtonA?.answerTextView?.text
                                        2 -> currentFragment?.binding?.answerButtonB?.answerTextView?.text
                                        3 -> currentFragment?.binding?.answerButtonC?.answerTextView?.text
                                        else -> currentFragment?.binding?.answerButtonD?.answerTextView?.text
                                    }
                                    view.contentDescription = R.string.mostVotedAnswer.localize() + answerText.toString()
                                }
                                view?.requestFocus()
                                view?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED)
                                view?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
                                view?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                                view?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED)
                                view?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                            }
                        }

                        // Duration is 2000 + 1600 × value / max in ms. A value of 60 out of a max
                        // of 60 fills in 3600 ms; 20 out of 60 fills in 2533 ms.
                        view?.animateTo(value, (1600 * value / multiplyValue).toLong() + 2000L) {
                        }
                    }
                }

            }
            (binding.lifeline3Container as ItemLifelineBinding).lifelineContainer -> {
                // Correct-answer lifeline: `originalCorrectAnswerIndex` picks the on-screen button
                // (0 to 2 map to A to C, anything else to D). The button is restyled and gets the
                // correct-answer icon, and the timer is not paused.
                if (hasUsedPhoneLifeline) {
                    YoYo.with(Techniques.Wobble).duration(500).playOn((binding.lifeline3Container as ItemLifelineBinding).lifelineContainer)
                    return
                }

                if (!GameManager.hasPhoneLifeline) {
                    if (LifelineManager.numberOfLifelinesForType(Lifeline.TIP) <= 0L && App.user.goldBars < 60) {
                        doButtonBuyGold(true)
                        return
                    }
                }

                AnalyticsWrapper.sendEvent("Lifeline", "ShowCorrectAnswer", "")

                if (!GameManager.hasPhoneLifeline) {
                    if (LifelineManager.numberOfLifelinesForType(Lifeline.TIP) > 0L) {
                        LifelineManager.addLifeline(Lifeline.TIP, -1L, Lifeline.TIP.analyticsName())
                    } else {
                        animateGoldUsed(60)
                        GameManager.coinsSpent += 60
                        App.user.addGold(-60, "LIFELINE: CORRECT ANSWER")
                        YoYo.with(PopAnimator(12, 500, 1.5F)).duration(500).playOn(binding.userGoldTextView)
                    }
                    GameManager.usedLifeline(3)
                    refreshView()
                }
                else {
                    GameManager.usedLifeline(3)
                }

                hasUsedPhoneLifeline = true

                MediaUtils.play(WMSoundClip.HelpLifeline)

                val answerButton: ItemAnswerButtonBinding? = when (question.originalCorrectAnswerIndex) {
                    0 -> currentFragment?.binding?.answerButtonA
                    1 -> currentFragment?.binding?.answerButtonB
                    2 -> currentFragment?.binding?.answerButtonC
                    else -> currentFragment?.binding?.answerButtonD
                }

                if (answerButton != null) {
                    val button = answerButton.root
                    val text = answerButton.answerTextView

                    // Resetting progress clears any audience-poll fill already drawn on this
                    // button.
                    button.progress = 0F
                    button.changeBackgroundColor(SuperQuestionFragment.ANSWER_BACKGROUND_LIFELINE)
                    answerButton.answerLetterTextView.changeLetterColor(SuperQuestionFragment.ANSWER_LETTER_NORMAL)
                    text.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, R.drawable.icn_correct_answer.drawable(), null)

                    if (Utils.isVoiceOverActive) {
                        button.apply {
                            requestFocus()
                            contentDescription = R.string.correctAnswer.localize() + text.text
                            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED)
                            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
                            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED)
                            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                        }
                    }
                }
            }
            (binding.lifeline4Container as ItemLifelineBinding).lifelineContainer -> {
                // 50/50: collects every visible wrong button by its original position. If none are
                // left, it wobbles and the flag stays set. Otherwise the timer pauses and
                // interaction turns off before the purchase check; `finalRemoveAnswers` restores
                // both when the first removal ends.
                if (hasUsed5050Lifeline) {
                    YoYo.with(Techniques.Wobble).duration(500).playOn((binding.lifeline4Container as ItemLifelineBinding).lifelineContainer)
                    return
                }

                hasUsed5050Lifeline = true

                val solution = ArrayList<View>()
                for (a in question.originalAnswers.indices) {
                    if (a != question.originalCorrectAnswerIndex && question.isAnswerVisible(a)) {
                        when (a) {
                            0 -> solution.add(findViewById(R.id.answerButtonA))
                            1 -> solution.add(findViewById(R.id.answerButtonB))
                            2 -> solution.add(findViewById(R.id.answerButtonC))
                            3 -> solution.add(findViewById(R.id.answerButtonD))
                        }
                    }
                }

                // This can happen when earlier removals have already hidden every wrong answer.
                if (solution.isEmpty()) {
                    YoYo.with(Techniques.Wobble).duration(500).playOn((binding.lifeline4Container as ItemLifelineBinding).lifelineContainer)
                    return
                }

                pauseGameTime()
                isGameUserInteractionOn = false

                if (!GameManager.has5050Lifeline) {
                    if (LifelineManager.numberOfLifelinesForType(Lifeline.REMOVE_2) <= 0L && App.user.goldBars < 35) {
                        hasUsed5050Lifeline = false
                        doButtonBuyGold(false)
                        return
                    }
                }

                AnalyticsWrapper.sendEvent("Lifeline", "RemoveAnswers", "")

                if (!GameManager.has5050Lifeline) {
                    if (LifelineManager.numberOfLifelinesForType(Lifeline.REMOVE_2) > 0L) {
                        LifelineManager.addLifeline(Lifeline.REMOVE_2, -1L, Lifeline.REMOVE_2.analyticsName())
                    } else {
                        animateGoldUsed(35)
                        GameManager.coinsSpent += 35
                        App.user.addGold(-35, "LIFELINE: 5050")
                        YoYo.with(PopAnimator(12, 500, 1.5F)).duration(500).playOn(binding.userGoldTextView)
                    }
                    GameManager.usedLifeline(4)
                    refreshView()
                }
                else {
                    GameManager.usedLifeline(4)
                }

                // Remove two random
                solution.shuffle()
                finalRemoveAnswers(solution)
            }
            binding.userGoldContainer -> doButtonBuyGold(true)
        }
    }

    /**
     * Opens the next screen for the mode and finishes. A quitter with at most one answer just
     * finishes. A bonus win (first answer correct) returns early and finishes from the win
     * dialog's callback. A bonus loss opens the fail screen only when `canWatchVideo` is true.
     * Otherwise MULTIPLAYER, QUICK and every other mode open their own results screen. Each of
     * these launches goes through the `startActivity` override below, which pauses the timer.
     */
    fun endGame() {
        if (_isQuitter && GameManager.answers.size <= 1) {
            GameManager.isPlaying = false
            finish()
            return
        }

        if (GameManager.isBonus) {
            if (GameManager.answers.isNotEmpty() && GameManager.answers[0]) {
                AnalyticsWrapper.sendEvent("DailyChallenge", "Win", "")
                DailyChallengeWinDialog(this, binding.userGoldTextView) {
                    finish()
                }.showDialog(this)
                return
            }
            if (DailyChallengeManager.canWatchVideo)
                startActivity(DailyBonusFailActivity::class.java)
        } else if (PreferencesManager.selectedGameMode == GameMode.MULTIPLAYER) {
            // Static fields are set before the next activity is started.
            MPFinalActivity.game = GameManager.currentGame
            startActivity(MPFinalActivity::class.java)
        } else if (PreferencesManager.selectedGameMode == GameMode.QUICK) {
            QuickQuizLevelsActivity.didEnd = true
            startActivity(QuickQuizLevelsActivity::class.java)
        } else {
            val options = ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out)
            startActivity(RewardsActivity::class.java, options = options.toBundle())
        }

        finish()
    }

    /**
     * Seconds left on the current question as a float, such as 7.5. It is 20 at the start of each
     * question.
     */
    var _progress: Float = 0f
    /**
     * Posted to the UI thread by each background tick.
     */
    val _timerRunnable = Runnable {
        updateGameTime()
    }

    var isTimerRunning: Boolean = false
    /**
     * Gates clicks and the back action, and also the countdown itself: `updateGameTime` only
     * changes remaining time or fires the timeout while this is true.
     */
    var isGameUserInteractionOn = false
    var _question: Question? = null

    /**
     * Loads the question lazily from `GameManager.currentQuestion`. When that is null or `isNull`,
     * the activity finishes and callers get a four-answer fallback so they keep a non-null value;
     * the fallback is not stored in `_question`.
     */
    val question: Question
        get() {
            if (_question == null) {
                _question = GameManager.currentQuestion
                if (_question == null || _question!!.isNull) {
                    finish()
                    val temp = Question()
                    temp.question = "A?"
                    temp.correctAnswer = "A"
                    temp.wrongAnswer1 = "B"
                    temp.wrongAnswer2 = "C"
                    temp.wrongAnswer3 = "D"
                    return temp
                }
            }

            return _question!!
        }

    /**
     * `_countdownSoundId` 0 means no countdown loop is playing.
     */
    var totalTime = 20000L
    var _countdownSoundId = 0

    /**
     * Refills the per-question bar to `totalTime` and sets `_progress` to 20. The clock text shows
     * GameManager's total elapsed game time, not the per-question countdown.
     */
    fun setTimeTrial() {
        totalTime = 20000L
        _progress = totalTime / 1000F

        (binding.timerProgressBar as ProgressBar).max = totalTime.toInt()
        (binding.timerProgressBar as ProgressBar).progress = (binding.timerProgressBar as ProgressBar).max

        binding.timeTrialTimerTextView.text = GameManager.gameTimeElapsed().formatTimeMinutesSecondsMilliseconds()
    }

    /**
     * Nothing happens for question 0 unless `isResume` is true. A resume is scheduled 1000 ms
     * later, or 600 ms after a wrong answer. `resumeGameTime` ignores non-timed modes.
     */
    fun rotateTimer(isResume: Boolean = true, isWrong: Boolean = false) {
        if (GameManager.currentQuestionIndex != 0 || isResume) {
            (binding.timerProgressBar as ProgressBar).progress = totalTime.toInt()
            setTimeTrial()

            if (isResume)
                binding.timeTrialTimerTextView.postDelayed({ resumeGameTime() }, if (isWrong) 600L else 1000)
        }
    }

    /**
     * Only in timed modes. The saved start timestamp is the reference for `updateGameTime`'s
     * remaining time, and the first call starts the tick loop. TIME mode also starts GameManager's
     * overall clock.
     */
    fun startTimer() {
        if (PreferencesManager.selectedGameMode == GameMode.MULTIPLAYER || PreferencesManager.selectedGameMode == GameMode.TIME) {
            setTimeTrial()
            PreferencesManager.saveValueLongNoEnc(System.currentTimeMillis(), "user_prefs_game_start_time")
            isTimerRunning = true
            updateGameTime()

            if (PreferencesManager.selectedGameMode == GameMode.TIME) {
                GameManager.gameTimeStarted()
            }
        }
    }

    /**
     * One tick. While `isTimerRunning` is true, the next `_timerRunnable` run is handed to
     * `Utils.runInBackground` with a 100 ms delay, so ticks repeat until the flag is cleared.
     * Scheduling comes before the interaction check, so ticks keep going while interaction is off,
     * but nothing on screen changes.
     */
    fun updateGameTime() {
        // Schedules the next tick while the timer runs
        if (isTimerRunning) {
            Utils.runInBackground({ runOnUiThread(_timerRunnable) }, {
                delay(100L)
            })
        }

        if (isGameUserInteractionOn) {
            // A missing start time defaults to now, which leaves the full 20000. For example, a
            // start saved 12500 ms ago leaves 7500, so `_progress` is 7.5 and `timeLeftInt` is 8.
            val timeLeft = 20000L - (System.currentTimeMillis() - PreferencesManager.getSavedValueLongNoEnc(System.currentTimeMillis(), "user_prefs_game_start_time"))
            try {
                _progress = timeLeft / 1000F
                val timeLeftInt = ceil(_progress.toDouble()).toInt()

                binding.timeTrialTimerTextView.text = GameManager.gameTimeElapsed().formatTimeMinutesSecondsMilliseconds()

                // The countdown loop plays during the last 10 seconds and is stopped whenever this
                // tick falls outside that window.
                if (timeLeftInt <= 10 && _progress > 0) {
                    if (_countdownSoundId == 0)
                        _countdownSoundId = MediaUtils.play(WMSoundClip.ClockCountDown, true)
                }
                else if (_countdownSoundId != 0) {
                    try {
                        MediaUtils.cancelSound(_countdownSoundId)
                    } catch (e: Exception) { }
                    _countdownSoundId = 0
                }

                (binding.timerProgressBar as ProgressBar).progress = timeLeft.toInt()

                // On timeout the tick loop and interaction stop. The fragment ends the question
                // and reveals the correct answer with no chosen button, and the overall clock
                // pauses.
                if (_progress <= 0) {
                    isGameUserInteractionOn = false
                    isTimerRunning = false
                    isPaused = false

                    currentFragment?.let {
                        // Just to be safe, make sure it happens
                        it.doExtraEndQuestion()
                        it.showCorrectAnswer(null)
                    }

                    GameManager.gameTimePaused()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Synchronized on the activity, shared with `resumeGameTime`. It only acts while the timer
     * runs and is not already paused, so repeated calls do nothing. The saved pause time is what
     * `resumeGameTime` measures against.
     */
    @Synchronized
    fun pauseGameTime() {
        if (!isPaused && isTimerRunning) {
            isTimerRunning = false
            isPaused = true
            PreferencesManager.saveValueLongNoEnc(System.currentTimeMillis(), "user_prefs_game_pause_time")

            GameManager.gameTimePaused()

            if (_countdownSoundId != 0) {
                try {
                    MediaUtils.cancelSound(_countdownSoundId)
                } catch (e: Exception) { }
                _countdownSoundId = 0
            }
        }
    }

    /**
     * In timed modes, the condition holds exactly when `isPaused` is true. The saved start time
     * moves forward by the paused span: a pause lasting 3000 ms adds 3000, so the countdown
     * continues where it stopped. The tick loop and overall clock then restart.
     */
    @Synchronized
    fun resumeGameTime() {
        if (PreferencesManager.selectedGameMode == GameMode.MULTIPLAYER || PreferencesManager.selectedGameMode == GameMode.TIME) {
            if (isPaused && !(isTimerRunning && !isPaused)) {
                val pausedTime = System.currentTimeMillis() - PreferencesManager.getSavedValueLongNoEnc(System.currentTimeMillis(), "user_prefs_game_pause_time")

                PreferencesManager.saveValueLongNoEnc(PreferencesManager.getSavedValueLongNoEnc(System.currentTimeMillis(), "user_prefs_game_start_time") + pausedTime, "user_prefs_game_start_time")
                isTimerRunning = true
                isPaused = false
                updateGameTime()

                GameManager.gameTimeRestart()
            }
        }
    }

    /**
     * Flip animation callback: refreshes the gold label. When the flipped view is slot 1, it
     * applies the extra life against `wrongAnswerButton`. If that is null, `usedExtraLife` takes
     * its NO_ANSWER path.
     */
    @SuppressLint("SetTextI18n")
    override fun onHalfAnimationCompleted(v: View?) {
        runOnUiThread {
            binding.userGoldTextView.text = (App.user.goldBars).formatNumberV2()

            if (v == (binding.lifeline1Container as ItemLifelineBinding).lifelineContainer)
                usedExtraLife(wrongAnswerButton?.root, true)
        }
    }

    /**
     * While this is non-null, `onPurchaseComplete` leaves the game paused and `onRewardedAdError`
     * may show an error. It is cleared in `onWatchVideoClosed`.
     */
    var watchVideoDialog: WatchVideoDialog? = null
    /**
     * The button of the wrong answer that awaits a second chance; read by
     * `onHalfAnimationCompleted` and `onWatchVideoClosed`.
     */
    var wrongAnswerButton: ItemAnswerButtonBinding? = null

    /**
     * A quitter with at most one answer, or any quitter in QUICK mode, ends at once. Bonus games
     * end at once. QUICK and MULTIPLAYER try the fullscreen ad, and when it shows, `endGame` comes
     * later from `onFullscreenAdHide` or `onFullscreenAdError`. Other modes show the explanation
     * dialog unless `force` is set, and its close calls back here with `force` true so the second
     * pass ends the game.
     */
    fun tryToEndGame(endedProperly: Boolean, force: Boolean): Unit {
        if (_isQuitter && GameManager.answers.size <= 1) {
            endGame()
            return
        } else if(_isQuitter && PreferencesManager.selectedGameMode == GameMode.QUICK) {
            endGame()
            return
        }

        if (GameManager.isBonus)
            endGame()
        else {
            if (PreferencesManager.selectedGameMode == GameMode.QUICK || PreferencesManager.selectedGameMode == GameMode.MULTIPLAYER) {
                var showedAd = true
                if (PreferencesManager.isPremium || !PreferencesManager.canShowAds
                    || WMAdManager.isPremium
                    || !WMAdManager.showFullscreenAd(this, this)) {
                    // Without an ad, `endGame` runs before `GameManager.endTheGame`, which
                    // receives false.
                    endGame()
                    showedAd = false
                }
                GameManager.endTheGame(showedAd)
            }
            else if (!force && PreferencesManager.showExplanation && !question.explanation.isBlank()) {
                val correctLetterIndex = question.originalAnswers.indexOfFirst { it == question.correctAnswer }
                val userAnswer = GameManager.getQuestionAnswerAt(GameManager.answers.size - 1)
                val selectedLetterIndex = question.originalAnswers.indexOfFirst { it == userAnswer }

                // The correct letter maps indexes 1 to 3 to B to D, and anything else, including 0
                // and not found, to A. The player's letter maps 0 to 3 to A to D, and an answer
                // not among `originalAnswers` maps to an empty string.
                ExplanationDialog(this, question, listOf("A", "B", "C", "D")[if (correctLetterIndex in 1..3) correctLetterIndex else 0], userAnswer,
                    listOf("A", "B", "C", "D", "")[if (selectedLetterIndex in 0..3) selectedLetterIndex else 4])
                {
                    tryToEndGame(endedProperly, true)
                }.showDialog(this)
            }
            else {
                endGame()
            }
        }
    }

    /**
     * Records the reward in the saved game and marks the dialog successful, so closing it skips
     * the question through `usedExtraLife(null, false)`.
     */
    override fun onRewardedAdRewardGiven() {
        if (!GameManager.isInited)
            GameManager.innerInit(true)
        GameManager.watchedRewardVideo = true
        GameManager.numberOfVideosWatched++
        GameManager.saveGame()

        watchVideoDialog?.let {
            it.isSuccess = true
            it.didClick = false
        }

        incrementVideoWatched()
    }

    override fun onRewardedAdShow() {
        MediaUtils.stopBg()
    }

    /**
     * The error popup appears only while the dialog is open and no reward has been given yet.
     */
    override fun onRewardedAdError() {
        if (watchVideoDialog != null && !watchVideoDialog!!.isSuccess) {
            PopUp.show(this@GameActivity)
            PopUp.setMessage(R.string.generalError.localize())
            PopUp.pw?.setTextAndListenerForButton(
                R.string.ok.localize(),
                {},
                1
            )
        }
    }

    /**
     * The dialog is cancelled after the ad only when the reward was given; otherwise it is left
     * open.
     */
    override fun onRewardedAdHide() {
        watchVideoDialog?.let {
            if (it.isSuccess) {
                it.cancel()
            }
        }
    }


    /**
     * Both fullscreen-ad outcomes go to `endGame`, so the results screen follows the ad or its
     * failure.
     */
    override fun onFullscreenAdHide() { endGame() }

    override fun onFullscreenAdError() { endGame() }

    override fun onFullscreenAdShow() { }

    /**
     * A null dialog also takes the else branch. With no fragment, `wrongAnswerButton` is kept.
     * Clearing `watchVideoDialog` makes `onPurchaseComplete` resume the game again.
     */
    override fun onWatchVideoClosed() {
        val dialog = watchVideoDialog
        // No reward means the wrong answer in `wrongAnswerButton` stands. A reward, or a bought life, skips
        // the question with NO_ANSWER.
        if (dialog != null && !dialog.isSuccess) {
            if (currentFragment != null)
            {
                currentFragment?.continueWrongQuestion(wrongAnswerButton, false)
                wrongAnswerButton = null
            }
        }
        else {
            usedExtraLife(null, false)
        }
        watchVideoDialog = null
    }

    /**
     * VIDEO starts a rewarded video whose label carries the watch count. LIFE adds a life, marks
     * success and closes the dialog. STORE opens the store, whose completion only refreshes gold
     * while this dialog is open. SUBSCRIPTION does nothing.
     */
    override fun onWatchVideoAction(action: WatchVideoDialog.WatchVideoAction) {
        when (action) {
            WatchVideoDialog.WatchVideoAction.VIDEO -> { // Watch video
                VideoManager.watchVideo(this, "During game" + GameManager.numberOfVideosWatched, false)
            }
            WatchVideoDialog.WatchVideoAction.LIFE -> {
                binding.userGoldTextView.text = (App.user.goldBars).formatNumberV2()

                if (!GameManager.isInited)
                    GameManager.innerInit(true)
                GameManager.lives++
                GameManager.saveGame()

                watchVideoDialog?.let {
                    it.isSuccess = true
                    it.didClick = false
                }

                watchVideoDialog?.cancel()
            }
            WatchVideoDialog.WatchVideoAction.STORE -> {
                InAppDialog(this).showDialog(this)
            }
            WatchVideoDialog.WatchVideoAction.SUBSCRIPTION -> {

            }
        }
    }

    override fun getActivityContext(): Activity = this

    override fun refreshView() {
        binding.userGoldTextView.text = (App.user.goldBars).formatNumberV2()
    }

    /**
     * Checks the three tags in order: text, image, song. `commit()` runs asynchronously, so right
     * after `showQuestionFragment` this can still return the previous fragment. It returns null
     * before any fragment is attached.
     */
    val currentFragment: SuperQuestionFragment?
        get() {
            if (supportFragmentManager.findFragmentByTag("questionFragment") != null) {
                return supportFragmentManager.findFragmentByTag("questionFragment") as SuperQuestionFragment
            }
            else if (supportFragmentManager.findFragmentByTag("questionImageFragment") != null) {
                return supportFragmentManager.findFragmentByTag("questionImageFragment") as SuperQuestionFragment
            }
            else if (supportFragmentManager.findFragmentByTag("questionSongFragment") != null) {
                return supportFragmentManager.findFragmentByTag("questionSongFragment") as SuperQuestionFragment
            }

            return null
        }

    override fun onAccessibilityReady() {
        currentFragment?.onAccessibilityReady()
    }

    /**
     * Drops GameManager's observer so it no longer reaches these views. Clearing `isTimerRunning`
     * stops the tick loop at its next run.
     */
    override fun onDestroy() {
        GameManager.lifelineChangedObserver = null
        if (this::backPressedCallback.isInitialized && backPressedCallback.isEnabled) {
            backPressedCallback.remove()
        }
        isTimerRunning = false
        isPaused = false
        isGameUserInteractionOn = false
        MediaUtils.stopGameMusic(false)
        super.onDestroy()
    }

    /**
     * Any launch reaching this override first closes the shared PopUp unless `lockHide` is set,
     * then pauses the timer, so the countdown does not run behind the next screen.
     */
    override fun startActivity(intent: Intent) {
        if (PopUp.lockHide == false) {
            try {
                PopUp.pw?.cancel()
                PopUp.pw = null
            } catch (e: Exception) {
                e.printStackTrace()
            }

            PopUp.isOpen = false
        }

        pauseGameTime()
        super.startActivity(intent)
    }
}
