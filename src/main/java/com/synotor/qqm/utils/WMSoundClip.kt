/*
 * Lists the game's sound clips, each tied to a raw resource name. The three play helpers all hand
 * the clip to MediaUtils.play and return its Int result.
 */
package com.synotor.qqm.utils

import android.media.MediaPlayer
import pt.synotor.walkmebase.utils.MediaUtils

/** The game's short sounds; each plays the raw resource named [resName]. */
enum class WMSoundClip(val resName: String) {
    AchievementWon("achievement_won"),
    BaseLine("base_line"),
    Click("click"),
    ClockCountDown("clock_count_down"),
    GameLost("game_lost"),
    GameNormal("game_normal"),
    GameStart("game_start"),
    HelpLifeline("help_lifeline"),
    UnlockItem("unlock_item"),
    WinGold("win_gold"),
    Winner("winner")
}

fun play(clip: WMSoundClip): Int = MediaUtils.play(clip)
/**
 * The JVM name playExt keeps this extension apart from the top-level play(clip), which would
 * otherwise compile to the same static signature.
 */
@JvmName("playExt") fun WMSoundClip.play(): Int = MediaUtils.play(this)
fun MediaPlayer?.play(clip: WMSoundClip): Int = MediaUtils.play(clip)
