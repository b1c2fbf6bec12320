/*
 * Shows one of two modal popups picked by classId: 0 gives a second-chance prompt, and any other
 * value gives a notifications prompt. layout() inflates the chosen layout, checks its required
 * child views and stores them in the shared binding field. onBuildLayout then fills in localized
 * texts and sends clicks to onClick. Clicks set didCancel and close the dialog through cancel(),
 * and onDialogOutAnimationFinished hands the result to closeCallback before calling realCancel().
 * The companion flag isOpen is raised only for the notifications variant and is cleared when its
 * out animation finishes.
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.rive.runtime.kotlin.RiveAnimationView
import com.airbnb.lottie.LottieAnimationView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ActivityMultiplayerVersusBinding
import com.synotor.qqm.databinding.PopupNewBadgeBinding
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.ui.views.OvalGradientTextView
import com.synotor.qqm.ui.views.StartEndAnimatorListener
import com.synotor.wmanalytics.WMAnalyticsManager
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.extended.AlphaImageButton

class PremiumVideoDialog(activity:Activity, private val closeCallback:Function<*>?, val classId:Int) : BaseDialog(activity, R.style.modalDialogStyleMatchParent)  {

    /**
     * Holds an ActivityMultiplayerVersusBinding for classId 0 or a PopupNewBadgeBinding for other
     * ids. It is set in layout() and must be assigned before getBinding or notificationsBinding,
     * which cast it and throw if its type does not match classId.
     */
    private lateinit var binding: ViewBinding

    // Binding of popup_second_chance
    fun getBinding(): ActivityMultiplayerVersusBinding = binding as ActivityMultiplayerVersusBinding
    /**
     * Counterpart of getBinding for non-zero classId, valid only after layout() has stored a
     * PopupNewBadgeBinding.
     */
    private fun notificationsBinding() = binding as PopupNewBadgeBinding

    companion object {
        /**
         * Shared by all instances, so other code can check whether a notifications popup is
         * showing. The classId 0 variant never sets it.
         */
        var isOpen = false
    }
    /**
     * For classId 0 this stops a second click from being handled. For other ids it is the answer
     * passed to closeCallback: true after popupButton1, false after the close or not-now button.
     */
    var didCancel = false

    /**
     * Must agree with the layout inflated in layout(): 0 maps to popup_second_chance, and every
     * other id maps to popup_notifications.
     */
    override fun getLayoutId(): Int {
        when(classId)
        {
            0 -> return R.layout.popup_second_chance
            else -> return R.layout.popup_notifications
        }
    }

    /**
     * Inflates the layout without a parent and checks each required child in turn. id always holds
     * the view being looked up, so a failed lookup reports the first missing view by its resource
     * name.
     */
    override fun layout(): View {
        when(classId)
        {
            0 -> {
                val view = layoutInflater.inflate(R.layout.popup_second_chance, null, false)
                var id = R.id.finalAnimationLottieView
                val finalAnimationLottieView = ViewBindings.findChildViewById<LottieAnimationView>(view, R.id.finalAnimationLottieView)
                if (finalAnimationLottieView != null) {
                    id = R.id.lottieAnimationView
                    // lottieAnimationView and popUpContainer are only checked for presence and are
                    // not passed to the binding.
                    if (ViewBindings.findChildViewById<LottieAnimationView>(view, R.id.lottieAnimationView) != null) {
                        id = R.id.messageTextView
                        val messageTextView = ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.messageTextView)
                        if (messageTextView != null) {
                            id = R.id.popUpContainer
                            if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.popUpContainer) != null) {
                                id = R.id.popupButton1
                                val popupButton1 = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.popupButton1)
                                if (popupButton1 != null) {
                                    id = R.id.titleTextView
                                    val titleTextView = ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.titleTextView)
                                    if (titleTextView != null) {
                                        // The root must be a ConstraintLayout, or the cast throws
                                        // ClassCastException.
                                        binding = ActivityMultiplayerVersusBinding(view as ConstraintLayout, finalAnimationLottieView, messageTextView, popupButton1, titleTextView, 11)
                                        return getBinding().rootView
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when a lookup returned null. For example, if messageTextView is
                // missing, id still equals R.id.messageTextView and its resource name ends the
                // message.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.popup_notifications, null, false)
                var id = R.id.closeButton
                val closeButton = ViewBindings.findChildViewById<AlphaImageButton>(view, R.id.closeButton)
                if (closeButton != null) {
                    id = R.id.contentContainer
                    // contentContainer and riveAnimationView must exist but are not kept in the
                    // binding.
                    if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.contentContainer) != null) {
                        id = R.id.popupButton1
                        val popupButton1 = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.popupButton1)
                        if (popupButton1 != null) {
                            id = R.id.popupButton2
                            val popupButton2 = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.popupButton2)
                            if (popupButton2 != null) {
                                id = R.id.popupMessage2TextView
                                val popupMessage2TextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.popupMessage2TextView)
                                if (popupMessage2TextView != null) {
                                    id = R.id.popupMessageTextView
                                    val popupMessageTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.popupMessageTextView)
                                    if (popupMessageTextView != null) {
                                        id = R.id.popupTitleTextView
                                        val popupTitleTextView = ViewBindings.findChildViewById<OvalGradientTextView>(view, R.id.popupTitleTextView)
                                        if (popupTitleTextView != null) {
                                            id = R.id.riveAnimationView
                                            if (ViewBindings.findChildViewById<RiveAnimationView>(view, R.id.riveAnimationView) != null) {
                                                val root = view as ConstraintLayout
                                                // Unlike the classId 0 branch, this one returns the
                                                // root directly instead of reading it back through
                                                // the binding.
                                                binding = PopupNewBadgeBinding(root, closeButton, popupButton1, popupButton2, popupMessage2TextView, popupMessageTextView, popupTitleTextView)
                                                return root
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }
        }
    }

    /**
     * Only the notifications variant raises the shared isOpen flag; classId 0 leaves it untouched.
     */
    override fun onIsOpen() {
        when(classId)
        {
            0 -> {
            }
            else -> isOpen = true
        }
    }

    override fun onBuildLayout() {
        when(classId)
        {
            0 -> {
                // Taps on the root go to onClick, as do taps on the button, and for classId 0
                // onClick treats every click the same way.
                rootView?.setOnClickListener(this)
                (getBinding().versusImageView as OvalGradientTextView).text = R.string.secondChance.localize()
                (getBinding().user2Container as OvalGradientTextView).text = R.string.sencondChancePremium.localize()
                (getBinding().user1Container as AppCompatButton).text = R.string.letsGo.localize()
                (getBinding().user1Container as AppCompatButton).setOnClickListener(this)
                // Logs the open event with the total games played and the days since install, both
                // read from PreferencesManager when the layout is built.
                WMAnalyticsManager.logCustomEventWithName("second_chance_open",  mapOf("games" to PreferencesManager.getTotalGamesPlayed(),  "days_after_install" to PreferencesManager.getDaysSinceInstall(), ))
            }
            else -> {
                // Binding fields are cast to the widget types they hold in this layout before
                // their text is set, and each string comes from localize().
                notificationsBinding().popupTitleTextView.text = R.string.notifications.localize()
                (notificationsBinding().popupMessageTextView as AppCompatTextView).text = R.string.notificationsMessage1.localize()
                (notificationsBinding().badgeNameTextView as AppCompatTextView).text = R.string.notificationsMessage2.localize()
                notificationsBinding().popupButton1.text = R.string.yes.localize()
                (notificationsBinding().badgeImageView as AppCompatButton).text = R.string.notNow.localize()
                notificationsBinding().popupButton1.setOnClickListener(this)
                (notificationsBinding().badgeImageView as AppCompatButton).setOnClickListener(this)
                // The close button shows no text, so its content description is set from the
                // localized close string for accessibility.
                val closeButton = notificationsBinding().closeButton as AlphaImageButton
                closeButton.contentDescription = R.string.close.localize()
                closeButton.setOnClickListener(this)
            }
        }
        
    }

    /**
     * Each variant is handled differently. classId 0 needs a non-null callback with no arguments,
     * because its cast is not nullable. Other ids accept a null callback through the safe cast and
     * pass didCancel to a callback taking one Boolean.
     */
    override fun onDialogOutAnimationFinished() {

        when(classId)
        {
            0 -> {
                try {
                    @Suppress("UNCHECKED_CAST")
                    (closeCallback as (() -> Unit)).invoke()
                    // realCancel comes after the callback, so an exception from the cast or the
                    // callback skips it and is only printed.
                    realCancel()
                }catch (e: Exception)
                {
                    e.printStackTrace()
                }
            }
            else -> {
                try {
                    // isOpen is cleared before the callback runs, so the callback already sees the
                    // popup as closed.
                    isOpen = false
                    @Suppress("UNCHECKED_CAST")
                    (closeCallback as ((Boolean) -> Unit)?)?.invoke(didCancel)
                    realCancel()
                }catch (e: Exception)
                {
                    e.printStackTrace()
                }
            }
        }
        
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        super.onCreate(savedInstanceState)
        when(classId)
        {
            0 -> {
                // GameManager is initialised first if needed, so canWatchVideo is changed and
                // saved on live state. Opening the second-chance popup therefore always persists
                // canWatchVideo = false, even before any click.
                if(!GameManager.isInited)
                {
                    GameManager.innerInit(true)
                }
                GameManager.canWatchVideo = false
                GameManager.saveGame()
            }
        }
    }

    override fun onClick(v: View) {
        when(classId)
        {
            0 -> {
                // A click on the root or the button is handled once: didCancel flips to true, then
                // the base click handling runs, then the animated cancel below.
                if(!didCancel)
                {
                    didCancel = true
                    super.onClick(v)
                    cancel()
                }
            }
            else -> {
                // Only the three known buttons are handled; any other view returns early and skips
                // super.onClick.
                when (v)
                {
                    notificationsBinding().closeButton,
                    notificationsBinding().badgeImageView
                    -> {
                        // closeButton and badgeImageView count as declining and popupButton1 as
                        // accepting. In each case super.cancel() runs before super.onClick.
                        didCancel = false
                        super.cancel()
                    }
                    notificationsBinding().popupButton1 -> {
                        didCancel = true
                        super.cancel()
                    }
                    else -> return
                }
                super.onClick(v)
            }
        }
    }

    /**
     * For classId 0 closing is delayed: the categoryContainer Lottie view is made visible and
     * played, and super.cancel() runs from the listener's end callback. Other ids cancel at once.
     */
    override fun cancel() {
        when(classId)
        {
            0 -> {
                (getBinding().categoryContainer as LottieAnimationView).visibility = View.VISIBLE
                (getBinding().categoryContainer as LottieAnimationView).addAnimatorListener(StartEndAnimatorListener(13, null, { _ -> super.cancel() }))
                (getBinding().categoryContainer as LottieAnimationView).playAnimation()
            }
            else -> {
                super.cancel()
            }
        }
    }
}
