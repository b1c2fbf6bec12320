/*
 * Shows the head-to-head multiplayer record between the signed-in user and one opponent, taken
 * from the static `history` field, which must be set before this activity starts.
 * `doPostCreateInit` builds the screen: it inflates the layout, checks that every required child
 * exists, packs the views into a binding, registers click listeners, and draws an empty
 * wins/draws/defeats graph. `refreshView` fills the labels, both player profiles, VIP badges,
 * graph texts, scores and totals from `history`. `onClick` handles back, starting a multiplayer
 * game against the opponent, and opening either player's profile. It does this through shared
 * static state: `ProfileActivity.user`/`isSelf`, `App.user` and `GameMode.MULTIPLAYER.extra`.
 */
package com.synotor.qqm

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings

import com.synotor.qqm.databinding.ItemTopBarBinding
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ActivityLevelsQuickQuizBinding
import com.synotor.qqm.databinding.PopupPauseBinding
import com.synotor.qqm.enums.GameMode
import com.synotor.qqm.managers.parse.History
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.views.DualGraphView
import com.synotor.qqm.ui.views.OvalGradientTextView
import com.synotor.qqm.ui.views.OnFirstLayoutListener

import pt.synotor.walkmebase.managers.PreferencesManager.setSelectedGameMode
import pt.synotor.walkmebase.utils.click

import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.utils.Utils.formatPoints
import pt.synotor.walkmebase.views.dialogs.GenericDialog
import pt.synotor.walkmebase.views.dialogs.PopUp
import pt.synotor.walkmebase.views.extended.LetterImageView

/**
 * Every view registered with `setOnClickListener(this)` goes to the single `onClick` below, which
 * tells them apart by reference identity.
 */
class MPHistoryActivity : SuperActivity(), View.OnClickListener {
    /**
     * Set only in `doPostCreateInit`, and only after the null check on `history` passes. If
     * `refreshView` or `onClick` read it before then, it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityLevelsQuickQuizBinding
    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // With no history the screen has nothing to show. The `return` matters: without it the
        // code would go on building the screen, and the `history!!` reads in `refreshView` and
        // `onClick` would throw.
        if (history == null) {
            finish()
            return
        }
        // The layout is inflated with no parent and is not attached. It only becomes the
        // activity's content at `setContentView(root)`.
        val view = layoutInflater.inflate(R.layout.activity_multiplayer_history, null, false)
        // Looks up a child view that the layout must contain, failing with the missing view's name
        fun <T : View> required(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val bestGameLabelTextView = required<AppCompatTextView>(R.id.bestGameLabelTextView)
        val bestGameUser1TextView = required<AppCompatTextView>(R.id.bestGameUser1TextView)
        val bestGameUser2TextView = required<AppCompatTextView>(R.id.bestGameUser2TextView)
        // The result of this lookup is thrown away, but the lookup still makes inflation fail fast
        // if the layout lacks this view. The same holds for the other discarded lookups.
        required<ConstraintLayout>(R.id.chartContainer)
        required<ConstraintLayout>(R.id.contentContainer)
        val correctAnswersLabelTextView = required<AppCompatTextView>(R.id.correctAnswersLabelTextView)
        val correctAnswersUser1TextView = required<AppCompatTextView>(R.id.correctAnswersUser1TextView)
        val correctAnswersUser2TextView = required<AppCompatTextView>(R.id.correctAnswersUser2TextView)
        required<Guideline>(R.id.leftMarginGuideline)
        val playButton = required<AppCompatButton>(R.id.playButton)
        // `PopupPauseBinding.bind` wraps the `resultContainer` subtree, so its children are
        // reached through that binding rather than by separate lookups.
        val resultContainer = PopupPauseBinding.bind(required<View>(R.id.resultContainer))
        required<Guideline>(R.id.rightMarginGuideline)
        val statisticsTitleTextView = required<OvalGradientTextView>(R.id.statisticsTitleTextView)
        val topBarContainer = ItemTopBarBinding.bindTopBar(required<View>(R.id.topBarContainer))
        val totalGamesLabelTextView = required<AppCompatTextView>(R.id.totalGamesLabelTextView)
        val totalGamesUser1TextView = required<AppCompatTextView>(R.id.totalGamesUser1TextView)
        val totalGamesUser2TextView = required<AppCompatTextView>(R.id.totalGamesUser2TextView)
        val winsDefeatGraphics = required<DualGraphView>(R.id.winsDefeatGraphics)
        val wrongAnswersLabelTextView = required<AppCompatTextView>(R.id.wrongAnswersLabelTextView)
        val wrongAnswersUser1TextView = required<AppCompatTextView>(R.id.wrongAnswersUser1TextView)
        val wrongAnswersUser2TextView = required<AppCompatTextView>(R.id.wrongAnswersUser2TextView)
        // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        val root = view as ConstraintLayout
        // The constructor arguments are positional, so the order of the views here decides which
        // binding property each view is stored under.
        binding = ActivityLevelsQuickQuizBinding(
            root,
            bestGameLabelTextView, bestGameUser1TextView, bestGameUser2TextView,
            correctAnswersLabelTextView, correctAnswersUser1TextView, correctAnswersUser2TextView,
            playButton, resultContainer, statisticsTitleTextView, topBarContainer,
            totalGamesLabelTextView, totalGamesUser1TextView, totalGamesUser2TextView,
            winsDefeatGraphics,
            wrongAnswersLabelTextView, wrongAnswersUser1TextView, wrongAnswersUser2TextView
        )
        // The content is set only after every lookup has succeeded, so a missing view stops the
        // screen before anything is shown.
        setContentView(root)
        (binding.backgroundRiveAnimationView as ItemTopBarBinding).primaryView.setOnClickListener(this)
        // `onClick` checks these four references by identity, so each one registered here needs a
        // matching branch there, or a tap only plays the click feedback.
        binding.contentContainer.setOnClickListener(this)
        ((binding.goldAmountContainer as PopupPauseBinding).popupButton2 as ItemTopBarBinding).rootView.setOnClickListener(this)
        ((binding.goldAmountContainer as PopupPauseBinding).settingsDivider as ItemTopBarBinding).rootView.setOnClickListener(this)
        (binding.goldAmountContainer as PopupPauseBinding).currentPointsLabelTextView.setVisibility(View.GONE)
        ((binding.goldAmountContainer as PopupPauseBinding).backgroundMusicContainer as View).setVisibility(View.GONE)
        ((binding.goldAmountContainer as PopupPauseBinding).soundEffectsContainer as View).setVisibility(View.GONE)
        (binding.level4RiveAnimationView as DualGraphView).setTexts(
            localize(R.string.wins),
            localize(R.string.draws),
            localize(R.string.defeats)
        )
        (binding.level4RiveAnimationView as DualGraphView)._progress1 = 0.0f
        (binding.level4RiveAnimationView as DualGraphView)._progress2 = 0.0f
        (binding.level4RiveAnimationView as DualGraphView)._progress3 = 0.0f
        (binding.level4RiveAnimationView as DualGraphView).buildGraph()
        // Layout listener for the wins/draws/defeats graph
        binding.level4RiveAnimationView.getViewTreeObserver().addOnGlobalLayoutListener(OnFirstLayoutListener(this, 2))
    }

    override fun onClick(v: View?) {
        // Taps are ignored completely while `userInteractionOn` is false. Otherwise `click()` runs
        // before the branches, so the feedback plays even when no branch matches.
        if (userInteractionOn) {
            click()
            if (v === (binding.backgroundRiveAnimationView as ItemTopBarBinding).primaryView) {
                doButtonBack()
            } else if (v === binding.contentContainer) {
                // When hasInternetConnection() passes, the opponent's id is stored on the MULTIPLAYER enum constant
                // before it is selected. The constant is shared, so the extra stays on it until it
                // is next overwritten.
                if (hasInternetConnection()) {
                    val mode = GameMode.MULTIPLAYER
                    // `history!!` throws NullPointerException if the static history was cleared
                    // after this screen was created.
                    mode.extra = history!!.opponent.id
                    setSelectedGameMode(mode)
                    // The mode is stored before `CategoriesActivity` opens, so that activity can
                    // read the selection as soon as it starts.
                    startActivity(CategoriesActivity::class.java)
                } else {
                    // The dialog is created by `PopUp.show` and then read back from `PopUp.pw`.
                    // The title is set by assigning the dialog's fields directly and then updating
                    // its title view to match.
                    PopUp.show(this)
                    val error: String = localize(R.string.error)
                    val pw: GenericDialog? = PopUp.pw
                    if (pw != null) {
                        pw._titleStr = error
                        // An empty localized title hides the title view in the next step instead
                        // of showing a blank line.
                        pw._hasTitle = !Utils.isEmpty(error)
                        pw.findViewById<TextView>(R.id.popupTitleTextView)?.setText(pw._titleStr!!)
                        pw.findViewById<TextView>(R.id.popupTitleTextView)
                            ?.setVisibility(if (!pw._hasTitle) View.GONE else View.VISIBLE)
                    }
                    PopUp.setMessage(localize(R.string.errorNoInternet))
                    val ok: String = localize(R.string.ok)
                    val listener = MainActivityLambda1(5)
                    // The listener is attached to button 1 with the localized OK text. If
                    // `PopUp.pw` is null, no button is set up.
                    PopUp.pw?.setTextAndListenerForButton(ok, listener, 1)
                }
            } else if (v === ((binding.goldAmountContainer as PopupPauseBinding).popupButton2 as ItemTopBarBinding).rootView) {
                // The static fields are assigned before the activity starts, so `ProfileActivity`
                // must read them from there. Here `isSelf` is true because `App.user` is the
                // current user.
                ProfileActivity.user = App.user
                ProfileActivity.isSelf = true
                startActivity(ProfileActivity::class.java)
            } else if (v === ((binding.goldAmountContainer as PopupPauseBinding).settingsDivider as ItemTopBarBinding).rootView) {
                // The same hand-off as above, but with the opponent and `isSelf` set to false.
                ProfileActivity.user = history!!.opponent
                ProfileActivity.isSelf = false
                startActivity(ProfileActivity::class.java)
            }
        }
    }

    /**
     * Every value shown here comes from `history!!`, so a null history makes this method throw at
     * its first profile binding.
     */
    override fun refreshView() {
        ((binding.backgroundRiveAnimationView as ItemTopBarBinding).secondaryView as TextView).setText(localize(R.string.summary))
        binding.tapToSkipTextView.setText(localize(R.string.statistics))
        binding.level1TextView.setText(localize(R.string.bestGame))
        (binding.level1RiveAnimationView as TextView).setText(localize(R.string.totalGames))
        binding.level4TextView.setText(localize(R.string.correctAnswers))
        (binding.level5RiveAnimationView as TextView).setText(localize(R.string.wrongAnswers))
        (binding.contentContainer as TextView).setText(localize(R.string.play))
        // The user's own name, points and avatar go into the `popupButton2` item, which is the
        // same view `onClick` treats as "open my profile".
        history!!.me.setSelfToView(
            this,
            ((binding.goldAmountContainer as PopupPauseBinding).popupButton2 as ItemTopBarBinding).textView,
            (binding.goldAmountContainer as PopupPauseBinding).currentPointsTextView,
            (((binding.goldAmountContainer as PopupPauseBinding).popupButton2 as ItemTopBarBinding).primaryView as LetterImageView)
        )
        // The opponent's data goes into the `settingsDivider` item, which `onClick` maps to the
        // opponent's profile.
        history!!.opponent.setSelfToView(
            this,
            ((binding.goldAmountContainer as PopupPauseBinding).settingsDivider as ItemTopBarBinding).textView,
            (binding.goldAmountContainer as PopupPauseBinding).titleTextView,
            (((binding.goldAmountContainer as PopupPauseBinding).settingsDivider as ItemTopBarBinding).primaryView as LetterImageView)
        )
        ((binding.goldAmountContainer as PopupPauseBinding).popupButton2 as ItemTopBarBinding).secondaryView.setVisibility(if (App.user.isVip()) View.VISIBLE else View.GONE)
        ((binding.goldAmountContainer as PopupPauseBinding).settingsDivider as ItemTopBarBinding).secondaryView.setVisibility(if (history!!.opponent.isVip()) View.VISIBLE else View.GONE)
        (binding.level4RiveAnimationView as DualGraphView).setTexts(
            (localize(R.string.wins) + ": " + history!!.myWins),
            (localize(R.string.draws) + ": " + history!!.draws),
            (localize(R.string.defeats) + ": " + history!!.opponentWins)
        )
        (binding.goldAmountContainer as PopupPauseBinding).currentPointsTextView.setText(
            formatPoints(
                history!!.myScore,
                true
            )
        )
        (binding.goldAmountContainer as PopupPauseBinding).titleTextView.setText(
            formatPoints(
                history!!.opponentScore,
                true
            )
        )
        // The best single-game scores use the same formatting as the running scores above.
        binding.level2TextView.setText(formatPoints(history!!.myBestScore, true))
        binding.level3TextView.setText(formatPoints(history!!.opponentBestScore, true))
        (binding.level2RiveAnimationView as TextView).setText(formatNumberV2(history!!.totalGames))
        (binding.level3RiveAnimationView as TextView).setText(formatNumberV2(history!!.totalGames))
        // Correct and wrong answer totals use `formatNumberV2`, while scores above use
        // `formatPoints`.
        binding.level5TextView.setText(formatNumberV2(history!!.myTotalCorrect))
        binding.rewardAmountTextView.setText(formatNumberV2(history!!.opponentTotalCorrect))
        (binding.finalAnimationRiveAnimationView as TextView).setText(formatNumberV2(history!!.myTotalWrong))
        (binding.level5DummyView as TextView).setText(formatNumberV2(history!!.opponentTotalWrong))
        (binding.backgroundRiveAnimationView as ItemTopBarBinding).primaryView.setContentDescription(localize(R.string.close))
    }

    companion object {
        @JvmField
        var history: History? = null
    }
}
