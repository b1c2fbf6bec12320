package pt.synotor.walkmebase.utils

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.SoundPool
import android.net.Uri
import com.synotor.qqm.utils.WMSoundClip
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.resId
import pt.synotor.walkmebase.supers.BaseApp

/** Sound: short clips (click and [WMSoundClip]s) when sound is on, and the background, game and final music. */
object MediaUtils {
    /** The music of the game screen (a question's song sample). */
    @JvmField var gameMP: MediaPlayer? = null
    @JvmField var bgMP: MediaPlayer? = null
    @JvmField var finalMP: MediaPlayer? = null

    private val soundPool: SoundPool by lazy {
        SoundPool.Builder().setMaxStreams(4)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build()
    }
    private val loaded = HashMap<WMSoundClip, Int>()

    fun click() {
        play(WMSoundClip.Click)
    }

    /** Plays [clip]; the stream id for [cancelSound], 0 when nothing plays. */
    fun play(clip: WMSoundClip, loop: Boolean = false): Int {
        if (!PreferencesManager.canPlaySound()) return 0
        val soundId = loaded.getOrPut(clip) {
            val res = clip.resName.resId("raw")
            if (res == 0) 0 else soundPool.load(BaseApp.context, res, 1)
        }
        if (soundId == 0) return 0
        return soundPool.play(soundId, 1f, 1f, 1, if (loop) -1 else 0, 1f)
    }

    fun cancelSound(streamId: Int) {
        soundPool.stop(streamId)
    }

    fun playGameMusic(url: String) {
        startGameMusic(Uri.parse(url))
    }

    fun startGameMusic(uri: Uri) {
        stopGameMusic(false)
        if (!PreferencesManager.canPlayMusic()) return
        try {
            gameMP = MediaPlayer().apply {
                setDataSource(BaseApp.context, uri)
                setOnPreparedListener { it.start() }
                prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Stops and lets go of the game music ([fade]: silenced first). */
    fun stopGameMusic(fade: Boolean) {
        gameMP = stop(gameMP, fade)
    }

    fun stopFinalMusic(fade: Boolean) {
        finalMP = stop(finalMP, fade)
    }

    fun stopBg() {
        bgMP = stop(bgMP, false)
    }

    private fun stop(player: MediaPlayer?, fade: Boolean): MediaPlayer? {
        try {
            if (fade) player?.setVolume(0f, 0f)
            player?.stop()
            player?.release()
        } catch (e: Exception) {
        }
        return null
    }
}

/** The click sound, as a top-level call. */
fun click() = MediaUtils.click()
fun MediaPlayer?.click() = MediaUtils.click()
