/*
 * Lists the user's conversations, one row per other player, and opens MPChatActivity for a tapped
 * row or for a userId passed in the intent. The query runs on every resume. Its messages are cut
 * down to one per partner and replace the contents of the chats list, which the adapter reads
 * directly. A chat opens by setting MPChatActivity.user and then starting that screen.
 */
package com.synotor.qqm

import android.content.pm.ActivityInfo
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.synotor.qqm.databinding.ItemTopBarBinding
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.managers.parse.Message
import com.synotor.qqm.managers.parse.ParseManager
import com.synotor.qqm.managers.parse.conversationsQuery
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.startActivity
import pt.synotor.walkmebase.utils.MediaUtils

/** My chats, newest first: one row per player with the last message. Opened with a userId, that chat opens. */
class MPChatListActivity : SuperActivity() {

    private lateinit var topBar: ItemTopBarBinding
    private val chats = ArrayList<Message>()
    /**
     * The adapter holds this same chats list, so refilling chats and calling notifyDataSetChanged
     * is the whole update. Each row reads as the partner's name, a colon and the message text.
     */
    private val adapter = MPListAdapter(chats, { "${other(it).name}: ${it.message}" }) { openChat(other(it)) }

    /**
     * The partner is whichever side is not the logged-in user. If fromId equals my id it is the
     * recipient, otherwise the sender.
     */
    private fun other(message: Message): User = if (message.fromId == App.user.id) message.to else message.from

    override fun doPostCreateInit() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_multiplayer_list)
        topBar = ItemTopBarBinding.bindTopBar(findViewById(R.id.topBarContainer))
        topBar.primaryView.setOnClickListener {
            MediaUtils.click()
            doButtonBack()
        }
        findViewById<RecyclerView>(R.id.listRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@MPChatListActivity)
            adapter = this@MPChatListActivity.adapter
        }
    }

    override fun doPostResumeInit() {
        // Runs on every resume, so conversations started elsewhere appear on return. On a query
        // error the method returns and the old rows stay.
        ParseManager.conversationsQuery(App.user.id).findInBackground { objects, e ->
            if (e != null) return@findInBackground
            chats.clear()
            // distinctBy keeps the first message seen for each partner. For messages with partners
            // A, B, A in that order, the rows are A and B, and A's row shows the first of A's
            // messages.
            chats.addAll(objects.map { Message.from(it) }.distinctBy { other(it).id })
            adapter.notifyDataSetChanged()
            // A missing or non-numeric userId ends the callback here, after the list has already
            // been refreshed.
            val userId = intent.getStringExtra("userId")?.toLongOrNull() ?: return@findInBackground
            // The extra is overwritten before opening, so the next resume stops at the check above
            // instead of reopening the same chat.
            intent.putExtra("userId", "")
            // A partner with no conversation yet gets a new User that carries only the id.
            openChat(chats.map { other(it) }.firstOrNull { it.id == userId } ?: User().apply { id = userId })
        }
    }

    /**
     * The chat screen takes its partner from the static MPChatActivity.user, so that field is set
     * before the start.
     */
    fun openChat(user: User) {
        MPChatActivity.user = user
        startActivity(MPChatActivity::class.java)
    }

    override fun refreshView() {
        (topBar.secondaryView as AppCompatTextView).text = localize(R.string.chat)
        topBar.primaryView.contentDescription = localize(R.string.back)
    }
}
