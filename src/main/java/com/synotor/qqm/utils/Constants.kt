package com.synotor.qqm.utils

/** Build switches; the debug cheats are off in a release. */
object Constants {
    const val CHEATS_ACTIVATED = false
    const val CHEATS_ONE_ANSWER_TO_WIN = false
}
