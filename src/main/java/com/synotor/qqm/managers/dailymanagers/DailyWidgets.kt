package com.synotor.qqm.managers.dailymanagers

import android.widget.TextView
import com.synotor.qqm.databinding.ItemMainButtonBinding
import kotlin.math.max
import pt.synotor.walkmebase.calendar
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.utils.formatTime

/** Ms until the time saved (NoEnc long) under [key]; 0 when it has passed or was never saved. */
internal fun msUntil(key: String): Long =
    max(0L, PreferencesManager.getSavedValueLongNoEnc(0L, key) - calendar().timeInMillis)

/** Marks a home widget active (icon tag set, shown) and starts its label. */
internal fun showWidget(binding: ItemMainButtonBinding, start: (TextView) -> Unit) {
    binding.icon.tag = true
    binding.icon.alpha = 1f
    binding.label.alpha = 1f
    start(binding.label)
}

/** One timer tick: the feature's name once available, else the time left. True while counting down. */
internal fun tick(label: TextView, remaining: Long, nameId: Int): Boolean {
    label.text = if (remaining == 0L) localize(nameId) else remaining.formatTime()
    return remaining > 0L
}
