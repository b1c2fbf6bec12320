/*
 * Draws either the image or the initials inside a rounded-rectangle clip that is rebuilt on every
 * draw. setLetter stores the text, picks the background from a fixed colour table by id and clears
 * the image. setImageResource clears the text so the image shows again. onDraw chooses between the
 * two after clipping.
 */
package pt.synotor.walkmebase.views.extended

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A user's picture: an image clipped to [cornerRadius] (-1 = round), or, after [setLetter], the user's initials on
 * a colour picked by id.
 */
class LetterImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var cornerRadius = -1f
        set(value) {
            field = value
            invalidate()
        }

    private var letters: String? = null
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }
    private val clip = Path()

    fun setLetter(letters: String, id: Int) {
        this.letters = letters
        // floorMod keeps negative ids in range: id -1 with 8 colours gives index 7.
        backgroundPaint.color = COLORS[Math.floorMod(id, COLORS.size)]
        setImageDrawable(null)
        invalidate()
    }

    override fun setImageResource(resId: Int) {
        letters = null
        super.setImageResource(resId)
    }

    override fun onDraw(canvas: Canvas) {
        // A negative radius gives a circle or pill: for a 100x60 view the radius is 30, so the
        // short ends are fully round.
        val radius = if (cornerRadius < 0) minOf(width, height) / 2f else cornerRadius
        clip.reset()
        clip.addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        val text = letters
        if (text != null) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
            textPaint.textSize = height * 0.4f
            // Centres the text vertically: ascent is negative, so subtracting half of descent plus
            // ascent moves the baseline below the middle.
            canvas.drawText(text, width / 2f, height / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        } else {
            super.onDraw(canvas)
        }
        canvas.restore()
    }

    companion object {
        private val COLORS = intArrayOf(
            0xFFE57373.toInt(), 0xFF64B5F6.toInt(), 0xFF81C784.toInt(), 0xFFFFB74D.toInt(),
            0xFFBA68C8.toInt(), 0xFF4DB6AC.toInt(), 0xFFF06292.toInt(), 0xFF7986CB.toInt()
        )
    }
}
