/*
 * Shows one of two popups, chosen by which constructor ran: a notice for a newly earned badge, or
 * a prompt to log in that shows a reward amount. The classId set there steers every override: the
 * layout id, the binding that layout() inflates, the texts and click wiring in onBuildLayout, the
 * click handling and the final callback. Because binding is assigned only in layout(),
 * onBuildLayout and onClick must run after it. The callback is stored untyped and cast back to its
 * real lambda type once the out animation finishes.
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.creactive.qqm.pl.R
import com.synotor.qqm.LoginActivity
import com.synotor.qqm.databinding.PopupNewBadgeBinding
import com.synotor.qqm.databinding.PopupWelcomeBinding
import com.synotor.qqm.managers.cards.Badge
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.views.dialogs.BaseDialog

class NewBadgeDialog : BaseDialog {
    // 0 = new badge popup, 1 = login promo popup
    private val classId: Int

    // Badge for the new badge popup, the launching SuperActivity for the login promo popup
    private val badge: Any

    /**
     * Typed as Function<*> because the two constructors take different lambda types, () -> Unit
     * and (Boolean) -> Unit. onDialogOutAnimationFinished recovers the right type from classId.
     */
    private val callback: Function<*>

    constructor(
        activity: Activity,
        badge: Badge,
        callback: () -> Unit
    ) : super(activity, R.style.modalDialogStyleMatchParent) {
        classId = 0
        this.badge = badge
        this.callback = callback
    }

    constructor(
        activity: SuperActivity,
        callback: (isSuccess: Boolean) -> Unit
    ) : super(activity, R.style.modalDialogStyleMatchParent) {
        // The activity is kept in the badge field so that onClick can start LoginActivity from it
        // later.
        classId = 1
        this.badge = activity
        this.callback = callback
    }

    /**
     * Holds a PopupNewBadgeBinding or a PopupWelcomeBinding depending on classId. Each use
     * downcasts it, and reading it before layout() has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ViewBinding

    override fun getLayoutId(): Int = when(classId){
        0->R.layout.popup_new_badge
        else->R.layout.popup_generic_rive
    }

    override fun layout(): View {
        when(classId){
            0->{
                // Kept in the field so that onBuildLayout and onClick can reach the same view
                // instances.
                binding = PopupNewBadgeBinding.inflate(layoutInflater)
                return binding.root
            }
            else->{
                binding = PopupWelcomeBinding.inflate(layoutInflater)
                return binding.root
            }
        }
    }

    override fun onIsOpen() {
        when(classId){
            0->onIsOpenNewBadgeDialog()
            else->onIsOpenLoginPromoDialog()
        }
    }

    override fun onBuildLayout() {
        when(classId){
            0->{
                val badge = badge as Badge
                val binding = binding as PopupNewBadgeBinding
                // Removes only the first space of the localized title, so "A B C" becomes "AB C";
                // text without a space is left unchanged.
                binding.popupTitleTextView.text = localize(R.string.collectorExperience).let{
                    if (it.contains(" ")) it.replaceFirst(" ", "") else it
                }
                (binding.badgeNameTextView as AppCompatTextView).text = badge.badgeName
                (binding.popupMessageTextView as AppCompatTextView).text = badge.description(App.user.cards.size)
                (binding.badgeImageView as AppCompatImageView).setImageResource(badge.image)
                with(binding.popupButton1){
                    text = localize(R.string.continueString)
                    setOnClickListener(this@NewBadgeDialog)
                }
                with(binding.closeButton){
                    contentDescription = localize(R.string.close)
                    setOnClickListener(this@NewBadgeDialog)
                }
            }
            else->{
                val binding = binding as PopupWelcomeBinding
                // The animation is set to GONE, so it gives up its space, while the gold text is
                // set to INVISIBLE, so it keeps its place in the layout.
                binding.backgroundRiveAnimationView.visibility= View.GONE
                (binding.userGoldTextView as View).visibility= View.INVISIBLE
                binding.popupTitleTextView.text= localize(R.string.login)
                binding.popupMessageTextView.text= localize(R.string.saveProgressCompeteRanking)
                (binding.rewardAmountTextView as AppCompatTextView).text= 100L.formatNumberV2()
                with(binding.closeButton as View){
                    setOnClickListener(this@NewBadgeDialog)
                    contentDescription= localize(R.string.close)
                }
                with(binding.popupButton1 as AppCompatButton){
                    setOnClickListener(this@NewBadgeDialog)
                    text= localize(R.string.loginNow)
                }
            }
        }
    }

    override fun onClick(view: View) {
        // The base handler runs first for every click, before any branching on classId.
        super.onClick(view)
        when(classId){
            0->{
                val binding = binding as PopupNewBadgeBinding
                // In the badge popup, the continue and close buttons both call cancel(), so
                // nothing tells them apart afterwards.
                when(view) {
                    binding.popupButton1,
                    binding.closeButton->cancel()
                }
            }
            else->{
                val binding = binding as PopupWelcomeBinding
                when(view) {
                    // Closing calls cancel(), while the login button below calls dismiss() and
                    // then starts LoginActivity from the SuperActivity kept in the badge field.
                    binding.closeButton->cancel()
                    binding.popupButton1->{
                        dismiss()
                        (badge as SuperActivity).startActivity(LoginActivity::class.java)
                    }
                }
            }
        }
    }

    private fun onIsOpenNewBadgeDialog() {

    }

    private fun onIsOpenLoginPromoDialog() {
    }

    @Suppress("UNCHECKED_CAST")
    override fun onDialogOutAnimationFinished() {
        // Each cast must match the constructor that set classId: branch 0 calls with no argument,
        // and branch 1 passes false, as only a close without logging in reaches it (the login
        // button dismisses). realCancel runs only when the callback returns normally; an
        // exception is printed and swallowed.
        when(classId){
            0->{
                try {
                    (callback as () -> Unit).invoke()
                    realCancel()
                } catch (callbackEx: Exception) {
                    callbackEx.printStackTrace()
                }
            }
            else->{
                try {
                    (callback as (Boolean) -> Unit).invoke(false)
                    realCancel()
                } catch (callbackEx: Exception) {
                    callbackEx.printStackTrace()
                }
            }
        }
    }

}
