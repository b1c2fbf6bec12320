/*
 * Shows a list of image addresses full screen in a Dialog, one page at a time, each page loaded
 * with Glide. A tap on the image moves to the next page, and a tap on the last page closes the
 * dialog. The constructor builds everything from the Builder at once: an ImagesView holding the
 * pages, an optional overlay added above it, and the Dialog hosting both. The constructor never
 * calls show on the dialog. If the activity reference is already cleared, dialog, viewer and
 * overlayView all stay null.
 */
package com.synotor.qqm.ui.views.imageviewer

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.lang.ref.WeakReference

/** Shows a question's images full screen, one at a time (tap to go to the next), with an overlay layout on top. */
class ImageViewer(val builder: Builder) {

    /**
     * What to show: [images] in the [activity]; [overlayLayout] the overlay layout (0 = none),
     * [overlayClickListener] the listener of the overlay's clicks, [onDismissListener] told when the viewer closes.
     */
    class Builder(val activity: WeakReference<Activity>, val images: ArrayList<String>) {
        /**
         * Runs from the dialog's own dismiss listener, so it hears every close.
         */
        var onDismissListener: (() -> Unit)? = null
        var overlayLayout: Int = 0
        var overlayClickListener: View.OnClickListener? = null
    }

    /** The pages: one image at a time. */
    class ImagesView(context: Context, private val images: List<String>) : FrameLayout(context) {
        private val imageView = ImageView(context)
        private var page = 0
        private var pageChangeListener: ((Int) -> Unit)? = null
        private var dismissListener: (() -> Unit)? = null

        init {
            setBackgroundColor(Color.BLACK)
            addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            // With 3 images, a tap on page 1 shows page 2, and a tap on page 2 finds 3 < 3 false,
            // so it dismisses. With no images, the first tap dismisses.
            imageView.setOnClickListener {
                if (page + 1 < images.size) showPage(page + 1) else dismissListener?.invoke()
            }
            // This runs during construction, before setPageChangeListener can be called, so no
            // listener hears page 0.
            showPage(0)
        }

        private fun showPage(index: Int) {
            page = index
            // Loading only when the list has images keeps showPage(0) from indexing an empty list;
            // the page then stays black.
            if (images.isNotEmpty()) Glide.with(context).load(images[index]).into(imageView)
            pageChangeListener?.invoke(index)
        }

        fun setPageChangeListener(listener: ((Int) -> Unit)?) {
            pageChangeListener = listener
        }

        fun setOnDismissListener(listener: (() -> Unit)?) {
            dismissListener = listener
        }
    }

    var dialog: Dialog? = null
    var viewer: ImagesView? = null
    var overlayView: View? = null

    init {
        val activity = builder.activity.get()
        if (activity != null) {
            val pages = ImagesView(activity, builder.images)
            // A tap on the last page closes the dialog through onDismiss, and the dialog's dismiss
            // listener then calls builder.onDismissListener.
            pages.setOnDismissListener { onDismiss() }
            val root = FrameLayout(activity)
            root.addView(pages)
            if (builder.overlayLayout != 0) {
                // The overlay is inflated with root as parent, for its layout params, but not
                // attached. It is then added after the pages, so it draws above them.
                overlayView = LayoutInflater.from(activity).inflate(builder.overlayLayout, root, false).also {
                    it.setOnClickListener(builder.overlayClickListener)
                    root.addView(it)
                }
            }
            viewer = pages
            dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
                setContentView(root)
                // This fires on any dismissal of the dialog, whether from onDismiss or from the
                // system.
                setOnDismissListener { builder.onDismissListener?.invoke() }
            }
        }
    }

    /**
     * Does nothing when the activity was gone at construction, because dialog is then null.
     */
    fun onDismiss() {
        dialog?.dismiss()
    }
}
