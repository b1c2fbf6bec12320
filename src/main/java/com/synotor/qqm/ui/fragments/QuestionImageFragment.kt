/*
 * Shows a question's image and opens it full screen when tapped. doInterfaceChanges first decides
 * whether the question can be shown; if the image can't be resolved or memory is low, it asks
 * GameActivity to change the question. loadImage resolves the path through FileCopy.getImage,
 * passing onImageDownloaded as the callback, then loads the result with Glide and stores a
 * normalized form in currentPhotoUrl. onClick reads currentPhotoUrl to build an ImageViewer and
 * keeps it in imageViewer, so closeAllPopUps and onDestroyView can dismiss and release it.
 */
package com.synotor.qqm.ui.fragments

import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.creactive.qqm.pl.R
import com.synotor.qqm.GameActivity
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.ThemeManager
import com.synotor.qqm.ui.views.imageviewer.ImageViewer
import java.lang.ref.WeakReference
import java.util.ArrayList
import pt.synotor.walkmebase.floatForKey
import pt.synotor.walkmebase.hasInternetConnection
import pt.synotor.walkmebase.utils.click
import pt.synotor.walkmebase.supers.BaseApp
import pt.synotor.walkmebase.utils.FileCopy

class QuestionImageFragment : SuperQuestionFragment() {

    /**
     * Set by onClick and cleared in onDestroyView; stays null until a viewer has been opened.
     */
    @JvmField var imageViewer: ImageViewer? = null
    @JvmField var currentPhotoUrl: String? = null

    override fun getNameTag(): String {
        return "questionImageFragment"
    }

    /**
     * Any exception from onDismiss is swallowed, so this never throws.
     */
    override fun closeAllPopUps() {
        try {
            val viewer = imageViewer
            if (viewer != null) {
                viewer.onDismiss()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * The image loads at once; before the question starts, the view is kept nearly transparent
     * rather than hidden, and taps on it reach onClick.
     */
    public override fun doExtraInit() {
        loadImage()
        if (!hasStarted) {
            binding.timeTrialGroup.setAlpha(0.001f)
        }
        binding.timeTrialGroup.setOnClickListener(this)
    }

    /**
     * Returns true only when the superclass accepts the change and the image can be shown; every
     * other path returns false.
     */
    public override fun doInterfaceChanges(): Boolean {
        if (super.doInterfaceChanges()) {
            if (!hasStarted) {
                binding.timeTrialGroup.clearAnimation()
                binding.timeTrialGroup.setAlpha(0.001f)
            }
            val layoutParams =
                binding.questionInnerFragmentContainer.getLayoutParams() as ConstraintLayout.LayoutParams
            layoutParams.matchConstraintPercentHeight = floatForKey(R.dimen.questionImageHeightPercentage)
            binding.questionInnerFragmentContainer.setLayoutParams(layoutParams)
            binding.timeTrialGroup.invalidate()
            try {
                val image = question?.image
                if (image != null) {
                    // No download callback is passed here; only the resolved path is checked.
                    val imageUrl = FileCopy.getImage(image, null)
                    // The question is shown only when memory is not low and the image resolved to
                    // a non-empty path (or hasInternetConnection() holds). Otherwise the activity
                    // switches to another question.
                    if (!BaseApp.isRunningLowOnMemory && (imageUrl != "" || hasInternetConnection())) {
                        return true
                    }
                    // The image can't be shown, so move on to another question
                    if (getActivity() is GameActivity) {
                        (getActivity() as GameActivity?)!!.changeQuestion()
                        return false
                    }
                }
            } catch (e: Exception) {
                // A failure while checking also switches the question, then falls through to
                // return false.
                if (getActivity() is GameActivity) {
                    (getActivity() as GameActivity?)!!.changeQuestion()
                }
            }
        }
        return false
    }

    /** The image download's callback: shows the downloaded image. */
    fun onImageDownloaded() {
        try {
            loadImage()
        } catch (e: Exception) {
        }
    }

    /**
     * Builds two forms of one URL: a display URI for Glide and currentPhotoUrl for the viewer.
     */
    fun loadImage() {
        // onImageDownloaded (loadImage again) is passed as the callback. An empty or null result falls back to the raw
        // question.image.
        var imageUrlTmp: String? =
            FileCopy.getImage(question?.image ?: "", { onImageDownloaded() })
        if (imageUrlTmp == null || imageUrlTmp == "") {
            imageUrlTmp = question?.image
        }
        if (imageUrlTmp != null && imageUrlTmp.startsWith("//")) {
            imageUrlTmp = "https:$imageUrlTmp"
        }
        if (imageUrlTmp != null) {
            imageUrlTmp = imageUrlTmp.replace("http://", "https://")
        }
        if (imageUrlTmp != null && imageUrlTmp.startsWith("//")) {
            imageUrlTmp = "https:$imageUrlTmp"
        }
        if (imageUrlTmp != null) {
            val imageUrlToShow: String =
                if (!imageUrlTmp.contains("://")) "file:///$imageUrlTmp" else if (!imageUrlTmp.contains("assets:///")) {
                    if (imageUrlTmp.contains("assets://")) imageUrlTmp.replace(
                        "assets://",
                        "file:///android_asset/"
                    ) else imageUrlTmp
                } else {
                    imageUrlTmp.replace("assets:///", "file:///android_asset/")
                }
            if (imageUrlTmp.contains("assets://")) {
                imageUrlTmp = imageUrlTmp.replace("assets://", "asset:///")
            } else if (!imageUrlTmp.contains("://")) {
                imageUrlTmp = "file:///$imageUrlTmp"
            }
            currentPhotoUrl = imageUrlTmp
            // Glide loads only while the fragment is attached; the current category's image serves
            // as both the placeholder and the error image.
            val act = activity
            if (act != null) {
                val imageUri = Uri.parse(imageUrlToShow)
                val imgView = binding.timeTrialGroup as AppCompatImageView
                Glide.with(act)
                    .load(imageUri)
                    .placeholder(ThemeManager.imageForCategory(GameManager.getCurrentCategory()))
                    .error(ThemeManager.imageForCategory(GameManager.getCurrentCategory()))
                    .into(imgView)
            }
        }
    }

    /**
     * The viewer opens only for taps on questionImageView, inside a GameActivity with user
     * interaction on, and with a known currentPhotoUrl.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        val act = activity
        if (act == null) {
            return
        }
        var canGameUserInteract = false
        if (act is GameActivity) {
            canGameUserInteract = act.isGameUserInteractionOn
        }
        if (v != null && v.getId() == R.id.questionImageView) {
            if (canGameUserInteract) {
                if (currentPhotoUrl != null) {
                    click()
                    val images = ArrayList<String>()
                    images.add(currentPhotoUrl!!)
                    // The builder holds the activity through a WeakReference; overlay clicks come
                    // back to this fragment's onClick.
                    val builder = ImageViewer.Builder(WeakReference(requireActivity()), images)
                    builder.overlayLayout = R.layout.popup_image_viewer_overlay
                    builder.overlayClickListener = this
                    val imageViewer = ImageViewer(builder)
                    if (!images.isEmpty()) {
                        imageViewer.dialog?.show()
                    } else {
                        BaseApp.log("ImageViewer: no image")
                    }
                    // Stored before wiring the back button, whose lambda reads this.imageViewer
                    // when tapped.
                    this.imageViewer = imageViewer
                    val overlayView = imageViewer.overlayView
                    if (overlayView != null) {
                        val backButton = overlayView.findViewById<View?>(R.id.backButton)
                        if (backButton != null) {
                            backButton.setOnClickListener { this.imageViewer?.onDismiss() }
                        }
                    }
                    // Orientation follows the user's setting once the viewer is open.
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
                }
            }
        }
    }

    /**
     * Listener and view references are cleared first, then the viewer is dismissed, all before
     * super.onDestroyView.
     */
    override fun onDestroyView() {
        val currentViewer = imageViewer
        if (currentViewer != null) {
            // Release the viewer's listeners and views so the fragment isn't leaked
            currentViewer.viewer?.setPageChangeListener(null)
            currentViewer.viewer?.setOnDismissListener(null)
            currentViewer.dialog?.setOnKeyListener(null)
            currentViewer.dialog?.setOnDismissListener(null)
            currentViewer.viewer = null
            currentViewer.dialog = null
            currentViewer.overlayView = null
            val builder = currentViewer.builder
            builder.onDismissListener = null
            builder.overlayClickListener = null
        }
        if (imageViewer != null) {
            imageViewer!!.onDismiss()
        }
        imageViewer = null
        super.onDestroyView()
    }
}
