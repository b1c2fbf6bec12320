/*
 * Builds in code a white box holding a title, a message and two hidden buttons, and fills it from
 * fields that the setters may set before or after the view exists. Setters store the text and
 * listeners first and push them into the views only when findViewById finds them; onBuildLayout
 * replays everything once the layout is created. A button press plays the click, runs its listener
 * and then cancels, and the out animation ends in realCancel.
 */
package pt.synotor.walkmebase.views.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.creactive.qqm.pl.R
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.utils.Utils

/** A message pop-up: a title, a message and up to two buttons (ids 1 and 2); a button click closes it. */
open class GenericDialog(activity: Activity) : BaseDialog(activity, android.R.style.Theme_Translucent_NoTitleBar) {

    var _titleStr: String? = null
    var _hasTitle = false
    private var _messageStr: String? = null
    /**
     * Maps a button id to its label and click action; setting the same id again replaces the
     * earlier entry.
     */
    private val buttons = HashMap<Int, Pair<String, (View) -> Unit>>()

    constructor(
        context: Activity,
        isError: Boolean,
        errorTitleText: String,
        errorSubtitleText: String,
        onConfirmCallback: (GenericDialog) -> Unit
    ) : this(context) {
        // With isError and an empty title, the localized error string is used; otherwise the given
        // text is used, and an empty one hides the title.
        setTitle(if (isError && errorTitleText.isEmpty()) localize(R.string.error) else errorTitleText)
        setMessage(errorSubtitleText)
        // The single OK button takes id 1 and hands this dialog to the callback.
        setTextAndListenerForButton(localize(R.string.ok), { _: View -> onConfirmCallback(this) }, 1)
    }

    override fun getLayoutId(): Int = 0

    override fun layout(): View {
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(48, 48, 48, 48)
        }
        box.addView(TextView(context).apply { id = R.id.popupTitleTextView; gravity = Gravity.CENTER })
        box.addView(TextView(context).apply { id = R.id.popupMessageTextView; gravity = Gravity.CENTER })
        box.addView(Button(context).apply { id = R.id.popupButton1; visibility = View.GONE })
        box.addView(Button(context).apply { id = R.id.popupButton2; visibility = View.GONE })
        return FrameLayout(context).apply {
            setBackgroundColor(0x99000000.toInt())
            addView(box, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    override fun onBuildLayout() {
        // The safe calls let setters run this before the content exists; the stored values are
        // applied again when onCreate calls it.
        findViewById<TextView>(R.id.popupTitleTextView)?.apply {
            text = _titleStr ?: ""
            visibility = if (_hasTitle) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.popupMessageTextView)?.text = _messageStr ?: ""
        // Re-applies every stored button, so buttons set before the dialog was created appear.
        buttons.keys.forEach { showButton(it) }
    }

    override fun onIsOpen() {}

    override fun onDialogOutAnimationFinished() {
        realCancel()
    }

    override fun setTitle(title: CharSequence?) {
        _titleStr = title?.toString()
        // _hasTitle drives the title view's visibility in onBuildLayout.
        _hasTitle = !Utils.isEmpty(_titleStr)
        // Rebuilds all the views, not only the title, so the stored message and buttons are
        // applied again too.
        onBuildLayout()
    }

    fun setMessage(message: String?) {
        _messageStr = message
        findViewById<TextView>(R.id.popupMessageTextView)?.text = message ?: ""
    }

    fun setTextAndListenerForButton(text: String, listener: ((View) -> Any?)?, buttonId: Int) {
        // The listener's result is dropped, and a null listener still leaves a button that only
        // closes the dialog.
        buttons[buttonId] = text to { v: View -> listener?.invoke(v) }
        showButton(buttonId)
    }

    /**
     * Adapts a DialogInterface listener, passing this dialog and the button id as its which value.
     */
    fun setTextAndListenerForButton(text: String, listener: DialogInterface.OnClickListener?, buttonId: Int) =
        setTextAndListenerForButton(text, { _: View -> listener?.onClick(this, buttonId) }, buttonId)

    fun setTextAndListenerForButton(text: String, listener: ((Any?, Int) -> Unit)?, buttonId: Int) =
        setTextAndListenerForButton(text, { _: View -> listener?.invoke(this, buttonId) }, buttonId)

    private fun showButton(buttonId: Int) {
        val (text, listener) = buttons[buttonId] ?: return
        // Only id 2 selects the second button view; every other id uses the first.
        val button = findViewById<Button>(if (buttonId == 2) R.id.popupButton2 else R.id.popupButton1) ?: return
        button.text = text
        button.visibility = View.VISIBLE
        // The listener runs before cancel starts the out animation. Setting a new click listener
        // replaces the view's earlier one, so listeners do not stack.
        button.setOnClickListener { v ->
            onClick(v)
            listener(v)
            cancel()
        }
    }

    fun close() = cancel()
}
