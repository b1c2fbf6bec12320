package com.synotor.qqm

import android.os.Looper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import gameserver.GameServer
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.walkmebase.managers.inapp.InAppManager

/** What the purchase tests share: the game server, purchases the test hands in as the store would, waiting. */
object Purchases {
    val server: GameServer by lazy { GameServer().start() }
    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
    private var n = 0

    /** Points the app at the server and forgets every purchase (InAppManager's state outlives a test). */
    fun reset() {
        GlobalAPI.baseUrl = server.url
        (InAppManager::class.java.getDeclaredField("owned").apply { isAccessible = true }.get(InAppManager) as MutableMap<*, *>).clear()
    }

    /** A paid purchase of [sku], built as the store's JSON. */
    fun purchase(sku: String) = Purchase(
        """{"orderId":"GPA.${++n}","packageName":"com.creactive.qqm.pl","productId":"$sku","purchaseTime":${System.currentTimeMillis()},""" +
            """"purchaseState":0,"purchaseToken":"token-$sku-$n-${System.nanoTime()}","acknowledged":true}""", "")

    fun handIn(p: Purchase) = InAppManager.onPurchasesUpdated(ok, mutableListOf(p))

    /** The orders the server got for [p]. */
    fun synced(p: Purchase) = synchronized(server.orders) {
        server.orders.count { it.getAsJsonObject("order").get("token").asString == p.purchaseToken }
    }

    /** Runs the main looper and lets 100 ms pass on its clock (dialogs animate in and out). */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Runs the main looper until [done] holds (the sync answers on another thread), at most 5 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        idle()
    }
}
