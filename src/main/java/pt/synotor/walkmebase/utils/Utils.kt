package pt.synotor.walkmebase.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.accessibility.AccessibilityManager
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.views.extended.LetterImageView

object Utils {
    val whitespace_charclass = Regex("\\s+")

    fun isEmpty(s: String?): Boolean = s == null || s.trim().isEmpty()

    /** Groups the digits of a whole number in threes with spaces, e.g. "1234567" gives "1 234 567". */
    fun formatNumber(number: String): String {
        val negative = number.startsWith("-")
        val digits = if (negative) number.substring(1) else number
        val grouped = digits.reversed().chunked(3).joinToString(" ").reversed()
        return if (negative) "-$grouped" else grouped
    }

    /** The number and " pts", the suffix at half size when [small]. */
    fun formatPoints(points: Long, small: Boolean): SpannableString {
        val string = formatNumber(points.toString()) + " pts"
        val st = SpannableString(string)
        if (small) {
            st.setSpan(RelativeSizeSpan(0.5f), string.length - 3, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return st
    }

    /** True while a spoken-feedback screen reader (TalkBack) is on. */
    fun isVoiceOverActive(): Boolean {
        val am = BaseApp._instance?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
        return am != null && am.isEnabled && am.isTouchExplorationEnabled
    }

    @get:JvmName("isVoiceOverActiveProperty")
    val isVoiceOverActive: Boolean get() = isVoiceOverActive()

    fun runAfterDelay(delay: Long, block: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed(block, delay)
    }

    /** Runs [work] off the main thread, then [onDone] on it. */
    @OptIn(DelicateCoroutinesApi::class)
    fun runInBackground(onDone: () -> Unit, work: suspend () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            work()
            withContext(Dispatchers.Main) { onDone() }
        }
    }

    /** Shows the initials of [name] in [view], on a colour picked by [id]. */
    fun setLetters(id: Long, name: String, view: LetterImageView?) {
        val initials = name.trim().split(whitespace_charclass).filter { it.isNotEmpty() }
            .take(2).joinToString("") { it.substring(0, 1).uppercase() }
        view?.setLetter(initials, id.toInt())
    }
}
