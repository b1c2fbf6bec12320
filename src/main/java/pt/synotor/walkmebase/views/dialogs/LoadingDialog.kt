/*
 * Wraps a plain Dialog that cannot be cancelled and holds a ProgressBar; a new one is built on
 * each showDialog. hide drops it and tells the delegate if asked. dismiss closes it silently,
 * while close notifies the delegate.
 */
package pt.synotor.walkmebase.views.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/** A blocking spinner shown while work runs; its delegate hears when it is closed. */
class LoadingDialog private constructor(private val delegate: LoadingDialogDelegate?, private val activity: Activity?) {

    interface LoadingDialogDelegate {
        fun onLoadingClose()
    }

    constructor(delegate: LoadingDialogDelegate) : this(delegate, null)
    constructor(activity: Activity) : this(null, activity)

    private var dialog: Dialog? = null

    fun showDialog(context: Context) {
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        // The activity given to the constructor is used over the context argument.
        dialog = Dialog(activity ?: context).apply {
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(ProgressBar(context))
            show()
        }
    }

    /** Closes the spinner; with [notifyDelegate] its delegate is told. */
    fun hide(notifyDelegate: Boolean) {
        // Errors from dismiss are swallowed, so the reference is still cleared and the delegate
        // still notified.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
        }
        dialog = null
        if (notifyDelegate) delegate?.onLoadingClose()
    }

    fun dismiss() = hide(false)

    fun close() = hide(true)
}
