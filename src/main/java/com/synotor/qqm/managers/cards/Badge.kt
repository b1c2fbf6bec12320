/*
 * Maps each of the five badges to localized text and a drawable by its one-based number, ordinal +
 * 1, so BADGE_3 uses badge3 and icn_badge_3.
 */
package com.synotor.qqm.managers.cards

import com.creactive.qqm.pl.R
import pt.synotor.walkmebase.drawableId
import pt.synotor.walkmebase.localize

/** Collector badges: BADGE_n is earned with n complete collections. */
enum class Badge {
    BADGE_1, BADGE_2, BADGE_3, BADGE_4, BADGE_5;

    val badgeName: String get() = localize("badge${ordinal + 1}")

    val image: Int get() = "icn_badge_${ordinal + 1}".drawableId()

    fun description(cardCount: Int): String = localize(R.string.badgeDescription, "${ordinal + 1}", "$cardCount")
}
