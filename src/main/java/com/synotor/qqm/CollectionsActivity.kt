/*
 * Lists every collection in one RecyclerView, each row labelled with its name and how many of its
 * cards the user owns. Tapping a row hands the collection to CardsActivity through its companion
 * field and then starts it. Counts are read from App.user.cards at bind time, so the list is
 * refreshed on every resume.
 */
package com.synotor.qqm

import android.content.pm.ActivityInfo
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemTopBarBinding
import com.synotor.qqm.managers.cards.CollectionManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.utils.MediaUtils

/** The collections of CollectionManager with the user's progress; a collection opens CardsActivity. */
class CollectionsActivity : SuperActivity() {

    private lateinit var topBar: ItemTopBarBinding
    /**
     * The count uses each card id cast to Int; e.g. a 12-card collection with 5 owned reads "name
     * 5/12".
     */
    val adapter = MPListAdapter(CollectionManager.collections, { collection ->
        "${localize(collection.name)} ${collection.items.count { App.user.cards.contains(it.id.toInt()) }}/${collection.items.size}"
    }) {
        MediaUtils.click()
        // Must be set before the start: CardsActivity finishes at once when its collection is
        // null.
        CardsActivity.collection = it
        startActivity(CardsActivity::class.java)
    }

    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_multiplayer_list)
        topBar = ItemTopBarBinding.bindTopBar(findViewById(R.id.topBarContainer))
        topBar.primaryView.setOnClickListener {
            MediaUtils.click()
            doButtonBack()
        }
        findViewById<RecyclerView>(R.id.listRecyclerView).apply {
            // The list reads CollectionManager.collections directly, so rows follow that list.
            layoutManager = LinearLayoutManager(this@CollectionsActivity)
            adapter = this@CollectionsActivity.adapter
        }
    }

    // Progress changes after buying in CardsActivity.
    override fun doPostResumeInit() {
        adapter.notifyDataSetChanged()
    }

    override fun refreshView() {
        (topBar.secondaryView as AppCompatTextView).text = localize(R.string.collections)
        topBar.primaryView.contentDescription = localize(R.string.back)
    }
}
