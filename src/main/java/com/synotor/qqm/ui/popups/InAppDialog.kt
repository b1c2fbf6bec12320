/*
 * Lists the gold packs in a full-screen store dialog and buys a pack when its row is tapped. A tap
 * goes through buy, which locks input and hands the pack's sku to InAppManager with this dialog as
 * its delegate. InAppManager answers through onPurchaseComplete, which syncs the purchase as an
 * order. Only after the sync does it credit the gold, refresh the balance and tell the delegate.
 * The delegate must be an Activity or a BaseDialog, because the dialog's activity is taken from
 * one or the other.
 */
package com.synotor.qqm.ui.popups

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rive.runtime.kotlin.core.Loop
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemRemoveAdsPackBinding
import com.synotor.qqm.databinding.PopupStoreBinding
import com.synotor.qqm.managers.db.models.Order
import com.synotor.qqm.managers.gold.GoldInApp
import com.synotor.qqm.supers.App
import com.synotor.qqm.tasks.SyncPurchasesTask
import pt.synotor.walkmebase.checkConnection
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.inapp.InAppManager
import pt.synotor.walkmebase.showError
import pt.synotor.walkmebase.views.dialogs.BaseDialog
import pt.synotor.walkmebase.views.extended.AlphaImageButton

/**
 * The gold store pop-up: the gold packs (the same rows as StoreActivity's gold list). A bought pack is synced as an
 * order, its gold is added, and the delegate (the screen or pop-up that opened the store) is told.
 */
class InAppDialog(private val delegate: InAppDelegate) :
    BaseDialog(delegate as? Activity ?: (delegate as BaseDialog).getActivityContext(), R.style.modalDialogStyleMatchParent),
    InAppManager.InAppDelegate {

    /**
     * Implemented by whatever opens the store; both callbacks with bodies default to doing
     * nothing, and only onPurchaseComplete is called in this class.
     */
    interface InAppDelegate {
        fun getActivityContext(): Activity
        fun onPurchaseComplete() {}
        fun onLoadingClose() {}
    }

    lateinit var binding: PopupStoreBinding
    /**
     * The input lock shared by buy, onClick and onPurchaseComplete; it stays off from a tap until
     * billing or the sync answers.
     */
    private var isUserInteractionOn = true
    private var selectedInAppToBuy: GoldInApp? = null
    // The gold packs, as in StoreActivity: every entry but the last 11.
    private val items = GoldInApp.entries.take(maxOf(0, GoldInApp.entries.size - 11))

    override fun getLayoutId() = R.layout.popup_store

    override fun layout(): View {
        binding = PopupStoreBinding.inflateStore(layoutInflater)
        return binding.root
    }

    override fun onBuildLayout() {
        (binding.popupTitleTextView as AppCompatTextView).text = localize(R.string.store)
        (binding.userGoldTextView as AppCompatTextView).text = formatNumberV2(App.user.goldBars)
        (binding.closeButton as AlphaImageButton).apply {
            contentDescription = localize(R.string.close)
            setOnClickListener(this@InAppDialog)
        }
        (binding.inAppRecyclerView as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = items.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_gold_store, parent, false)) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val item = items[position]
                    val row = ItemRemoveAdsPackBinding.bind(holder.itemView)
                    row.daysTextView.text = item.amount.formatNumberV2()
                    row.priceButton.text = item.price
                    // The price is only a label; because the button is not clickable, a tap on it
                    // reaches the row's click listener.
                    row.priceButton.isClickable = false
                    row.riveAnimationView.setRiveResource(resId = item.rive, autoplay = true, loop = Loop.LOOP)
                    // Only the pack with id 2 gets the best-value badge; INVISIBLE rather than
                    // GONE keeps every row laid out the same.
                    row.bestValueImageView.visibility = if (item.id == 2L) View.VISIBLE else View.INVISIBLE
                    row.rootView.setOnClickListener { buy(item) }
                }
            }
        }
    }

    private fun buy(item: GoldInApp) {
        // A tap while locked is dropped; when checkConnection fails, buy returns before locking,
        // so input stays open.
        if (!isUserInteractionOn) return
        if (!checkConnection(getActivityContext())) return
        isUserInteractionOn = false
        selectedInAppToBuy = item
        // The answer arrives later in onPurchaseComplete, which reads selectedInAppToBuy for the
        // gold amount.
        InAppManager.buy(this, item.sku)
    }

    override fun onClick(v: View) {
        if (!isUserInteractionOn) return
        // Only the close button acts here; it locks input so that no purchase can start while the
        // dialog closes.
        if (v == binding.closeButton) {
            isUserInteractionOn = false
            super.onClick(v)
            cancel()
        }
    }

    override fun onPurchaseComplete(success: Boolean, purchase: Purchase?, result: BillingResult?) {
        val item = selectedInAppToBuy
        // Gold is handled only when billing succeeded with a purchase and a pack was chosen; the
        // purchase is first recorded as an order for the user.
        if (success && purchase != null && item != null) {
            SyncPurchasesTask.execute(Order.create(App.user.id, purchase)) { synced ->
                isUserInteractionOn = true
                // Input is unlocked whatever the sync result; gold is credited only after a
                // successful sync, and then the balance label and the delegate are updated.
                if (synced) {
                    App.user.addGold(item.amount, "InApp")
                    (binding.userGoldTextView as AppCompatTextView).text = formatNumberV2(App.user.goldBars)
                    delegate.onPurchaseComplete()
                } else {
                    showError(getActivityContext(), localize(R.string.generalError))
                }
            }
        } else {
            isUserInteractionOn = true
            // A cancellation by the user ends quietly; any other failure, including a null result,
            // shows the general error.
            if (result?.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                showError(getActivityContext(), localize(R.string.generalError))
            }
        }
    }

    override fun onIsOpen() {}

    /**
     * Runs after the out animation; an exception from realCancel is printed rather than thrown.
     */
    override fun onDialogOutAnimationFinished() {
        try {
            realCancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
