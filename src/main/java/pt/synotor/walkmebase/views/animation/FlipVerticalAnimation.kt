/*
 * Turns a view half a revolution in 3D about its centre with a Camera, and tells the delegate once
 * when the animation passes half way, so the caller can swap what is shown. initialize stores the
 * centre and resets the half-way flag, so each run reports once. applyTransformation builds each
 * frame's matrix through the overridable rotate.
 */
package pt.synotor.walkmebase.views.animation

import android.graphics.Camera
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/** Flips [fromView] around its horizontal axis (backwards unless [forward]); the delegate hears at half way. */
open class FlipVerticalAnimation : Animation() {

    interface FlipAnimationDelegate {
        fun onHalfAnimationCompleted(view: View?)
    }

    var fromView: View? = null
    var forward = true
    var _delegate: FlipAnimationDelegate? = null

    private val camera = Camera()
    private var centerX = 0f
    private var centerY = 0f
    /**
     * Keeps the delegate from hearing more than once per run; reset in initialize.
     */
    private var halfReported = false

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        centerX = width / 2f
        centerY = height / 2f
        halfReported = false
    }

    protected open fun rotate(camera: Camera, degrees: Float) = camera.rotateX(degrees)

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (interpolatedTime >= 0.5f && !halfReported) {
            halfReported = true
            _delegate?.onHalfAnimationCompleted(fromView)
        }
        // Example: forward at 0.75 gives 135 degrees, which becomes -45 below.
        val degrees = 180f * interpolatedTime * (if (forward) 1 else -1)
        // the second half turns from -90 back to 0 so the view never shows mirrored
        val shown = if (interpolatedTime >= 0.5f) degrees - 180f * (if (forward) 1 else -1) else degrees
        camera.save()
        rotate(camera, shown)
        camera.getMatrix(t.matrix)
        camera.restore()
        // Rotates about the view's centre: shift it to the origin before the rotation and back
        // after.
        t.matrix.preTranslate(-centerX, -centerY)
        t.matrix.postTranslate(centerX, centerY)
    }
}
