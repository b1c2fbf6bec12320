package com.synotor.qqm

import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.lifelines.Lifeline

/**
 * What a daily scratch card can hold: [odds] weigh the draw of the winning reward, [drawable] is the cell's image,
 * and a win grants [amount] gold or, with a [lifeline], that many of it.
 */
enum class DailyScratchRewards(val odds: Double, val drawable: Int, val amount: Long, val lifeline: Lifeline?) {
    GOLD(0.4, R.drawable.icn_gold, 100L, null),
    LIFELINE_CHANGE(0.15, R.drawable.icn_change, 1L, Lifeline.CHANGE_QUESTION),
    LIFELINE_AUDIENCE(0.15, R.drawable.icn_public, 1L, Lifeline.POLL),
    LIFELINE_TIP(0.15, R.drawable.icn_correct_answer, 1L, Lifeline.TIP),
    LIFELINE_REMOVE(0.15, R.drawable.icn_5050, 1L, Lifeline.REMOVE_2)
}
