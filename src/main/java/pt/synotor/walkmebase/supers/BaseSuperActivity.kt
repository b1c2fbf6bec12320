package pt.synotor.walkmebase.supers

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import pt.synotor.walkmebase.utils.Utils

/** The base of the app's screens: touches are ignored while [userInteractionOn] is off; screen-reader hooks. */
open class BaseSuperActivity : AppCompatActivity() {

    var userInteractionOn = true

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean =
        if (!userInteractionOn) true else super.dispatchTouchEvent(ev)

    override fun onPostResume() {
        super.onPostResume()
        if (Utils.isVoiceOverActive()) window.decorView.post { onAccessibilityReady() }
    }

    /** The screen is up and a screen reader is on: move its focus where it should start. */
    open fun onAccessibilityReady() {}

    fun focusOnView(view: View) = pt.synotor.walkmebase.focusOnView(view)

    fun hasInternetConnection(): Boolean = pt.synotor.walkmebase.hasInternetConnection()

    fun checkConnection(): Boolean = pt.synotor.walkmebase.checkConnection(this)
}
