package com.synotor.qqm

import com.synotor.qqm.supers.SuperActivity

/** The gold rain mini-game: catch the falling gold; GoldRainFinalDialog credits [goldWon]. */
class GoldDropActivity : SuperActivity() {

    companion object {
        /** Gold caught in the current round. */
        var goldWon = 0L
    }

    override fun doPostCreateInit(): Unit = TODO("#11")
}
