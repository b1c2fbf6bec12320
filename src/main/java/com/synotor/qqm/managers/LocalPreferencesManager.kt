package com.synotor.qqm.managers

/** This build's own settings: the languages its content comes in (one: the build is single-language). */
object LocalPreferencesManager {
    val SUPPORTED_LANGUAGES = arrayListOf("pl")
}
