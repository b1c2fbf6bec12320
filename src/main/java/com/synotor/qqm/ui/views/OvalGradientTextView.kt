/*
 * Draws the text over an oval that fills the whole view. The oval has a vertical gradient from the
 * first color at the top to the second at the bottom.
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

/** A title text on an oval with a vertical gradient. */
class OvalGradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private val ovalPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        // The shader is rebuilt on every draw, so the gradient always spans the current height,
        // even after a resize.
        ovalPaint.shader = LinearGradient(0f, 0f, 0f, height.toFloat(),
            Color.parseColor("#FFD54F"), Color.parseColor("#FF8F00"), Shader.TileMode.CLAMP)
        canvas.drawOval(0f, 0f, width.toFloat(), height.toFloat(), ovalPaint)
        // super.onDraw runs last so the text is painted on top of the oval instead of under it.
        super.onDraw(canvas)
    }
}
