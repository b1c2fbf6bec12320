/*
 * Plays a question's sound sample while two Lottie animations run. doInterfaceChanges sets the
 * layout, animation speed and color, and changes question when no sound can be used. startMusic
 * resumes both animations and starts MediaUtils playback on an IO coroutine; pausing or ending the
 * question stops both. The shouldBePlaying flag is set by startMusic and cleared on pause or end;
 * onSoundDownloaded, the callback getSoundUrl passes to FileCopy.getSound, restarts playback only
 * while it is true.
 */
package com.synotor.qqm.ui.fragments

import android.net.Uri
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.creactive.qqm.pl.R
import com.synotor.qqm.GameActivity
import pt.synotor.walkmebase.floatForKey
import pt.synotor.walkmebase.hasInternetConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pt.synotor.walkmebase.colorForId
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.utils.FileCopy
import pt.synotor.walkmebase.utils.MediaUtils

class QuestionSongFragment : SuperQuestionFragment() {

    /**
     * True from startMusic until the question is paused or ended.
     */
    @JvmField var shouldBePlaying: Boolean = false

    override fun getNameTag(): String {
        return "questionSongFragment"
    }

    /**
     * Before the question starts, both animation views are kept nearly transparent.
     */
    public override fun doExtraInit() {
        if (!hasStarted) {
            (binding.timerProgressBar as View).setAlpha(0.001f)
            (binding.userGoldContainer as View).setAlpha(0.001f)
        }
    }

    /**
     * Playback and the animations begin from this hook.
     */
    public override fun doExtraEndAnimation() {
        startMusic()
    }

    /**
     * Clearing the flag first keeps a late download callback from restarting music.
     */
    public override fun doExtraEndQuestion() {
        shouldBePlaying = false
        (binding.timerProgressBar as LottieAnimationView).pauseAnimation()
        (binding.userGoldContainer as LottieAnimationView).pauseAnimation()
        MediaUtils.stopGameMusic(false)
    }

    public override fun doInterfaceChanges(): Boolean {
        if (super.doInterfaceChanges()) {
            val layoutParams =
                binding.questionInnerFragmentContainer.getLayoutParams() as ConstraintLayout.LayoutParams
            // The inner container's height comes from the percentage18 dimension.
            layoutParams.matchConstraintPercentHeight = floatForKey(R.dimen.percentage18)
            binding.questionInnerFragmentContainer.setLayoutParams(layoutParams)
            (binding.timerProgressBar as LottieAnimationView).setSpeed(2.0f)
            (binding.userGoldContainer as LottieAnimationView).setSpeed(0.5f)
            (binding.timerProgressBar as LottieAnimationView).addValueCallback(
                KeyPath("Shape Layer 1", "Fill 1"),
                LottieProperty.COLOR,
                LottieValueCallback<Int>(colorForId(R.color.blueSurface02))
            )
            // If the question hasn't started, any running animation is cleared and the views go
            // back to nearly transparent.
            if (!hasStarted) {
                (binding.timerProgressBar as View).clearAnimation()
                (binding.timerProgressBar as View).setAlpha(0.001f)
                (binding.userGoldContainer as View).clearAnimation()
                (binding.userGoldContainer as View).setAlpha(0.001f)
            }
            try {
                // Returns "" when there is no question, no sampleUrl or no resolved sound; it may
                // also register the download callback.
                val soundUrl = getSoundUrl()
                // Same rule as for images: usable when memory isn't low and either a path resolved
                // or a connection exists.
                if (!BaseApp.isRunningLowOnMemory && (soundUrl != "" || hasInternetConnection())) {
                    return true
                }
                // The sound can't be played, so move on to another question
                if (getActivity() is GameActivity) {
                    (getActivity() as GameActivity?)!!.changeQuestion()
                    return false
                }
            } catch (e: Exception) {
                if (getActivity() is GameActivity) {
                    (getActivity() as GameActivity?)!!.changeQuestion()
                }
            }
        }
        return false
    }

    /**
     * Does nothing without an activity; otherwise the flag is set even when no URL is ready yet,
     * so the download callback can start playback later.
     */
    fun startMusic() {
        if (getActivity() == null) {
            return
        }
        (binding.timerProgressBar as LottieAnimationView).resumeAnimation()
        (binding.userGoldContainer as LottieAnimationView).resumeAnimation()
        shouldBePlaying = true
        // getSoundUrl is called again here, and each call goes back through FileCopy.getSound with
        // the callback.
        if (getSoundUrl().length != 0) {
            val soundUri = Uri.parse(getSoundUrl())
            // Playback is started off the main thread
            BaseApp._instance!!.applicationScope.launch(Dispatchers.IO) {
                MediaUtils.startGameMusic(soundUri)
            }
        }
    }

    /** The sound download's callback. */
    fun onSoundDownloaded() {
        if (shouldBePlaying) {
            startMusic()
        }
    }

    fun getSoundUrl(): String {
        val question = this.question ?: return ""
        val sampleUrl = question.sampleUrl ?: return ""
        val sound =
            FileCopy.getSound(sampleUrl, { onSoundDownloaded() }) ?: return ""
        val soundUrl =
            if (sound.equals("apk")) {
                "apk"
            } else {
                if (sound.contains("://")) {
                    if (sound.contains("assets://")) {
                        sound.replace("assets://", "asset:///")
                    } else {
                        sound
                    }
                } else {
                    "file:///$sound"
                }
            }
        return soundUrl
    }

    /**
     * Same stop steps as doExtraEndQuestion.
     */
    override fun onQuestionPaused() {
        shouldBePlaying = false
        (binding.timerProgressBar as LottieAnimationView).pauseAnimation()
        (binding.userGoldContainer as LottieAnimationView).pauseAnimation()
        MediaUtils.stopGameMusic(false)
    }

    /**
     * Resumes the animations and music, and sets shouldBePlaying again.
     */
    override fun onQuestionResumed() {
        startMusic()
    }
}
