/*
 * Same flip and half-way callback as its parent, but the camera turns around Y instead.
 */
package pt.synotor.walkmebase.views.animation

import android.graphics.Camera

/** [FlipVerticalAnimation] around the vertical axis. */
class FlipHorizontalAnimation : FlipVerticalAnimation() {
    override fun rotate(camera: Camera, degrees: Float) = camera.rotateY(degrees)
}
