package pt.synotor.walkmebase.views.dialogs

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.synotor.qqm.utils.WMSoundClip
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.utils.Utils

/**
 * A modal pop-up: its view comes from [layout], is filled by [onBuildLayout] and animates in. [cancel] animates it
 * out and ends in [onDialogOutAnimationFinished], where the subclass runs its callback and calls [realCancel];
 * [dismiss] closes it at once without that callback.
 */
abstract class BaseDialog(activity: Activity?, style: Int) :
    Dialog(activity ?: BaseApp.instance, style), View.OnClickListener {

    private val _activity = activity

    var rootView: View? = null
    var mModalInAnim: Animator? = null
    var mModalOutAnim: Animator? = null

    /** Leaves room above the content (for art that sticks out of the pop-up's top). */
    var useContentContainerForExtraSpaceOnTop = false

    private var isClosing = false

    abstract fun layout(): View
    abstract fun getLayoutId(): Int
    abstract fun onBuildLayout()
    abstract fun onIsOpen()
    abstract fun onDialogOutAnimationFinished()

    open fun getActivityContext(): Activity = _activity ?: ownerActivity!!
    open fun onDialogInAnimationFinished() {}
    open fun onAccessibilityReady() {}

    override fun onClick(v: View) {
        MediaUtils.click()
    }

    fun play(clip: WMSoundClip) = MediaUtils.play(clip)

    fun focusOnView(view: View) = pt.synotor.walkmebase.focusOnView(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val view = layout()
        rootView = view
        if (useContentContainerForExtraSpaceOnTop) {
            val container = FrameLayout(context)
            container.setPadding(0, context.resources.displayMetrics.heightPixels / 10, 0, 0)
            container.addView(view)
            setContentView(container)
        } else {
            setContentView(view)
        }
        onBuildLayout()
    }

    override fun onStart() {
        super.onStart()
        val view = rootView
        if (view != null) {
            mModalInAnim = modalAnimator(view, 0f, 1f, 250L).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        onDialogInAnimationFinished()
                        if (Utils.isVoiceOverActive()) onAccessibilityReady()
                    }
                })
                start()
            }
        }
        onIsOpen()
    }

    /** Animates the pop-up out; [onDialogOutAnimationFinished] follows. */
    override fun cancel() {
        if (isClosing) return
        isClosing = true
        val view = rootView
        if (view == null || !isShowing) {
            onDialogOutAnimationFinished()
            return
        }
        mModalOutAnim = modalAnimator(view, 1f, 0f, 200L).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onDialogOutAnimationFinished()
                }
            })
            start()
        }
    }

    /** Fades and scales (0.8 at the hidden end) the view from [from] to [to] shown. */
    private fun modalAnimator(view: View, from: Float, to: Float, duration: Long): Animator =
        ObjectAnimator.ofPropertyValuesHolder(view,
            PropertyValuesHolder.ofFloat(View.ALPHA, from, to),
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f + 0.2f * from, 0.8f + 0.2f * to),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f + 0.2f * from, 0.8f + 0.2f * to)
        ).setDuration(duration)

    /** Closes the pop-up for good (cancel listeners run), after the out animation. */
    fun realCancel() {
        isClosing = true
        super.cancel()
    }

    /** Closes at once: no out animation, no [onDialogOutAnimationFinished]. */
    override fun dismiss() {
        isClosing = true
        super.dismiss()
    }

    fun showDialog(activity: Context) {
        if (activity is Activity && (activity.isFinishing || activity.isDestroyed)) return
        isClosing = false
        show()
    }
}
