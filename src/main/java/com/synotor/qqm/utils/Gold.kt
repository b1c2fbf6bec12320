package com.synotor.qqm.utils

import pt.synotor.walkmebase.utils.MediaUtils

/** The sound of gold coming in, once per step of a gold counter. */
fun gold() {
    MediaUtils.play(WMSoundClip.WinGold)
}
