/*
 * A store screen that sells gold packs and timed remove-ads packs through in-app billing. Two
 * lists are filled by inner adapters, and tapping a row starts InAppManager.buy with the activity
 * as the delegate. Before buying, a gold row stores its pack and the on-screen spot of its
 * animation in the activity's fields, while a remove-ads row clears the pack. onPurchaseComplete
 * later reads those fields: it syncs the order, then either credits gold and flies coins from that
 * spot or just refreshes. userInteractionOn is switched off before each buy and switched back on
 * by the purchase callback paths.
 */
package com.synotor.qqm

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PointF
import android.net.Uri
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.synotor.qqm.managers.db.models.Order
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.tasks.SyncPurchasesTask
import pt.synotor.walkmebase.views.extended.AlphaImageButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.rive.runtime.kotlin.core.Loop
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemRemoveAdsPackBinding
import com.synotor.qqm.managers.gold.GoldInApp
import com.synotor.qqm.supers.App
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.showError
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.managers.inapp.InAppManager
import pt.synotor.walkmebase.utils.MediaUtils
import pt.synotor.walkmebase.utils.Utils
import pt.synotor.walkmebase.views.dialogs.GenericDialog
import pt.synotor.walkmebase.views.dialogs.PopUp

/**
 * Acts as click listener for its own buttons and as the billing delegate, so only one purchase's
 * state can be held at a time.
 */
class StoreActivity : SuperActivity(), View.OnClickListener, InAppManager.InAppDelegate {
    // The gold pack being bought (null for a remove-ads pack) and where its animation sits on screen: the coins
    // fly from there to the gold counter once the purchase is synced.
    var selectedInAppToBuy: GoldInApp? = null
    /**
     * Screen coordinates in pixels, filled from getLocationOnScreen on the tapped row's animation
     * view.
     */
    val selectedInAppViewPosition = PointF()
    /**
     * Width and height in pixels of that same animation view, used as the starting size of the
     * coin animation.
     */
    val selectedInAppViewSize = PointF()

    /**
     * Locks the screen to portrait, wires the back and manage-subscriptions buttons to this
     * activity's onClick, and gives each list a vertical layout.
     */
    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_store)
        findViewById<AlphaImageButton>(R.id.backButton).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.goldRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@StoreActivity)
            adapter = GoldAdapter()
        }
        findViewById<RecyclerView>(R.id.removeAdsRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@StoreActivity)
            adapter = RemoveAdsAdapter()
        }
        findViewById<AppCompatButton>(R.id.manageSubscriptionsButton).setOnClickListener(this)
    }

    /**
     * Reads App.user.goldBars again on each call, so calling it after a purchase brings the gold
     * counter up to date.
     */
    override fun refreshView() {
        findViewById<AppCompatTextView>(R.id.titleTextView).text = localize(R.string.store)
        findViewById<AlphaImageButton>(R.id.backButton).contentDescription = localize(R.string.back)
        findViewById<AppCompatTextView>(R.id.userGoldTextView).text = formatNumberV2(App.user.goldBars)
        findViewById<AppCompatTextView>(R.id.removeAdsTitleTextView).text = localize(R.string.removeAds)
        findViewById<AppCompatButton>(R.id.manageSubscriptionsButton).text = localize(R.string.manageSubscriptions)
    }

    override fun onClick(v: View) {
        // Taps are ignored while a purchase is in flight, because the rows switch this flag off
        // before buying.
        if (!userInteractionOn) return
        MediaUtils.click()
        when (v.id) {
            R.id.backButton -> doButtonBack()
            R.id.manageSubscriptionsButton -> openSubscriptions()
        }
    }

    /**
     * A popup is closed before leaving the screen unless PopUp.lockHide holds it open; an error
     * while cancelling it is only printed.
     */
    private fun openSubscriptions() {
        if (!PopUp.lockHide) {
            try {
                PopUp.pw?.cancel()
                PopUp.pw = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            PopUp.isOpen = false
        }
        try {
            startActivity(
                Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions"))
            )
        } catch (e: Exception) {
            // If no activity can open the subscriptions page, the store screen is closed.
            finish()
        }
    }

    /**
     * Gives InAppManager this activity as the context for the billing flow.
     */
    override fun getActivityContext(): Activity = this

    override fun onPurchaseComplete(success: Boolean, purchase: Purchase?, result: BillingResult?) {
        // The pack is read once here, before the async sync, so the callback below uses the pack
        // that was chosen when buy was called.
        val item = selectedInAppToBuy
        if (!success || purchase == null) {
            userInteractionOn = true
            // A user cancel ends quietly; any other failure, including a null result, shows the
            // general error.
            if (result?.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) showError(localize(R.string.generalError))
            return
        }
        // The order is built from the user's id and the purchase; the boolean callback decides
        // which of three outcomes follows.
        SyncPurchasesTask.execute(Order.create(App.user.id, purchase)) { synced ->
            if (!synced) {
                userInteractionOn = true
                showError(localize(R.string.generalError))
            } else if (item == null) {
                userInteractionOn = true
                refreshView()
            } else {
                // The gold is credited, then the coins fly from the bought pack to the gold counter.
                App.user.addGold(item.amount, "InApp")
                // Coins move from the recorded row position and size to the gold icon and update
                // the counter text; interaction is only turned back on in the callback passed
                // here.
                doGoldAnimation2(
                    window, findViewById<AppCompatImageView>(R.id.userGoldImageView),
                    selectedInAppViewPosition.x, selectedInAppViewPosition.y, selectedInAppViewSize.x, selectedInAppViewSize.y,
                    findViewById<AppCompatTextView>(R.id.userGoldTextView),
                    item.amount.toLong(), { userInteractionOn = true; refreshView() }, {}, 0L, true,
                    "InApp", false, 0L,
                )
            }
        }
    }

    /**
     * Lists gold packs; each row plays its own looping Rive animation.
     */
    inner class GoldAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view),
            View.OnClickListener {
            val binding = ItemRemoveAdsPackBinding.bind(view)
            var currentItem: GoldInApp? = null

            init {
                // The price button does not take clicks, so a tap anywhere on the row reaches this
                // holder's onClick.
                binding.priceButton.isClickable = false
                view.setOnClickListener(this)
            }

            /**
             * Nothing happens until a pack has been bound. Without a connection an error is shown
             * before any state changes.
             */
            override fun onClick(v: View) {
                val item = currentItem
                if (item != null) {
                    val app = this@StoreActivity
                    MediaUtils.click()
                    val animationView = binding.riveAnimationView

                    val startSize = app.selectedInAppViewSize

                    if (!app.hasInternetConnection()) {
                        app.showError(app.localize(R.string.errorNoInternet), app.localize(R.string.error))
                        return
                    }

                    // These fields must be set before buy, because onPurchaseComplete reads them
                    // when the result comes back.
                    app.userInteractionOn = false
                    app.selectedInAppToBuy = item

                    // View's position in screen
                    val locations = IntArray(2)
                    animationView.getLocationOnScreen(locations)

                    val endPostion = app.selectedInAppViewPosition

                    // Position
                    endPostion.x = locations[0].toFloat()
                    endPostion.y = locations[1].toFloat()

                    // Size
                    startSize.x = animationView.width.toFloat()
                    startSize.y = animationView.height.toFloat()

                    InAppManager.buy(app, item.sku)
                }
            }
        }

        /**
         * Takes the GoldInApp entries in declaration order, leaving out the last 11; with 14
         * entries that is indices 0 to 2, and with 11 or fewer the list is empty.
         */
        private val items = arrayListOf<GoldInApp>().apply {
            for (i in 0 until (GoldInApp.entries.size - 11)) {
                add(GoldInApp.entries[i])
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemId(position: Int): Long {
            return items[position].id
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_gold_store, parent, false)
            return ViewHolder(view = view)
        }

        /**
         * Holders are recycled, so the current pack and the animation are replaced on every bind.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            with(holder as ViewHolder) {
                val item = items[position]
                currentItem = item

                val amountTextView = binding.daysTextView
                amountTextView.setText(item.amount.formatNumberV2())

                val priceLabel = binding.priceButton
                priceLabel.text = item.price

                val animationView = binding.riveAnimationView
                // Stops any animation still running from the pack this holder showed before.
                animationView.stop()
                animationView.setRiveResource(
                    resId = item.rive,
                    autoplay = true,
                    loop = Loop.LOOP,
                )
                animationView.play()
                val starImageView = binding.bestValueImageView
                // The best-value badge appears only for the pack with id 2; INVISIBLE keeps its
                // space so every row keeps the same layout.
                starImageView.visibility = if (item.id == 2L) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        }

        /**
         * Stops the animation when a row scrolls off, so off-screen rows don't keep playing.
         */
        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            with(holder as ViewHolder) {
                binding.riveAnimationView.stop()
            }
            super.onViewDetachedFromWindow(holder)
        }
    }

    /**
     * Lists the three remove-ads packs; a row is dimmed and disabled when the user already has
     * premium status.
     */
    inner class RemoveAdsAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view),
            View.OnClickListener {
            val binding = ItemRemoveAdsPackBinding.bind(view)
            var currentItem: GoldInApp? = null

            /**
             * Every remove-ads row shows the same animation, so it is loaded once per holder at
             * 70% scale and started through the named state machine.
             */
            init {
                binding.priceButton.isClickable = false
                binding.rootView.setOnClickListener(this)

                val animationView = binding.riveAnimationView
                animationView.setScaleX(0.7f)
                animationView.setScaleY(0.7f)

                animationView.setRiveResource(
                    resId = R.raw.no_ads,
                    stateMachineName = "State Machine 1",
                    autoplay = true,
                )
            }

            /**
             * Checks run in order: existing entitlements, then login, then connection, then the
             * purchase.
             */
            override fun onClick(v: View) {
                val item = currentItem
                if (item != null) {
                    val app = this@StoreActivity
                    MediaUtils.click()

                    val sku = item.sku
                    val user = App.user

                    // Returns silently if the user is VIP, has the starter pack, is premium, or
                    // owns any of the four SKUs whose ids come from string resources.
                    if (user.isVip() || user.hasStarterPack || user.isPremiumBool() ||
                        user.isVip() || user.hasStarterPack || InAppManager.hasInApp(app.localize(R.string.inAppPremiumPackSku)) || InAppManager.hasInApp(
                            app.localize(R.string.inAppStarterPackSku),
                        ) || InAppManager.hasInApp(app.localize(R.string.inAppNoAdsSku)) || InAppManager.hasInApp(
                            app.localize(R.string.inAppNewPremiumSku),
                        )
                    ) {
                        return
                    }

                    // A user who is not logged in is sent to LoginActivity instead of buying.
                    if (!PreferencesManager.hasLogin()) {
                        app.startActivity<LoginActivity>()
                        return
                    }

                    if (!app.hasInternetConnection()) {
                        // No connection: popup with a title, a message and a single OK button
                        PopUp.show(app)
                        val title = app.localize(R.string.error)
                        val dialog: GenericDialog? = PopUp.pw
                        if (dialog != null) {
                            dialog._titleStr = title
                            // An empty title sets _hasTitle to false, which hides the title view.
                            dialog._hasTitle = !Utils.isEmpty(title)
                            dialog.findViewById<TextView>(R.id.popupTitleTextView)?.text = dialog._titleStr!!
                            dialog.findViewById<TextView>(R.id.popupTitleTextView)?.visibility =
                                if (!dialog._hasTitle) View.GONE else View.VISIBLE
                        }
                        PopUp.setMessage(app.localize(R.string.errorNoInternet))
                        val okText = app.localize(R.string.ok)
                        // The button's listener only dismisses the popup.
                        PopUp.pw?.setTextAndListenerForButton(okText, { PopUp.dismiss() }, 1)
                        return
                    }

                    app.userInteractionOn = false
                    // Clearing the pack makes onPurchaseComplete skip the gold credit and only
                    // refresh.
                    app.selectedInAppToBuy = null
                    InAppManager.buy(app, sku)
                }
            }
        }

        private val items = arrayListOf<GoldInApp>().apply {
            add(GoldInApp.REMOVE_7_DAYS)
            add(GoldInApp.REMOVE_28_DAYS)
            add(GoldInApp.REMOVE_365_DAYS)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemId(position: Int): Long {
            return items[position].id
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_gold_store, parent, false)
            return ViewHolder(view = view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            with(holder as ViewHolder) {
                val item = items[position]
                currentItem = item

                val titleTextView = binding.daysTextView
                val view = binding.rootView
                // The else branch gives an empty title; it is not reached with the three packs
                // above.
                titleTextView.text = when (item) {
                    GoldInApp.REMOVE_7_DAYS -> "7 ${this@StoreActivity.localize(R.string.days)}"

                    GoldInApp.REMOVE_28_DAYS -> "28 ${this@StoreActivity.localize(R.string.days)}"

                    GoldInApp.REMOVE_365_DAYS -> "365 ${this@StoreActivity.localize(R.string.days)}"

                    else -> ""
                }

                val priceLabel = binding.priceButton
                priceLabel.text = item.price

                val starImageView = binding.bestValueImageView
                // Compares by SKU, so only the 365-day pack gets the badge; GONE removes its
                // space.
                starImageView.visibility = if (item.sku == GoldInApp.REMOVE_365_DAYS.sku) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                val user = App.user
                // Both states are set on each bind because holders are recycled; a disabled row
                // doesn't run its click listener.
                if (user.extraPremiumChecks()) {
                    view.alpha = 0.5f
                    view.isEnabled = false
                } else {
                    view.alpha = 1f
                    view.isEnabled = true
                }
            }
        }
    }
}
