package com.synotor.qqm

import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.utils.gold

/** The daily bonus chest (extra "isNotification" when opened from the reminder); grants the day's gold. */
class DailyBonusActivity : SuperActivity() {

    companion object {
        /** The gold amounts the chest can hold. */
        val GOLD_VALUES = ArrayList<Long>()
    }

    override fun doPostCreateInit(): Unit = TODO("#11")

    /** The gold sound of each step of the bonus counter. */
    fun onGoldStep(value: Long) {
        // moved from androidx/room/RoomRawQuery$$ExternalSyntheticLambda1.java (case 14)
                    // Runs once per delivery, whatever the Long value.
                    gold()
    }
}
