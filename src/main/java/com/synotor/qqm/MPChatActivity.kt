/*
 * The chat partner comes from the companion's user field and the messages from a live query
 * started in doPostCreateInit, which gets this activity through a WeakReference and replaces the
 * whole list through updateMessageList on each update. Sending goes through
 * ParseManager.sendMessage, and the field is cleared only when it reports success, so a failed
 * message stays for another try.
 */
package com.synotor.qqm

import android.content.pm.ActivityInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemTopBarBinding
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.managers.parse.Message
import com.synotor.qqm.managers.parse.ParseManager
import com.synotor.qqm.managers.parse.messagesQuery
import com.synotor.qqm.managers.parse.sendMessage
import com.synotor.qqm.managers.parse.tryToConnectToMessageLiveQuery
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import java.lang.ref.WeakReference
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.utils.MediaUtils

/** A chat with [user]: the messages (kept up to date while open) and a field to send one. */
class MPChatActivity : SuperActivity() {

    private lateinit var topBar: ItemTopBarBinding
    private lateinit var listView: RecyclerView
    private val messages = ArrayList<Message>()
    /**
     * Each row is labelled by fromId: the localized "you" for the user's own messages, else the
     * partner's name read from the companion at bind time.
     */
    private val adapter = MPListAdapter(messages, { "${if (it.fromId == App.user.id) localize(R.string.you) else MPChatActivity.user?.name}: ${it.message}" })

    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Without a partner the screen closes before any layout is set.
        val other = MPChatActivity.user ?: return finish()
        setContentView(R.layout.activity_multiplayer_chat)
        topBar = ItemTopBarBinding.bindTopBar(findViewById(R.id.topBarContainer))
        topBar.primaryView.setOnClickListener {
            MediaUtils.click()
            doButtonBack()
        }
        listView = findViewById(R.id.listRecyclerView)
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = adapter
        findViewById<AppCompatButton>(R.id.sendButton).setOnClickListener {
            val field = findViewById<EditText>(R.id.messageEditText)
            val text = field.text.toString().trim()
            // Blank or space-only text sends nothing and plays no click.
            if (text.isEmpty()) return@setOnClickListener
            MediaUtils.click()
            ParseManager.sendMessage(App.user, other, text) { sent -> if (sent) field.setText("") }
        }
        // The WeakReference lets the query reach this activity without keeping it alive after it
        // closes.
        ParseManager.tryToConnectToMessageLiveQuery(0, ParseManager.messagesQuery(App.user.id, other.id), App.user, WeakReference(this))
    }

    /** Shows [list] (Messages, oldest first). */
    fun updateMessageList(list: MutableList<Any?>?) {
        // The list is replaced, not merged; a null list leaves it empty.
        messages.clear()
        // Each element is cast to Message, so any other type throws ClassCastException.
        list?.forEach { messages.add(it as Message) }
        adapter.notifyDataSetChanged()
        // Scrolls to the last row, the newest message given the oldest-first order.
        if (messages.isNotEmpty()) listView.scrollToPosition(messages.size - 1)
    }

    override fun refreshView() {
        (topBar.secondaryView as AppCompatTextView).text = MPChatActivity.user?.name ?: ""
        topBar.primaryView.contentDescription = localize(R.string.back)
        findViewById<AppCompatButton>(R.id.sendButton).text = localize(R.string.send)
    }

    companion object {
        /** The player to chat with; set before starting. */
        @JvmField
        var user: User? = null
    }
}
