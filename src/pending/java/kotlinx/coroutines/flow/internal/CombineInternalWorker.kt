package kotlinx.coroutines.flow.internal

import com.synotor.qqm.MPChatActivity
import com.synotor.qqm.managers.db.models.User
import com.synotor.qqm.managers.parse.ParseManager
import com.parse.ParseObject
import com.parse.ParseQuery

import java.lang.ref.WeakReference

import kotlinx.coroutines.delay

object CombineInternalWorker {

    // Waits briefly, then tries the message live query again with the attempt count raised by one
    suspend fun connectLater(
        weakRef: WeakReference<MPChatActivity>,
        me: User,
        gameScoreQuery: ParseQuery<ParseObject>,
        count: Int
    ) {
        // Fixed 500 ms pause before each new connection attempt.
        delay(500)
        // Passes count + 1, so each retry sees a higher attempt number than the one before.
        ParseManager.tryToConnectToMessageLiveQuery(count + 1, gameScoreQuery, me, weakRef)
    }

}
