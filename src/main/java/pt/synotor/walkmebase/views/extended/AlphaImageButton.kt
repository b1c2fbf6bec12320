/*
 * Overrides setPressed so the button draws at half opacity while pressed and fully opaque
 * otherwise, overwriting any alpha set elsewhere.
 */
package pt.synotor.walkmebase.views.extended

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/** An image button that dims while pressed. */
class AlphaImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageButton(context, attrs) {

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        alpha = if (pressed) 0.5f else 1f
    }
}
