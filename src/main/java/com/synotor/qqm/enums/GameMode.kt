package com.synotor.qqm.enums

/**
 * The game modes. [extra] carries a mode's argument (the multiplayer opponent's id, -1 = random).
 * QUICK_QUIZ, SUB_CATEGORY and MULTIPLAYER_AND_THEMES are other names of QUICK, SUBCATEGORY and CATEGORIES.
 */
enum class GameMode {
    CLOSE,
    CLASSIC,
    TIME,
    CATEGORIES,
    QUICK,
    MULTIPLAYER,
    SUBCATEGORY,
    WEEKLY_CHALLENGE;

    var extra: Long = -1L

    companion object {
        @JvmField val QUICK_QUIZ = QUICK
        @JvmField val SUB_CATEGORY = SUBCATEGORY
        @JvmField val MULTIPLAYER_AND_THEMES = CATEGORIES
    }
}
