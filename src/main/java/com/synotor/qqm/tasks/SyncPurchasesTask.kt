package com.synotor.qqm.tasks

import com.synotor.qqm.managers.db.models.Order
import com.synotor.qqm.supers.App

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pt.synotor.api.apis.UserAPI
import pt.synotor.api.nodes.recoverpassword.RecoverObject

object SyncPurchasesTask {
    fun execute(order: Order, callback: (Boolean) -> Unit) {
        // The network call runs on the IO dispatcher; the callback is always delivered on Main,
        // with false when the call returned nothing.
        CoroutineScope(Dispatchers.IO).launch {
            val response = UserAPI.api().syncOrder(order)
            response?.let {
                it.vipEndDate?.let { vipEndDate ->
                    val vipEndDateSeconds = vipEndDate.toLong() * 1000
                    // The server value is scaled by 1000 and only ever extends the local VIP end
                    // date.
                    if (App.user.vipEndDate < vipEndDateSeconds) {
                        App.user.vipEndDate = vipEndDateSeconds
                        App.user.update()
                    }
                }
            }
            withContext(Dispatchers.Main) {
                callback(response != null)
            }
        }
    }
}
