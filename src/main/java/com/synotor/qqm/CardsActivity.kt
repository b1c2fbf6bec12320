/*
 * Lists the cards of the collection placed in the companion field before the screen opens. Each
 * row shows the localized name, then the price or a check mark once the user owns the card.
 * Ownership is read from the user's cards each time a row is bound, so redrawing the list after a
 * purchase is enough to update it. A purchase that raises the last unlocked badge also opens the
 * new badge popup.
 */
package com.synotor.qqm

import android.content.pm.ActivityInfo
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemTopBarBinding
import com.synotor.qqm.managers.cards.Badge
import com.synotor.qqm.managers.cards.Collection
import com.synotor.qqm.managers.cards.CollectionItem
import com.synotor.qqm.managers.cards.CollectionManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.popups.NewBadgeDialog
import com.synotor.qqm.ui.popups.UnlockCollectionItemDialog
import pt.synotor.walkmebase.formatNumberV2
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.utils.MediaUtils

/** The cards of one collection ([collection]): owned ones shown, the others bought through UnlockCollectionItemDialog; a new collector badge through NewBadgeDialog. */
class CardsActivity : SuperActivity() {

    companion object {
        /**
         * Static, so it stays set after this screen closes until something assigns it again.
         */
        var collection: Collection? = null
    }

    private lateinit var topBar: ItemTopBarBinding
    /**
     * The adapter keeps this same list, so rows appear only after doPostCreateInit fills it.
     */
    private val items = ArrayList<CollectionItem>()
    val adapter = MPListAdapter(items, { item ->
        "${localize(item.name)} ${if (isNotOwned(item)) formatNumberV2(item.price) else "✓"}"
    }) { doButtonItem(it) }

    override fun doPostCreateInit() {
        // With no collection the screen finishes before any layout is set, and topBar stays
        // unbound.
        val collection = collection ?: return finish()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_multiplayer_list)
        topBar = ItemTopBarBinding.bindTopBar(findViewById(R.id.topBarContainer))
        topBar.primaryView.setOnClickListener {
            MediaUtils.click()
            doButtonBack()
        }
        items.addAll(collection.items)
        findViewById<RecyclerView>(R.id.listRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@CardsActivity)
            adapter = this@CardsActivity.adapter
        }
    }

    /** An item opens its dialog (buy with gold); a purchase that completes a collection shows the new badge. */
    fun doButtonItem(item: CollectionItem) {
        val collection = collection ?: return
        MediaUtils.click()
        // Read before the dialog opens, so the callback can compare against it; a move from badge
        // 2 to 3 counts as new.
        val badgeBefore = CollectionManager.lastBadgeUnlocked(App.user.cards)
        UnlockCollectionItemDialog(this, collection, item) { didPurchase ->
            if (didPurchase) {
                adapter.notifyDataSetChanged()
                if (CollectionManager.lastBadgeUnlocked(App.user.cards) > badgeBefore) showNewBadgeDialog()
            }
        }.showDialog(this)
    }

    override fun refreshView() {
        // If doPostCreateInit returned early, the top bar was never bound, and touching it would
        // throw.
        if (!::topBar.isInitialized) return
        (topBar.secondaryView as AppCompatTextView).text = localize(collection?.name ?: "")
        topBar.primaryView.contentDescription = localize(R.string.back)
    }

    /** The new collector badge popup. */
    fun showNewBadgeDialog() {
        // With no current badge, BADGE_1 is shown.
        val newBadge = CollectionManager.getCurrentCollectionBadge() ?: Badge.BADGE_1
        NewBadgeDialog(
            this,
            newBadge,
            GameActivityLambda4(2),
        ).showDialog(this)
    }

    /** Filter of the cards still to buy. */
    fun isNotOwned(item: CollectionItem): Boolean {
        // The item id is converted with toInt before the lookup in the user's cards; the price
        // shows only while that value is absent.
        return !App.user.cards.contains(item.id.toInt())
    }
}
