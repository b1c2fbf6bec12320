package com.synotor.qqm.managers.parse

import com.synotor.qqm.MPChatActivity
import com.synotor.qqm.managers.db.models.User
import com.parse.ParseObject
import com.parse.ParseQuery

import java.lang.ref.WeakReference

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// The chat's message feed (ParseManager's members that need the chat screen).

// Waits briefly, then tries the message live query again with the attempt count raised by one
suspend fun ParseManager.connectLater(
    weakRef: WeakReference<MPChatActivity>,
    me: User,
    query: ParseQuery<ParseObject>,
    count: Int
) {
    // Fixed 500 ms pause before each new connection attempt.
    delay(500)
    // Passes count + 1, so each retry sees a higher attempt number than the one before.
    ParseManager.tryToConnectToMessageLiveQuery(count + 1, query, me, weakRef)
}

/**
 * Feeds the open chat with the messages [query] finds, again every half second until the chat is closed; after
 * 10 failed attempts in a row it gives up. Reading the messages clears [me]'s unread chat count.
 */
@OptIn(DelicateCoroutinesApi::class)
fun ParseManager.tryToConnectToMessageLiveQuery(count: Int, query: ParseQuery<ParseObject>, me: User, weakRef: WeakReference<MPChatActivity>) {
    if (weakRef.get()?.isDestroyed != false || count > 10) return
    query.findInBackground { objects, e ->
        if (e == null) {
            me.notificationsChat = 0
            deliverMessages(objects.map { Message.from(it) }.toMutableList(), weakRef)
        }
        GlobalScope.launch(Dispatchers.IO) { connectLater(weakRef, me, query, if (e == null) 0 else count) }
    }
}

/** Hands the messages, oldest first, to the chat if it is still open. */
fun ParseManager.deliverMessages(list: MutableList<Any?>?, weakReference: WeakReference<*>) {
    // A null list is passed on unsorted.
    // Lists with fewer than two elements are already in order.
    if (list != null && list.size > 1) {
        list.sortWith(compareBy { (it as Message).date })
    }
    // If the activity has been collected, the update is dropped.
    val activity = weakReference.get() as MPChatActivity?
    activity?.updateMessageList(list)
}

/** The messages between [me] and [other], oldest first (Parse class "Message"). */
fun ParseManager.messagesQuery(me: Long, other: Long): ParseQuery<ParseObject> = ParseQuery.or(listOf(
    ParseQuery.getQuery<ParseObject>("Message").whereEqualTo("fromId", me).whereEqualTo("toId", other),
    ParseQuery.getQuery<ParseObject>("Message").whereEqualTo("fromId", other).whereEqualTo("toId", me)
)).orderByAscending("createdAt").setLimit(100)

/** Every message to or from [me], newest first. */
fun ParseManager.conversationsQuery(me: Long): ParseQuery<ParseObject> = ParseQuery.or(listOf(
    ParseQuery.getQuery<ParseObject>("Message").whereEqualTo("fromId", me),
    ParseQuery.getQuery<ParseObject>("Message").whereEqualTo("toId", me)
)).orderByDescending("createdAt").setLimit(200)

/** Sends [text] from [me] to [to]; [callback] gets whether it was saved. */
fun ParseManager.sendMessage(me: User, to: User, text: String, callback: (Boolean) -> Unit) {
    ParseObject("Message").apply {
        put("fromId", me.id)
        put("toId", to.id)
        put("from", userJSON(me))
        put("to", userJSON(to))
        put("message", text)
    }.saveInBackground { callback(it == null) }
}
