package pt.synotor.walkmebase.utils

/** A duration in ms as "HH:MM:SS", e.g. 3723000 gives "01:02:03". */
fun Long.formatTime(): String {
    val seconds = this / 1000
    return "%02d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
}
