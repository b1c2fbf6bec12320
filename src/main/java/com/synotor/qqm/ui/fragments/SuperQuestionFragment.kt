/*
 * Runs one question screen inside GameActivity. onViewCreated fills the text and the four answer
 * buttons from the activity's current Question and hides unused parts of the shared layout. It
 * lets subclasses adjust the layout, then staggers a fade-in whose last view starts the timer.
 * onClick compares the tapped text with correctAnswer and takes one of four paths: right answer,
 * armed extra life, a second-chance video offer, or the end of the game through
 * continueWrongQuestion. changeScreen then hands control back to the activity.
 */
package com.synotor.qqm.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.creactive.qqm.pl.R
import com.synotor.qqm.GameActivity
import com.synotor.qqm.databinding.ActivityGameBinding
import com.synotor.qqm.databinding.ItemAnswerButtonBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.db.models.Question
import com.synotor.qqm.ui.popups.WatchVideoDialog
import com.synotor.qqm.ui.views.changeBackgroundColor
import com.synotor.qqm.ui.views.changeLetterColor
import com.synotor.qqm.utils.WMSoundClip
import com.synotor.wmads.WMAdManager
import pt.synotor.walkmebase.focusOnView
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.views.dialogs.PopUp

/**
 * A question of the game (hosted by GameActivity): shows the question and its four answers, fades
 * them in, starts the timer, and judges the answer chosen. A right answer moves on to the next
 * question; a wrong one may get a second chance (WatchVideoDialog) before the game ends.
 * Subclasses add the image or the sound ([doExtraInit], [doInterfaceChanges], [doExtraEndQuestion]).
 */
abstract class SuperQuestionFragment : Fragment(), View.OnClickListener {

    enum class NextScreenType { NEXT_QUESTION, END_GAME }

    /**
     * Set in onCreateView; answerButtons and every view access read it, so nothing may touch them
     * earlier.
     */
    lateinit var binding: ActivityGameBinding

    /** The entry animation has ended and answers are taken. */
    var hasStarted = false

    /**
     * Set once a question is settled; onClick ignores taps afterwards and continueWrongQuestion
     * returns at once, so endQuestion runs at most once per fragment.
     */
    private var answered = false

    val gameActivity: GameActivity? get() = activity as? GameActivity

    /**
     * Read through the activity on each access, so it is null whenever the fragment is detached.
     */
    val question: Question? get() = gameActivity?.question

    abstract fun getNameTag(): String

    /**
     * Subclass hooks, empty here. doExtraInit runs before doInterfaceChanges, doExtraEndAnimation
     * runs after the timer starts, and doExtraEndQuestion runs when an answer is settled.
     */
    open fun closeAllPopUps() {}
    open fun doExtraInit() {}
    open fun doExtraEndAnimation() {}
    open fun doExtraEndQuestion() {}
    open fun onQuestionPaused() {}
    open fun onQuestionResumed() {}

    /**
     * Built fresh in A-D order; a position in this list is the answer index used by getAnswers and
     * isAnswerVisible.
     */
    private val answerButtons: List<ItemAnswerButtonBinding>
        get() = listOf(binding.answerButtonA, binding.answerButtonB, binding.answerButtonC, binding.answerButtonD)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityGameBinding.inflateQuestion(inflater, container, false)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a question nothing is filled and no animation runs, so the timer is not started
        // here.
        val q = question ?: return
        binding.userGoldTextView.text = q.question
        val answers = q.getAnswers()
        answerButtons.forEachIndexed { i, button ->
            button.answerLetterTextView.text = listOf("A", "B", "C", "D")[i]
            // Fewer than four answers leave the spare buttons with empty text instead of failing.
            button.answerTextView.text = answers.getOrNull(i) ?: ""
            // INVISIBLE rather than GONE keeps the other buttons in place.
            button.rootView.visibility = if (q.isAnswerVisible(i)) View.VISIBLE else View.INVISIBLE
            button.rootView.setOnClickListener(this)
        }
        // Hides the parts this screen doesn't use; doInterfaceChanges shows the inner container
        // again for subclasses.
        binding.questionInnerFragmentContainer.visibility = View.GONE
        (binding.lifeline4Container as View).visibility = View.GONE
        binding.lifelineGridContainer.visibility = View.GONE
        binding.timeTrialTimerTextView.visibility = View.GONE
        doExtraInit()
        // A false result skips the animation, so the timer never starts for this question.
        if (doInterfaceChanges()) startAnimation()
    }

    /** Lays the question out; false when the question can't be shown (the subclass changed it). */
    open fun doInterfaceChanges(): Boolean {
        if (question == null) return false
        if (this !is QuestionFragment) binding.questionInnerFragmentContainer.visibility = View.VISIBLE
        return true
    }

    private fun startAnimation() {
        // The list order sets the fade sequence, 100 ms apart: with six views, the last starts at
        // 500 ms and ends at 750 ms.
        val views = listOf<View>(binding.userGoldTextView, binding.timeTrialGroup) + answerButtons.map { it.rootView }
        views.forEach { it.alpha = 0f }
        views.forEachIndexed { i, v ->
            v.animate().alpha(if (v.visibility == View.VISIBLE || v === binding.timeTrialGroup) 1f else 0f)
                .setStartDelay(i * 100L).setDuration(250).withEndAction {
                    // Only the last view continues; with equal durations and rising delays it
                    // finishes last.
                    if (i == views.size - 1) onStartAnimationEnded()
                }.start()
        }
    }

    private fun onStartAnimationEnded() {
        val game = gameActivity ?: return
        hasStarted = true
        game.isGameUserInteractionOn = true
        game.startTimer()
        doExtraEndAnimation()
    }

    override fun onClick(v: View?) {
        val game = gameActivity ?: return
        // Taps on anything but an answer root give -1 and are ignored, as are taps after the
        // question is settled or while either activity flag is off.
        val index = answerButtons.indexOfFirst { it.rootView === v }
        if (index < 0 || answered || !game.isGameUserInteractionOn || !game.userInteractionOn) return
        MediaUtils.click()
        val button = answerButtons[index]
        val q = question ?: return
        // Judged by the button's text, not its index, so it must equal correctAnswer exactly.
        val answer = button.answerTextView.text.toString()
        // Taps and the timer stop on every branch, including the extra-life and video ones, which
        // leave answered false.
        game.isGameUserInteractionOn = false
        game.isTimerRunning = false
        if (answer == q.correctAnswer) {
            answered = true
            doExtraEndQuestion()
            markAnswer(button, true)
            MediaUtils.play(WMSoundClip.WinGold)
            // Records the points of the next ladder step: at index 4 the score passed is
            // scoreForIndex(5).
            GameManager.endQuestion(GameManager.currentQuestionIndex, GameManager.scoreForIndex(GameManager.currentQuestionIndex + 1),
                GameManager.innerCategory(q.category, q.db), answer, q)
            binding.rootView.postDelayed({
                // The index is read after endQuestion; once it reaches totalNumberOfQuestions the
                // game ends, otherwise the next question loads after 1 s.
                changeScreen(if (GameManager.currentQuestionIndex >= GameManager.totalNumberOfQuestions()) NextScreenType.END_GAME else NextScreenType.NEXT_QUESTION, false)
            }, 1000)
        } else if (GameManager.isHeartLifelineActive) {
            // An armed extra life absorbs the mistake: the button is marked, the activity spends
            // the life, and the buttons return to full opacity.
            game.wrongAnswerButton = button
            markAnswer(button, false)
            game.usedExtraLife(button.rootView, true)
            heartLifelineButtonState(false, true)
        } else if (canHaveSecondChance()) {
            markAnswer(button, false)
            game.wrongAnswerButton = button
            // The question stays open; the activity holds the wrong button and the dialog for what
            // follows.
            game.watchVideoDialog = WatchVideoDialog(game, game).also { it.showDialog(game) }
        } else {
            continueWrongQuestion(button, false)
        }
    }

    /** A second chance is offered once a game, outside bonus and multiplayer games. */
    private fun canHaveSecondChance(): Boolean =
        !GameManager.isBonus && PreferencesManager.selectedGameMode != GameMode.MULTIPLAYER && GameManager.canWatchVideo &&
            GameManager.numberOfVideosWatched + GameManager.lives == 0 && !GameManager.isReview

    private fun markAnswer(button: ItemAnswerButtonBinding, correct: Boolean) {
        button.rootView.changeBackgroundColor(if (correct) ANSWER_BACKGROUND_CORRECT else ANSWER_BACKGROUND_WRONG, ANSWER_BACKGROUND_SHADOW)
        button.answerLetterTextView.changeLetterColor(if (correct) ANSWER_LETTER_CORRECT else ANSWER_LETTER_WRONG)
    }

    /** The wrong answer in [button] (or none, [button] null) stands: the answer is recorded and the game ends. */
    fun continueWrongQuestion(button: ItemAnswerButtonBinding?, showPopUp: Boolean) {
        if (answered) return
        answered = true
        doExtraEndQuestion()
        // answered is already true, so without a question nothing is recorded.
        val q = question ?: return
        button?.let { markAnswer(it, false) }
        // The right answer is found by text and marked beside the wrong one.
        val correct = answerButtons.firstOrNull { it.answerTextView.text.toString() == q.correctAnswer }
        correct?.let { markAnswer(it, true) }
        MediaUtils.play(WMSoundClip.GameLost)
        // The score is passed unchanged, and the chosen text is empty when no button was tapped.
        GameManager.endQuestion(GameManager.currentQuestionIndex, GameManager.score, GameManager.innerCategory(q.category, q.db),
            button?.answerTextView?.text?.toString() ?: "", q)
        // With the pop-up, the screen changes on OK and is forced even if the fragment was
        // removed; otherwise it changes after 1.5 s, and only while added.
        if (showPopUp) {
            val game = gameActivity ?: return
            PopUp.show(game)
            PopUp.setMessage(localize(R.string.timesUp))
            PopUp.setTextAndListenerForButton(localize(R.string.ok)) {
                PopUp.hide(false)
                changeScreen(NextScreenType.END_GAME, true)
            }
        } else {
            binding.rootView.postDelayed({ changeScreen(NextScreenType.END_GAME, false) }, 1500)
        }
    }

    /** Time ran out ([v] null) or the answer in [v] was judged wrong: the correct answer shows and the game ends. */
    fun showCorrectAnswer(v: View?) {
        // Any view that isn't an answer gives a null button; only a null view turns on the pop-up.
        continueWrongQuestion(answerButtons.firstOrNull { it.rootView === v }, v == null)
    }

    /** After the answer: the next question, or the end of the game. */
    fun changeScreen(type: NextScreenType, force: Boolean) {
        val game = gameActivity ?: return
        // Delayed calls that fire after removal do nothing unless forced.
        if (!force && !isAdded) return
        when (type) {
            NextScreenType.NEXT_QUESTION -> game.changeQuestion()
            NextScreenType.END_GAME -> game.tryToEndGame(true, false)
        }
    }

    /** The extra-life lifeline is armed ([active]) or was spent. */
    fun heartLifelineButtonState(active: Boolean, animate: Boolean) {
        // Armed dims the answers to 0.8; otherwise they go back to 1.
        val alpha = if (active) 0.8f else 1f
        answerButtons.forEach { if (animate) it.rootView.animate().alpha(alpha).setDuration(250).start() else it.rootView.alpha = alpha }
    }

    /** From the second question on, a full-screen ad is readied for the end of the game. */
    fun showAds() {
        val act = activity ?: return
        // Only loads the ad, and only when PreferencesManager allows ads.
        if (PreferencesManager.canShowAds) WMAdManager.loadFullScreenAd(act)
    }

    open fun onAccessibilityReady() {
        focusOnView(binding.userGoldTextView)
    }

    override fun onPause() {
        super.onPause()
        onQuestionPaused()
    }

    override fun onResume() {
        super.onResume()
        // Subclasses aren't told to resume a question whose entry animation never ended.
        if (hasStarted) onQuestionResumed()
    }

    override fun onDestroyView() {
        // Pop-ups close while binding still refers to the live views.
        closeAllPopUps()
        super.onDestroyView()
    }

    /**
     * Fixed ARGB colours; markAnswer uses the correct, wrong and shadow ones.
     */
    companion object {
        val ANSWER_BACKGROUND_NORMAL = Color.parseColor("#FF1A237E")
        val ANSWER_BACKGROUND_CORRECT = Color.parseColor("#FF43A047")
        val ANSWER_BACKGROUND_WRONG = Color.parseColor("#FFE53935")
        val ANSWER_BACKGROUND_LIFELINE = Color.parseColor("#FFFDD835")
        val ANSWER_BACKGROUND_SHADOW = Color.parseColor("#40000000")
        val ANSWER_LETTER_NORMAL = Color.WHITE
        val ANSWER_LETTER_CORRECT = Color.WHITE
        val ANSWER_LETTER_WRONG = Color.WHITE
    }
}
