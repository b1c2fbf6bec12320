package com.synotor.qqm

import android.view.View
import android.widget.TextView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ActivityLevelsQuickQuizBinding
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.supers.hide
import com.synotor.qqm.supers.show
import com.synotor.qqm.ui.popups.QuickQuickEndDialog
import com.synotor.qqm.utils.WMSoundClip
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.utils.MediaUtils

/**
 * The end of a Quick Quiz (opened by GameActivity with [didEnd] set): the five levels light up one by
 * one up to the level reached (one per right answer), the gold won is credited, then
 * [QuickQuickEndDialog] offers to play again, view the game or close. A tap skips the animation.
 */
class QuickQuizLevelsActivity : SuperActivity(), View.OnClickListener {
    lateinit var binding: ActivityLevelsQuickQuizBinding
    private var level = 0
    private var goldWon = 0
    private var didShowEnd = false

    override fun doPostCreateInit() {
        binding = ActivityLevelsQuickQuizBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (!didEnd) {
            finish()
            return
        }
        didEnd = false
        level = GameManager.currentQuestionIndex.coerceIn(0, LEVELS)
        goldWon = GameManager.goldWonForLevel(level)
        GameManager.endTheGame(false)
        if (goldWon > 0) App.user.addGold(goldWon, "Quick Quiz")
        binding.contentContainer.setOnClickListener(this)
        for (i in 1..LEVELS) {
            val (rive, text) = levelViews(i)
            text.text = localize(R.string.level, i.toString())
            if (i <= level) {
                rive.animate().alpha(1f).setStartDelay(STEP * i).setDuration(STEP).start()
                text.animate().alpha(1f).setStartDelay(STEP * i).setDuration(STEP).withStartAction { MediaUtils.play(WMSoundClip.BaseLine) }.start()
            }
        }
        binding.rewardAmountTextView.text = goldWon.formatNumberV2()
        binding.tapToSkipTextView.text = localize(R.string.tapToSkip)
        binding.rootView.postDelayed({ showEnd() }, STEP * (level + 2))
    }

    private fun levelViews(i: Int): Pair<View, TextView> = when (i) {
        1 -> binding.level1RiveAnimationView to binding.level1TextView
        2 -> binding.level2RiveAnimationView to binding.level2TextView
        3 -> binding.level3RiveAnimationView to binding.level3TextView
        4 -> binding.level4RiveAnimationView to binding.level4TextView
        else -> binding.level5RiveAnimationView to binding.level5TextView
    }

    /** The levels stop where they are and show the reached state, then the end dialog opens. */
    private fun showEnd() {
        if (didShowEnd || isFinishing) return
        didShowEnd = true
        for (i in 1..level) levelViews(i).toList().forEach {
            it.animate().cancel()
            it.alpha = 1f
        }
        binding.tapToSkipTextView.visibility = View.GONE
        (binding.goldAmountContainer as View).alpha = 1f
        if (level == LEVELS) binding.finalAnimationRiveAnimationView.visibility = View.VISIBLE
        QuickQuickEndDialog(this, goldWon) { onQuickQuizEndAction(it) }.showDialog(this)
    }

    override fun onClick(v: View?) {
        if (v == binding.contentContainer) showEnd()
    }

    /** The end dialog's choice. */
    fun onQuickQuizEndAction(action: QuickQuickEndDialog.QuickQuizEndAction) {
        val activity = this
        // Actions are matched by ordinal, so reordering the enum constants changes which
        // branch runs.
        when (action.ordinal) {
            0 -> activity.finish()
            1 -> {
                show(activity)
                GameManager.init(activity, false, true) { onNewGameLoaded() }
            }
            2 -> activity.startActivity(ReviewGameActivity::class.java)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /** The new game's screen is open (a new levels screen follows it): this one closes. */
    private fun onNewGameLoaded() {
        hide()
        if (GameManager.isPlaying) finish()
    }

    companion object {
        /** Set by GameActivity when a Quick Quiz ends, just before it opens this screen. */
        var didEnd = false

        private const val LEVELS = 5
        private const val STEP = 400L
    }
}
