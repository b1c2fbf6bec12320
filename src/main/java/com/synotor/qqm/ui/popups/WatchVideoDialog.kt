/*
 * Offers a second chance after a wrong answer and passes the user's choice to the delegate as a
 * WatchVideoAction. All the layout's rows and buttons route to onClick, which maps view ids to
 * actions. Continue asks for a video. The reward row buys an extra life when the gold balance
 * covers the price, and otherwise sends the user to the store. The gold controls also open the
 * store. Once a video or a life has been chosen only close responds, and the delegate hears of the
 * close after the out animation.
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.creactive.qqm.pl.R
import com.synotor.qqm.managers.lifelines.Lifeline
import com.synotor.qqm.supers.App
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.views.dialogs.BaseDialog

/**
 * Offered after a wrong answer: a second chance for a rewarded video ([WatchVideoAction.VIDEO]) or
 * for gold ([WatchVideoAction.LIFE], the extra-life price); the gold button opens the store. The
 * delegate does the action and sets [isSuccess]; closing tells it [WatchVideoDelegate.onWatchVideoClosed].
 */
class WatchVideoDialog(activity: Activity, private val delegate: WatchVideoDelegate) : BaseDialog(activity, R.style.modalDialogStyleMatchParent) {

    interface WatchVideoDelegate {
        fun onWatchVideoClosed()
        fun onWatchVideoAction(action: WatchVideoAction)
        fun getActivityContext(): Activity
    }

    enum class WatchVideoAction { VIDEO, LIFE, STORE, SUBSCRIPTION }

    var isSuccess = false
    /**
     * Set once a video or an extra life is chosen; after that, onClick ignores every view except
     * the close button.
     */
    var didClick = false

    override fun getLayoutId(): Int = R.layout.popup_generic_rive

    override fun layout(): View = layoutInflater.inflate(R.layout.popup_generic_rive, null, false)

    override fun onBuildLayout() {
        // rootView must already exist when the layout is built.
        val root = rootView!!
        root.findViewById<TextView>(R.id.popupTitleTextView).text = localize(R.string.secondChance)
        root.findViewById<TextView>(R.id.popupMessageTextView).text = localize(R.string.wrongAnswer)
        root.findViewById<View>(R.id.backgroundRiveAnimationView).visibility = View.INVISIBLE
        root.findViewById<View>(R.id.rewardRiveAnimationView).visibility = View.GONE
        root.findViewById<TextView>(R.id.rewardAmountTextView).text = formatNumberV2(Lifeline.EXTRA_LIFE.price)
        refreshGold()
        root.findViewById<TextView>(R.id.popupButton1).text = localize(R.string.continueString)
        for (id in intArrayOf(R.id.popupButton1, R.id.rewardContainer, R.id.addGoldButton, R.id.userGoldContainer, R.id.closeButton)) {
            root.findViewById<View>(id).setOnClickListener(this)
        }
    }

    /** The user's gold, after a purchase in the store too. */
    fun refreshGold() {
        // Does nothing before the layout exists, so it can be called at any time.
        rootView?.findViewById<TextView>(R.id.userGoldTextView)?.text = formatNumberV2(App.user.goldBars)
    }

    override fun onIsOpen() {}

    override fun onClick(v: View) {
        super.onClick(v)
        // super.onClick runs for every tap, even one that is dropped here.
        if (didClick && v.id != R.id.closeButton) return
        when (v.id) {
            R.id.popupButton1 -> {
                didClick = true
                delegate.onWatchVideoAction(WatchVideoAction.VIDEO)
            }
            // Gold is taken before the delegate is told: with a price of 50 and a balance of 100,
            // the balance drops to 50 and LIFE is sent. Below the price nothing is charged, STORE
            // is sent and didClick stays false.
            R.id.rewardContainer -> if (App.user.goldBars >= Lifeline.EXTRA_LIFE.price) {
                didClick = true
                App.user.addGold(-Lifeline.EXTRA_LIFE.price, Lifeline.EXTRA_LIFE.analyticsName())
                delegate.onWatchVideoAction(WatchVideoAction.LIFE)
            } else delegate.onWatchVideoAction(WatchVideoAction.STORE)
            R.id.addGoldButton, R.id.userGoldContainer -> delegate.onWatchVideoAction(WatchVideoAction.STORE)
            R.id.closeButton -> cancel()
        }
    }

    override fun onDialogOutAnimationFinished() {
        // The delegate hears of the close before realCancel, and no exception is caught here.
        delegate.onWatchVideoClosed()
        realCancel()
    }
}
