package com.synotor.qqm.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pt.synotor.api.enums.ErrorCode

/** Deletes the account on the server; the callback gets the result on the main thread. */
object DeleteAccountTask {
    fun execute(callback: (ErrorCode?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { deleteAccountTaskExecute(callback) }
    }
}
