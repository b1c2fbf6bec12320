/*
 * Outlines the text with a horizontal gradient when shouldPaintView is set, by drawing the text
 * twice. The first pass strokes the text with a gradient shader spanning the view width. Then the
 * paint's fill style and earlier shader are restored, and the normal pass draws the filled text on
 * top of the outline.
 */
package com.synotor.qqm.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A name that, when [shouldPaintView] (a super VIP), is outlined with a gold gradient. */
class GradientStrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var shouldPaintView = false

    override fun onDraw(canvas: Canvas) {
        if (shouldPaintView) {
            val fill = paint.shader
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 4f
            paint.shader = LinearGradient(0f, 0f, width.toFloat(), 0f,
                Color.parseColor("#FFD54F"), Color.parseColor("#FF8F00"), Shader.TileMode.CLAMP)
            super.onDraw(canvas)
            paint.style = Paint.Style.FILL
            // Restoring the style and shader keeps the outline out of the normal pass and later
            // draws; the stroke width stays at 4 but has no effect on filled text.
            paint.shader = fill
        }
        super.onDraw(canvas)
    }
}
