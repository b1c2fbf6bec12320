package pt.synotor.walkmebase.managers

import com.instacart.library.truetime.TrueTime

/** The server's clock (TrueTime) in ms; TrueTime throws while it has not synced yet. */
object ServerTime {
    fun now(): Long = TrueTime.now().time
}
