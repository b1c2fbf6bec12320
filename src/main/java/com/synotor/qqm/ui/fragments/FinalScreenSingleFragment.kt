package com.synotor.qqm.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.creactive.qqm.pl.R
import com.synotor.qqm.RewardsActivity
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.supers.show
import pt.synotor.walkmebase.formatPointsV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.utils.MediaUtils

/** The end of a single-player game, over the ladder: level and points; play again or continue. */
class FinalScreenSingleFragment : Fragment(), View.OnClickListener {

    private var isUserInteractionOn = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_final_single, container, false)
        root.findViewById<TextView>(R.id.levelTextView).text = localize(R.string.level, GameManager.levelForScore(GameManager.score).toString())
        root.findViewById<TextView>(R.id.scoreTextView).text = formatPointsV2(GameManager.score.toLong(), false)
        root.findViewById<TextView>(R.id.playAgainButton).apply {
            text = localize(R.string.play)
            setOnClickListener(this@FinalScreenSingleFragment)
        }
        root.findViewById<TextView>(R.id.continueButton).apply {
            text = localize(R.string.continueString)
            setOnClickListener(this@FinalScreenSingleFragment)
        }
        root.alpha = 0f
        root.animate().alpha(1f).setDuration(250).withEndAction { checkUnlocked1(false, false, false) }.start()
        return root
    }

    /** The unlock checks are done: the buttons take taps. */
    fun checkUnlocked1(newTheme: Boolean, newQuestions: Boolean, levelUp: Boolean) {
        isUserInteractionOn = !newTheme && !newQuestions && !levelUp
    }

    override fun onClick(v: View) {
        val activity = activity as? RewardsActivity ?: return
        if (!isUserInteractionOn) return
        isUserInteractionOn = false
        MediaUtils.click()
        when (v.id) {
            R.id.playAgainButton -> {
                show(activity)
                GameManager.init(activity, false, true) { activity.exitRewards() }
            }
            else -> activity.exitRewards()
        }
    }
}
