package pt.synotor.walkmebase.managers

import com.instacart.library.truetime.TrueTime

/** The server's clock (TrueTime) in ms; 0 while it is not known. */
object ServerTime {
    fun now(): Long = if (TrueTime.isInitialized()) TrueTime.now().time else 0L
}
