package com.synotor.qqm

import com.synotor.qqm.supers.SuperActivity

/** The gold rain mini-game: catch the falling gold; GoldRainFinalDialog credits [goldWon]. */
class GoldDropActivity : SuperActivity() {

    companion object {
        /** Gold caught in the current round. */
        var goldWon = 0L
    }

    override fun doPostCreateInit(): Unit = TODO("#11")

    /** GoldRainFinalDialog's callback: a new round starts from zero. */
    fun onRainFinished(result: Boolean) {
        // moved from androidx/room/RoomRawQuery$$ExternalSyntheticLambda1.java (case 16)
                    // goldWon returns to zero for both true and false.
                    GoldDropActivity.goldWon = 0L
    }
}
