/*
 * Deletes the account, then hands the returned error code, which may be null, to the callback on
 * the main dispatcher.
 */
package com.synotor.qqm.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pt.synotor.api.apis.UserAPI
import pt.synotor.api.enums.ErrorCode

suspend fun deleteAccountTaskExecute(callback: (status: ErrorCode?) -> Unit) {
    val result = UserAPI.api().deleteAccount()

    withContext(Dispatchers.Main) {
        callback(result)
    }
}
