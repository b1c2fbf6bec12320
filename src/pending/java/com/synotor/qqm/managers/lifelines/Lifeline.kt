package com.synotor.qqm.managers.lifelines

import com.creactive.qqm.pl.R
import pt.synotor.walkmebase.localize

/**
 * The game's lifelines; [id] keys each one's saved count. [price] is the gold a use costs when
 * none is in stock.
 */
enum class Lifeline(val id: Int, val shortStringKey: Int, val drawableId: Int, val price: Int) {
    CHANGE_QUESTION(0, R.string.lifelineChangeQuestionName, R.drawable.icn_change, 15),
    POLL(1, R.string.lifelineAudienceName, R.drawable.icn_public, 50),
    TIP(2, R.string.lifelineCorrectAnswerName, R.drawable.icn_correct_answer, 60),
    REMOVE_2(3, R.string.lifeline5050Name, R.drawable.icn_5050, 35),
    EXTRA_LIFE(4, R.string.lifelineExtraLifeName, R.drawable.icn_extra_life, 25);

    val nameLocalized: String get() = localize(shortStringKey)

    /** The lifeline's name in analytics and in the lifeline history. */
    fun analyticsName(): String = "LIFELINE: " + name.replace('_', ' ')

    companion object {
        /** The lifelines a reward (daily challenge) can give. */
        val possibleRewards = listOf(CHANGE_QUESTION, POLL, TIP, REMOVE_2)
    }
}
