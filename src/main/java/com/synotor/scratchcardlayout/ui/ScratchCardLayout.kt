/*
 * Covers the children with a gray bitmap that a touch clears in circles, and reports the cleared
 * share to a ScratchListener. The cover is built lazily at the view's size on the first draw or
 * touch. It is drawn over the children in dispatchDraw and cut through with a CLEAR brush on each
 * down or move. When the sampled share reaches revealPercent, the cover is dropped, and revealed
 * blocks further scratching until resetScratch. While scratching is enabled and the cover is
 * unrevealed, the layout intercepts touches, so the children get none.
 */
package com.synotor.scratchcardlayout.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A layout whose children lie under a cover that the player scratches away with a finger. The listener hears
 * when scratching starts, how much is scratched, and when enough is scratched that the cover goes.
 */
class ScratchCardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface ScratchListener {
        fun onScratchStarted()
        fun onScratchProgress(scratchCardLayout: ScratchCardLayout, atLeastScratchedPercent: Int)
        fun onScratchComplete()
    }

    private var listener: ScratchListener? = null
    private var scratchEnabled = true
    private var started = false
    private var revealed = false
    private var cover: Bitmap? = null
    private val coverPaint = Paint().apply { color = Color.GRAY }
    /**
     * CLEAR makes each circle's pixels fully transparent, and alpha 0 is exactly what
     * scratchedPercent counts.
     */
    private val brush = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    /**
     * 24 dp in pixels, for example 72 px at density 3.
     */
    private val brushRadius = 24 * resources.displayMetrics.density

    /** Percent scratched at which the whole cover goes. */
    private val revealPercent = 70

    init {
        setWillNotDraw(false)
    }

    fun setScratchListener(listener: ScratchListener?) {
        this.listener = listener
    }

    fun setScratchEnabled(enabled: Boolean) {
        scratchEnabled = enabled
    }

    /** Puts the whole cover back. */
    fun resetScratch() {
        started = false
        revealed = false
        // With cover null and revealed false, coverBitmap builds a fresh full gray cover on the
        // next draw.
        cover = null
        invalidate()
    }

    private fun coverBitmap(): Bitmap? {
        // A cover is built only once the view has a size and only before reveal, so after reveal
        // this returns null and nothing covers the children.
        if (cover == null && width > 0 && height > 0 && !revealed) {
            cover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
                Canvas(it).drawRect(0f, 0f, width.toFloat(), height.toFloat(), coverPaint)
            }
        }
        return cover
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The cover is drawn after super.dispatchDraw, so it lies above every child.
        coverBitmap()?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = scratchEnabled && !revealed

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!scratchEnabled || revealed) return false
        // Before the first layout there is no cover yet, so the touch is refused.
        val bitmap = coverBitmap() ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // started keeps onScratchStarted to once per cover; resetScratch clears it.
                if (!started) {
                    started = true
                    listener?.onScratchStarted()
                }
                Canvas(bitmap).drawCircle(event.x, event.y, brushRadius, brush)
                invalidate()
                val percent = scratchedPercent(bitmap)
                listener?.onScratchProgress(this, percent)
                // For example, 280 cleared samples out of 400 give 70, which meets revealPercent.
                if (percent >= revealPercent) {
                    revealed = true
                    cover = null
                    invalidate()
                    listener?.onScratchComplete()
                }
            }
        }
        // Other actions, such as UP, are also consumed, so the gesture stays with this view.
        return true
    }

    /** Share of the cover already cleared, sampled on a 20 x 20 grid. */
    private fun scratchedPercent(bitmap: Bitmap): Int {
        var cleared = 0
        for (i in 0 until 20) for (j in 0 until 20) {
            // The grid runs edge to edge: i = 0 gives x = 0 and i = 19 gives width - 1. For a
            // width of 200, i = 10 gives 199 * 10 / 19 = 104.
            val x = (bitmap.width - 1) * i / 19
            val y = (bitmap.height - 1) * j / 19
            if (Color.alpha(bitmap.getPixel(x, y)) == 0) cleared++
        }
        // There are 400 samples, so each is worth a quarter percent and the result is floored: 283
        // cleared gives 28300 / 400 = 70.
        return cleared * 100 / 400
    }
}
