/*
 * Checks BaseDialog's two ways to close. cancel plays the out animation and runs the cancel
 * listener only at its end, while dismiss closes at once. TestDialog counts how often the
 * animation end and the cancel listener run. The main looper is advanced by a second so that the
 * animation can finish.
 */
package pt.synotor.walkmebase.views.dialogs

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BaseDialogTest {

    /** Like the app's pop-ups: the out animation's end runs the callback, then realCancel. */
    private class TestDialog(activity: Activity) : BaseDialog(activity, android.R.style.Theme_Translucent_NoTitleBar) {
        var outFinished = 0
        var cancelled = 0
        override fun layout(): View = FrameLayout(context)
        override fun getLayoutId() = 0
        override fun onBuildLayout() {
            setOnCancelListener { cancelled++ }
        }
        override fun onIsOpen() {}
        override fun onDialogOutAnimationFinished() {
            // Counted before realCancel closes the dialog; the test below expects the cancel
            // listener to have run once by then.
            outFinished++
            realCancel()
        }
    }

    private fun shown(): TestDialog {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The dialog is shown over an activity that has been fully set up.
        return TestDialog(activity).also { it.showDialog(activity) }
    }

    @Test
    fun cancelAnimatesOutThenRunsTheCallbackOnce() {
        val dialog = shown()
        dialog.cancel()
        // A second cancel during the animation must neither restart it nor run the callback twice.
        dialog.cancel()
        // Still showing while the out animation runs.
        assertTrue(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, dialog.outFinished)
        assertEquals(1, dialog.cancelled)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun dismissClosesAtOnceWithoutTheCallback() {
        val dialog = shown()
        // dismiss skips the animation, so neither counter moves even after the looper has run.
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(dialog.isShowing)
        assertEquals(0, dialog.outFinished)
        assertEquals(0, dialog.cancelled)
    }
}
