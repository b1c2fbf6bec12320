package com.synotor.qqm

import com.synotor.qqm.supers.SuperActivity

/** The daily bonus chest (extra "isNotification" when opened from the reminder); grants the day's gold. */
class DailyBonusActivity : SuperActivity() {

    companion object {
        /** The gold amounts the chest can hold. */
        val GOLD_VALUES = ArrayList<Long>()
    }

    override fun doPostCreateInit(): Unit = TODO("#11")
}
