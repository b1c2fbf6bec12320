/*
 * Builds the post-game ladder in code, then hands off to the rewards screen. onCreateView adds one
 * centred text row per level, top level first, so the column reads from 15 down to 1.
 * onViewCreated reports the outcome to RewardsActivity and, after a delay, asks the host to fade
 * in its overlay.
 */
package com.synotor.qqm.ui.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.creactive.qqm.pl.R
import com.synotor.qqm.RewardsActivity
import com.synotor.qqm.managers.GameManager
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize

/**
 * The score ladder after a single-player game: every level with its points, the one reached
 * highlighted, the milestones (5, 10, 15) in gold. Then the final screen fades in over it.
 */
class FinalLadderFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_final_ladder, container, false)
        val ladder = root.findViewById<LinearLayout>(R.id.ladderContainer)
        // Computed once; the row whose level equals it is the only one at full opacity and with a
        // background, and every other row is dimmed to half.
        val reached = GameManager.levelForScore(GameManager.score)
        for (level in 15 downTo 1) {
            ladder.addView(AppCompatTextView(inflater.context).apply {
                gravity = Gravity.CENTER
                textSize = 16f
                text = localize(R.string.level, level.toString()) + "   " + formatNumberV2(GameManager.scoreForIndex(level))
                setTextColor(ContextCompat.getColor(inflater.context, if (level % 5 == 0) R.color.strokeFlagColor else R.color.whiteColor))
                alpha = if (level == reached) 1f else 0.5f
                if (level == reached) setBackgroundColor(ContextCompat.getColor(inflater.context, R.color.blueBorder01))
            })
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val level = GameManager.levelForScore(GameManager.score)
        // Outcome codes: reaching level 15 gives 1, levels 1 to 14 give 0, and a level of 0 or
        // less gives -1.
        RewardsActivity.triggerWin(if (level == 15) 1 else if (level > 0) 0 else -1)
        // The 1500 ms delay keeps the ladder alone on screen first. The safe cast skips the fade
        // when the host is not a RewardsActivity.
        view.postDelayed({ (activity as? RewardsActivity)?.fadeInOverlay() }, 1500)
    }
}
