/*
 * Shows a welcome or welcome-back popup that rewards the user with gold through a chain of
 * animations. The build step hides the reward views and loads the gift Rive file, and the dialog's
 * entrance animation then flips the state machine input that opens the gift. The Rive
 * "animationEnded" event fades in the reward image and amount, and the image's fade end starts the
 * activity's gold transfer animation. Clicks are ignored until that transfer ends or cannot run. A
 * companion flag tracks whether any instance is showing.
 */
package com.synotor.qqm.ui.popups

import app.rive.runtime.kotlin.RiveAnimationView
import android.widget.TextView
import android.view.View

import app.rive.runtime.kotlin.controllers.RiveFileController
import app.rive.runtime.kotlin.core.RiveEvent
import app.rive.runtime.kotlin.core.RiveGeneralEvent

import com.creactive.qqm.pl.R
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.synotor.qqm.databinding.PopupWelcomeBinding
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity

import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.dialogs.BaseDialog

class WelcomeDialog(
    val activity: SuperActivity?,
    private val isWelcomeBack: Boolean,
    private val callback: () -> Unit
) : BaseDialog(activity!!, R.style.modalDialogStyleMatchParent), RiveFileController.RiveEventListener {

    private lateinit var binding: PopupWelcomeBinding

    /**
     * Both flags make the gift-opened handling run at most once per dialog, even if the Rive event
     * fires again.
     */
    private var didAnimateGold = false
    private var didOpenGift = false

    // Set once the gold animation has finished, only then the dialog can be closed
    private var canClose = false

    override fun getLayoutId() = R.layout.popup_welcome

    override fun layout(): View {
        binding = PopupWelcomeBinding.inflateWelcome(layoutInflater)
        return binding.root
    }

    /**
     * The gold label starts short of the reward on a first welcome (1000 bars shows as 750) and
     * unchanged on a welcome back, and the end callback later sets it to the full total.
     */
    override fun onBuildLayout() {

        // Make the image and text invisible to start the animation later
        (binding.rewardImageView as View).alpha = 0.0f
        (binding.rewardAmountTextView as TextView).alpha = 0.0f

        // Keep the background animation hidden until the gift has opened
        binding.backgroundRiveAnimationView.visibility = View.INVISIBLE

        // Set user gold amount label
        (binding.userGoldTextView as TextView).text = formatNumberV2(App.user.goldBars - (if (isWelcomeBack) 0 else 250))

        binding.popupTitleTextView.text = localize(if (isWelcomeBack) R.string.welcomeBack else R.string.welcome)
        binding.popupMessageTextView.text = localize(if (isWelcomeBack) R.string.welcomeBackToTheGame else R.string.welcomeToTheGame)
        (binding.rewardAmountTextView as TextView).text = if (isWelcomeBack) formatNumberV2(100) else formatNumberV2(250)

        // When the gift animation ends we animate the image view (to activate: 'didOpenGift')
        (binding.rewardRiveAnimationView as RiveAnimationView).addEventListener(this)

        // Preload the gift animation
        (binding.rewardRiveAnimationView as RiveAnimationView).setRiveResource(
            R.raw.gift_opening,
            autoplay = true
        )

        (binding.closeButton as View).apply {
            // The close button and the main button both route to onClick, so both are gated by
            // canClose.
            setOnClickListener(this@WelcomeDialog)
            contentDescription = localize(R.string.close)
        }
        (binding.popupButton1 as TextView).apply {
            setOnClickListener(this@WelcomeDialog)
            text = localize(R.string.thankYou)
        }
    }

    /**
     * Until the gold animation finishes, every click is dropped, so the user cannot dismiss the
     * popup mid-transfer.
     */
    override fun onClick(view: View) {
        if (!canClose) return
        super.onClick(view)
        cancel()
    }

    /**
     * The gift only starts opening after the dialog's entrance animation, by setting the "isOpen"
     * input of "State Machine 1" to true.
     */
    override fun onDialogInAnimationFinished() {
        (binding.rewardRiveAnimationView as RiveAnimationView).setBooleanState("State Machine 1", "isOpen", true)
    }

    /**
     * The dialog listens to every Rive event from the reward view, so it filters here by type and
     * by the name "animationEnded".
     */
    override fun notifyEvent(event: RiveEvent) {

        // When 'gift_opening' animation is finished
        if (!didOpenGift && event is RiveGeneralEvent && event.name == "animationEnded") {
            // This is set before the delayed block is scheduled, so a second matching event cannot
            // schedule another.
            didOpenGift = true

            // Trigger delayed action
            Utils.runAfterDelay(0L) {

                // Animate only once
                if (!didAnimateGold) {
                    didAnimateGold = true

                    // Show the reward image to animate
                    val time: Long = 250L
                    // The reward image fades in and drops into place over 250 ms, with alpha reset
                    // at start so it does not flash before the fade.
                    YoYo.with(Techniques.FadeInDown)
                        .duration(time)
                        .onStart {
                            (binding.rewardImageView as View).alpha = 0.0f
                        }
                        .onEnd {
                            Utils.runAfterDelay(0L) {

                                // Show the background animation
                                binding.backgroundRiveAnimationView.visibility = View.VISIBLE
                                // Without a window the gold animation cannot be anchored, so the
                                // dialog is made closable right away rather than leaving the user
                                // stuck.
                                if (window == null) {
                                    // If somehow the window is missing then this operation cannot be done
                                    canClose = true
                                } else {
                                    // The image's on-screen x and y become the start point of the
                                    // gold transfer, for example location [120, 640] starts it at
                                    // (120f, 640f).
                                    val location = IntArray(2)
                                    (binding.rewardImageView as View).getLocationOnScreen(location)
                                    // If activity is null, this call is skipped and canClose stays
                                    // false.
                                    activity?.doGoldAnimation2(
                                        window = window!!,
                                        fromView = (binding.userGoldImageView as View),
                                        fromX = location[0].toFloat(),
                                        fromY = location[1].toFloat(),
                                        fromWidth = (binding.rewardImageView as View).width.toFloat(),
                                        fromHeight = (binding.rewardImageView as View).height.toFloat(),
                                        toView = (binding.userGoldTextView as TextView),
                                        // 250 for a first welcome, 100 for a welcome back
                                        amount = if (isWelcomeBack) 100 else 250,
                                        onEndCallback = {
                                            canClose = true
                                            (binding.userGoldTextView as TextView).text = formatNumberV2(App.user.goldBars)
                                        },
                                        onCancelCallback = {},
                                        consequenceDelay = 0L,
                                        countDown = isWelcomeBack,
                                        event = if (isWelcomeBack) "START: WELCOME BACK BONUS" else "START: GOLD BONUS",
                                        creditUser = !isWelcomeBack,
                                        endDelay = 0L
                                    )
                                }
                            }
                        }
                        .playOn(binding.rewardImageView as View)
                    // The amount text fades in alongside the image with the same 250 ms timing but
                    // has no end action.
                    YoYo.with(Techniques.FadeInDown)
                        .duration(time)
                        .onStart {
                            (binding.rewardAmountTextView as TextView).alpha = 0.0f
                        }
                        .playOn(binding.rewardAmountTextView as View)
                }
            }
        }
    }

    /**
     * The exit animation has finished at this point, so the static flag is cleared before the
     * caller's callback runs and the dialog is torn down. Any exception is only printed, so a
     * failing callback does not crash the app.
     */
    override fun onDialogOutAnimationFinished() {
        try {
            isOpen = false
            callback()
            realCancel()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The static flag is set when the dialog reports itself open and cleared after its exit
     * animation.
     */
    override fun onIsOpen() {
        isOpen = true
    }

    companion object {
        /**
         * The flag is shared by all instances, can be read from outside, and is only written
         * inside this class.
         */
        var isOpen = false
            private set
    }
}
