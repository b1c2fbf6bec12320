/*
 * Serves as both the start hook and the end hook of UpdateCompleteDialog's close-button fade-in,
 * with classId picking the action; call() reaches into the dialog's binding, so layout() must
 * already have run.
 */
package com.synotor.qqm.ui.popups

import android.animation.Animator
import android.view.View
import com.daimajia.androidanimations.library.YoYo

class UpdateCompleteDialogAnimatorCallback(private val dialog: UpdateCompleteDialog, private val classId: Int) : YoYo.AnimatorCallback {
    override fun call(animator: Animator) {
        // 0 hides the close button, any other id enables user interaction
        when (classId) {
            0 -> (dialog.binding.closeButton as View).alpha = 0F
            else -> dialog.isUserInteractionOn = true
        }
    }
}
