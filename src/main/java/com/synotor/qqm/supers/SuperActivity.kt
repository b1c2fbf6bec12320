package com.synotor.qqm.supers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.db.DBManager
import com.synotor.qqm.utils.WMSoundClip
import com.synotor.wmanalytics.WMAnalyticsManager
import java.lang.ref.WeakReference
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.overrideTransition
import pt.synotor.walkmebase.supers.BaseSuperActivity
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.views.dialogs.LoadingDialog

/** The app-wide loading popup (one at a time). */
var loadingDialog: WeakReference<LoadingDialog>? = null

/** Shows the app-wide loading popup over [activity]. */
fun show(activity: Activity) {
    hide()
    val dialog = LoadingDialog(activity)
    dialog.showDialog(activity)
    loadingDialog = WeakReference(dialog)
}

/** Closes the app-wide loading popup, if one is up. */
fun hide() {
    loadingDialog?.get()?.hide(false)
    loadingDialog = null
}

/** Counts a rewarded video watched to the end (the ads module keeps the count). */
fun incrementVideoWatched() = pt.synotor.walkmebase.managers.misc.VideoManager.incrementVideoWatched()

/**
 * The base of every screen of the app. Subclasses do their work in the hooks: [doPostCreateInit]
 * (after onCreate), [doPostResumeInit], [doPostPauseInit], [refreshView] (texts and numbers, also
 * after a language change) and [doButtonBack] (the system back button).
 */
abstract class SuperActivity : BaseSuperActivity() {

    /** True between onResume and onPause. */
    var isRunning = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this) { doButtonBack() }
        doPostCreateInit()
        refreshView()
    }

    override fun onStart() {
        super.onStart()
        WMAnalyticsManager.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        WMAnalyticsManager.onStop(this)
    }

    override fun onResume() {
        super.onResume()
        isRunning = true
        doPostResumeInit()
    }

    override fun onPause() {
        isRunning = false
        super.onPause()
        doPostPauseInit()
    }

    open fun doPostCreateInit() {}
    open fun doPostResumeInit() {}
    open fun doPostPauseInit() {}
    open fun refreshView() {}

    /** The sign-in state changed (login, logout, guest). */
    open fun updateLoginStatus() {}

    /** Back leaves the screen. */
    open fun doButtonBack() {
        finish()
        overrideTransition()
    }

    fun showLoadingDialog(activity: Activity) = show(activity)
    fun showLoadingPopUp() = show(this)
    fun dismissLoadingPopUp() = hide()

    fun showError(msg: String?, title: String = "") = pt.synotor.walkmebase.showError(this, msg, title)
    fun showError(msg: String?, code: Int?) = pt.synotor.walkmebase.showError(this, msg ?: localizeError(code))

    private fun localizeError(code: Int?): String = getString(R.string.generalError) + (code?.let { " ($it)" } ?: "")

    fun incrementVideoWatched() = com.synotor.qqm.supers.incrementVideoWatched()

    /** Downloads the questions database of the current language. */
    fun downloadDatabase() = DBManager.downloadDatabase(this)

    /**
     * Flies gold bars from the start rectangle (window coordinates) to [endView] while
     * [goldTextView] counts up (or down, [countUp] false) by [amount]. [onPartial] runs as each bar
     * lands, [onFinished] at the end. [source] names the reward for analytics. Crediting the gold is
     * the caller's job.
     */
    fun doGoldAnimation2(window: Window, endView: View, startX: Float, startY: Float, startWidth: Float, startHeight: Float,
                         goldTextView: TextView?, amount: Long, onFinished: () -> Unit, onPartial: () -> Unit,
                         amountToAdd: Long = 0L, countUp: Boolean = true, source: String = "",
                         isRewardMultiplier: Boolean = false, gold_after_mult: Long = 0L) {
        val end = IntArray(2)
        endView.getLocationInWindow(end)
        val finalGold = if (isRewardMultiplier) gold_after_mult else App.user.goldBars + amountToAdd
        val startGold = if (countUp) finalGold - amount else finalGold + amount
        flyPieces(window, R.drawable.icn_gold, 0, startX, startY, startWidth, startHeight, end[0].toFloat(), end[1].toFloat(),
            endView.width.toFloat(), endView.height.toFloat(), amount, 600L, {
                MediaUtils.play(WMSoundClip.WinGold)
                onPartial()
            }, { fraction -> goldTextView?.text = formatNumberV2(startGold + ((finalGold - startGold) * fraction).toLong()) }, {
                goldTextView?.text = formatNumberV2(finalGold)
                if (source.isNotEmpty()) WMAnalyticsManager.sendEvent("GoldAnimation", source, amount.toString())
                onFinished()
            })
    }

    /** The named form of the daily challenge: flies [amount] bars from [startButton] to the end rectangle. */
    fun doGoldAnimation2(window: Window, startButton: View, endX: Float, endY: Float, endWidth: Float, endHeight: Float,
                         anchorView: View, amount: Long, doAtPartialPurchase: () -> Unit, doAtFinished: () -> Unit) {
        val start = IntArray(2)
        startButton.getLocationInWindow(start)
        flyPieces(window, R.drawable.icn_gold, 0, start[0].toFloat(), start[1].toFloat(), startButton.width.toFloat(),
            startButton.height.toFloat(), endX, endY, endWidth, endHeight, amount, 600L, doAtPartialPurchase, {}, {
                pulse(anchorView)
                doAtFinished()
            })
    }

    /** The welcome bonus form: [amount] is the number of bars; [creditUser] credits them with [event]. */
    fun doGoldAnimation2(window: Window, fromView: View, fromX: Float, fromY: Float, fromWidth: Float, fromHeight: Float,
                         toView: TextView, amount: Int, onEndCallback: () -> Unit, onCancelCallback: () -> Unit,
                         consequenceDelay: Long, countDown: Boolean, event: String, creditUser: Boolean, endDelay: Long) {
        if (creditUser) App.user.addGold(amount.toLong(), event)
        toView.postDelayed({
            doGoldAnimation2(window, fromView, fromX, fromY, fromWidth, fromHeight, toView, amount.toLong(),
                { toView.postDelayed(onEndCallback, endDelay) }, {}, 0L, !countDown, event)
        }, consequenceDelay)
    }

    /**
     * Flies [amount] reward images ([imageSrc] on a [backgroundColorSrc] disc) from [startButton] to
     * the end rectangle; [doOnEachPie] and [doOnPiesFinished] give the delay (in seconds) before
     * each piece and before the end.
     */
    fun doRewardAnimation(window: Window, startButton: View, endX: Float, endY: Float, endWidth: Float, endHeight: Float,
                          amount: Long, doOnEachPie: () -> Float, doOnPiesFinished: () -> Float, imageSrc: Int, backgroundColorSrc: Int) {
        val start = IntArray(2)
        startButton.getLocationInWindow(start)
        flyPieces(window, imageSrc, backgroundColorSrc, start[0].toFloat(), start[1].toFloat(), startButton.width.toFloat(),
            startButton.height.toFloat(), endX, endY, endWidth, endHeight, amount, ((doOnEachPie() + doOnPiesFinished()) * 1000 + 500).toLong(), {}, {}, {})
    }

    /** The scratch card form: [count] pieces over [duration] ms; [onEnd] at the end, [onEach] per piece. */
    @JvmName("doRewardAnimationCount")
    fun doRewardAnimation(window: Window, endView: View, startX: Float, startY: Float, startWidth: Float, startHeight: Float,
                          duration: Long, onEnd: () -> Unit, onEach: () -> Unit, count: Int, backgroundColorSrc: Int) {
        val end = IntArray(2)
        endView.getLocationInWindow(end)
        flyPieces(window, R.drawable.icn_gold, backgroundColorSrc, startX, startY, startWidth, startHeight, end[0].toFloat(),
            end[1].toFloat(), endView.width.toFloat(), endView.height.toFloat(), count.toLong(), duration, onEach, {}, onEnd)
    }

    private fun pulse(view: View) {
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(125).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(125).start()
        }.start()
    }

    /** Up to 10 images fly one after another over the decor view; each landing runs [onEach]. */
    private fun flyPieces(window: Window, imageSrc: Int, backgroundColorSrc: Int, startX: Float, startY: Float, startW: Float, startH: Float,
                          endX: Float, endY: Float, endW: Float, endH: Float, amount: Long, duration: Long,
                          onEach: () -> Unit, onProgress: (Float) -> Unit, onEnd: () -> Unit) {
        val root = window.decorView as ViewGroup
        val pieces = amount.coerceIn(1, 10).toInt()
        val size = if (endW > 0) endW else startW
        var landed = 0
        userInteractionOn = false
        for (i in 0 until pieces) {
            val image = ImageView(this)
            image.setImageResource(imageSrc)
            if (backgroundColorSrc != 0) image.setBackgroundColor(ContextCompat.getColor(this, backgroundColorSrc))
            root.addView(image, ViewGroup.LayoutParams(size.toInt().coerceAtLeast(1), size.toInt().coerceAtLeast(1)))
            image.x = startX + (startW - size) / 2
            image.y = startY + (startH - size) / 2
            image.alpha = 0f
            val move = AnimatorSet()
            move.playTogether(
                ObjectAnimator.ofFloat(image, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(image, View.X, image.x, endX + (endW - size) / 2),
                ObjectAnimator.ofFloat(image, View.Y, image.y, endY + (endH - size) / 2))
            move.duration = duration
            move.startDelay = i * 80L
            move.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    root.removeView(image)
                    landed++
                    onEach()
                    onProgress(landed.toFloat() / pieces)
                    if (landed == pieces) {
                        userInteractionOn = true
                        onEnd()
                    }
                }
            })
            move.start()
        }
    }

    companion object {
        /** The static form of the gold animation, for dialogs that hold an activity. */
        fun doGoldAnimation2(activity: Activity?, window: Window, endView: View, startX: Float, startY: Float, startWidth: Float,
                             startHeight: Float, goldTextView: TextView?, amount: Long, onFinished: () -> Unit, onPartial: () -> Unit,
                             amountToAdd: Long = 0L, countUp: Boolean = true, source: String = "") {
            (activity as? SuperActivity)?.doGoldAnimation2(window, endView, startX, startY, startWidth, startHeight, goldTextView,
                amount, onFinished, onPartial, amountToAdd, countUp, source) ?: onFinished()
        }
    }
}
