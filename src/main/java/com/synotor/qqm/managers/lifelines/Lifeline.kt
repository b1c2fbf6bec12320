package com.synotor.qqm.managers.lifelines

/** The game's lifelines; [id] keys each one's saved count. */
enum class Lifeline(val id: Int) {
    CHANGE_QUESTION(0),
    POLL(1),
    TIP(2),
    REMOVE_2(3),
    EXTRA_LIFE(4)
}
