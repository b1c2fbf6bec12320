/*
 * Update listener that copies a ValueAnimator's current Float value into both scaleX and scaleY of
 * one lifeline container's root layout in the dialog's binding, so the container scales evenly as
 * the animation runs. The id picks the container: 0 to 2 map to packs 1 to 3, and any other id
 * falls to pack 4. The dialog's lateinit binding must already be assigned by its layout().
 */
package com.synotor.qqm.ui.popups

import android.animation.ValueAnimator

// Scales one of the four lifeline containers with the animator's current value
class LifelineContainerScaleListener(private val dialog: LifelinePackDialog,
                                     private val id: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        when (id) {
            0 -> {
                // The cast throws ClassCastException if the animator produces non-Float values,
                // for example one built with ofInt.
                val floatValue: Float = valueAnimator.animatedValue as Float
                dialog.binding.lifelinePack1Container.rootLayout.scaleX = floatValue
                dialog.binding.lifelinePack1Container.rootLayout.scaleY = floatValue
            }
            1 -> {
                val floatValue: Float = valueAnimator.animatedValue as Float
                dialog.binding.lifelinePack2Container.rootLayout.scaleX = floatValue
                dialog.binding.lifelinePack2Container.rootLayout.scaleY = floatValue
            }
            2 -> {
                val floatValue: Float = valueAnimator.animatedValue as Float
                dialog.binding.lifelinePack3Container.rootLayout.scaleX = floatValue
                dialog.binding.lifelinePack3Container.rootLayout.scaleY = floatValue
            }
            else -> {
                val floatValue: Float = valueAnimator.animatedValue as Float
                dialog.binding.lifelinePack4Container.rootLayout.scaleX = floatValue
                dialog.binding.lifelinePack4Container.rootLayout.scaleY = floatValue
            }
        }
    }
}
