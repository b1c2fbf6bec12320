package com.synotor.qqm.ui.views

import android.animation.ValueAnimator
import androidx.core.animation.doOnEnd
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** An answer row whose background fills from the left to [progress] (0..1), e.g. the audience's vote. */
class FillAnimationConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val fillPaint = Paint().apply { color = 0x40FFFFFF }

    init {
        setWillNotDraw(false)
    }

    /** Fills to [value] percent (0..100) over [durationMs], then runs [onEnd]. */
    fun animateTo(value: Float, durationMs: Long, onEnd: () -> Unit) {
        ValueAnimator.ofFloat(progress, value / 100f).apply {
            duration = durationMs
            addUpdateListener { progress = it.animatedValue as Float }
            doOnEnd { onEnd() }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (progress > 0f) canvas.drawRect(0f, 0f, width * progress, height.toFloat(), fillPaint)
    }
}

/** Tints the view's background with [color] and, given one, its shadow with [shadowColor]. */
fun View.changeBackgroundColor(color: Int, shadowColor: Int? = null) {
    backgroundTintList = ColorStateList.valueOf(color)
    if (shadowColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        outlineSpotShadowColor = shadowColor
        outlineAmbientShadowColor = shadowColor
    }
}

fun TextView.changeLetterColor(color: Int) {
    setTextColor(color)
}
