/*
 * Draws three horizontal bars in equal rows, each filled to a fraction of the view width and
 * labelled with its text. Callers set _progress1 to _progress3 and then call buildGraph, or call
 * setTexts for the labels. Both calls only invalidate the view, and onDraw reads whatever values
 * are current.
 */
package com.synotor.qqm.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Three stacked bars (wins, draws, defeats) filled to [_progress1].. [_progress3] (0..1), each with its label. */
class DualGraphView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var _progress1 = 0f
    var _progress2 = 0f
    var _progress3 = 0f

    private var texts = arrayOf("", "", "")
    private val barColors = intArrayOf(Color.parseColor("#4CAF50"), Color.parseColor("#9E9E9E"), Color.parseColor("#F44336"))
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun setTexts(text1: String, text2: String, text3: String) {
        texts = arrayOf(text1, text2, text3)
        invalidate()
    }

    /** Redraws the bars from the progress values. */
    fun buildGraph() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each row is a third of the height; the bar covers the middle 80% of its row, and the
        // text is 40% of the row tall. A height of 300 gives rows of 100, bars from 10 to 90
        // within each row, and 40-pixel text.
        val rowHeight = height / 3f
        textPaint.textSize = rowHeight * 0.4f
        val progress = floatArrayOf(_progress1, _progress2, _progress3)
        for (i in 0 until 3) {
            barPaint.color = barColors[i]
            val top = i * rowHeight
            // The bar's right edge is the width times the progress, so 0.5 fills half the width.
            canvas.drawRect(0f, top + rowHeight * 0.1f, width * progress[i], top + rowHeight * 0.9f, barPaint)
            canvas.drawText(texts[i], 8f, top + rowHeight * 0.65f, textPaint)
        }
    }
}
