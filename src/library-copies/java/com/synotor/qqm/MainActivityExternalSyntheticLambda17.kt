/*
 * One Function1 whose classId picks an action on its two captured arguments. Id 1 writes a
 * heartbeat date into preferences, id 18 cancels a handler callback, and any other id releases a
 * mutex for a continuation's owner.
 */
package com.synotor.qqm

import androidx.datastore.preferences.core.MutablePreferences
import com.google.firebase.heartbeatinfo.HeartBeatInfoStorage
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.selects.`OnTimeout$$ExternalSyntheticLambda0`
import kotlinx.coroutines.sync.MutexImpl

/** The library branches of MainActivityExternalSyntheticLambda17 (Firebase, kotlinx internals), as they were. */
class MainActivityExternalSyntheticLambda17(val classId:Int, val arg0:Any?, val arg1:Any?) : Function1<Any?, Any?> {
    override fun invoke(input:Any?):Any?{
        when(classId){
1->{
    val storage = arg0 as HeartBeatInfoStorage
    val date = arg1 as String
    val preferences = input as MutablePreferences
    preferences.set(HeartBeatInfoStorage.LAST_STORED_DATE, date)
    // The date is stored as the last stored date first, then removeStoredDate runs on the same
    // preferences object.
    storage.removeStoredDate(preferences, date)
    return null
}
18->{
    val context = arg0 as HandlerContext
    val runnable = arg1 as `OnTimeout$$ExternalSyntheticLambda0`
    // Drops any pending post of this runnable from the context's handler, so it no longer runs.
    context.handler.removeCallbacks(runnable)
    return Unit
}
else->{
    val mutex = arg0 as MutexImpl
    val continuation = arg1 as MutexImpl.CancellableContinuationWithOwner
    // Unlocks with the owner the continuation carries, not with a null owner.
    mutex.unlock(continuation.owner)
    return Unit
}
        }
    }
}
