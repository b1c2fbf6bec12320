/*
 * Holds the single GenericDialog in a static field. show dismisses any earlier pop-up and opens a
 * new one, the setters forward to it, and hide cancels it unless lockHide blocks a call that is
 * not forced.
 */
package pt.synotor.walkmebase.views.dialogs

import android.app.Activity
import android.view.View

/** The app-wide message pop-up: one [GenericDialog] at a time. */
object PopUp {
    @JvmField var pw: GenericDialog? = null
    /** While set, [hide] without force leaves the pop-up open. */
    @JvmField var lockHide = false
    @JvmField var isOpen = false

    fun show(activity: Activity) {
        // Closes the old pop-up at once, so its out-animation callback does not run.
        pw?.dismiss()
        pw = GenericDialog(activity).also { it.showDialog(activity) }
        isOpen = true
    }

    fun setTitle(title: String) = pw?.setTitle(title)

    fun setMessage(message: String?) = pw?.setMessage(message)

    fun setTextAndListenerForButton(text: String, onClick: () -> Unit) =
        pw?.setTextAndListenerForButton(text, { _: View -> onClick() }, 1)

    fun setTextAndListenerForButton(text: String, listener: (View) -> Any?, buttonId: Int) =
        pw?.setTextAndListenerForButton(text, listener, buttonId)

    fun hide(force: Boolean) {
        if (force || !lockHide) {
            try {
                pw?.cancel()
                // Cleared only if cancel does not throw.
                pw = null
            } catch (e: Exception) {
            }
            isOpen = false
        }
    }

    fun dismiss() = hide(false)
}
