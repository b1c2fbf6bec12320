package com.synotor.qqm

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.creactive.qqm.pl.R
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.utils.gold
import java.util.Random
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize

/** The daily bonus chest (extra "isNotification" when opened from the reminder); grants the day's gold. */
class DailyBonusActivity : SuperActivity() {

    companion object {
        /** The gold amounts the chest can hold. */
        val GOLD_VALUES = arrayListOf(25L, 50L, 75L, 100L)
    }

    /** The gold this chest granted. */
    var goldGranted = 0L

    override fun doPostCreateInit() {
        goldGranted = GOLD_VALUES[Random().nextInt(GOLD_VALUES.size)]
        App.user.addGold(goldGranted, "DailyBonus")
        onGoldStep(goldGranted)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = localize(R.string.youGotXGoldBars, formatNumberV2(goldGranted)) })
            addView(Button(context).apply {
                text = localize(R.string.close)
                setOnClickListener { doButtonBack() }
            })
        })
    }

    /** The gold sound of each step of the bonus counter. */
    fun onGoldStep(value: Long) {
        // Runs once per delivery, whatever the Long value.
        gold()
    }
}
