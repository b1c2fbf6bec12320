/*
 * Wraps one Play Billing client. init builds it and connects, and only a successful connection
 * loads owned purchases and product details into two in-memory maps. Every purchase the store
 * reports goes through add, which files it under each of its product ids and acknowledges it when
 * it is paid. The whole list is then saved to preferences. buy needs the connection and the SKU's
 * details, and the weakly held delegate hears each new purchase once. The query methods read
 * ownership, timed no-ads passes and the subscription from the owned map.
 */
package pt.synotor.walkmebase.managers.inapp

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.creactive.qqm.pl.R
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager
import java.lang.ref.WeakReference

/**
 * In-app purchases through Google Play Billing. Owned purchases come from the store (queryPurchasesAsync) or from a
 * finished purchase flow (onPurchasesUpdated); prices are saved under "prefs_in_app_price" + SKU once the store
 * sends the product details. Without a store connection nothing can be bought: buy() reports a failure.
 */
object InAppManager : PurchasesUpdatedListener {
    /**
     * Purchase is null on every failure; result is null only when no flow could be started at all.
     */
    interface InAppDelegate {
        fun getActivityContext(): Activity
        fun onPurchaseComplete(success: Boolean, purchase: Purchase?, result: BillingResult?)
    }

    /**
     * 86 400 000 ms, as a Long, so days * DAY_MS is a Long: 365 days gives 31 536 000 000, more
     * than an Int holds.
     */
    private const val DAY_MS = 24L * 60L * 60L * 1000L

    /**
     * Set only on a successful setup and never cleared, so init does nothing after that.
     */
    var isInited = false
        private set
    var isIniting = false
        private set
    var isConnecting = false
        private set

    private var billingClient: BillingClient? = null
    private var delegate: WeakReference<InAppDelegate>? = null
    private var inAppSkus: List<String> = emptyList()
    private var subscriptionSkus: List<String> = emptyList()
    /**
     * Product id to the latest purchase holding it; nothing in this object removes entries.
     */
    private val owned = LinkedHashMap<String, Purchase>()
    private val skuDetails = HashMap<String, ProductDetails>()

    /**
     * A call while initing or after success is ignored, SKU lists included; after a failed setup a
     * new call rebuilds the client.
     */
    fun init(context: Context, inAppSkus: List<String>, subscriptionSkus: List<String> = emptyList()) {
        if (isInited || isIniting) return
        isIniting = true
        this.inAppSkus = inAppSkus
        this.subscriptionSkus = subscriptionSkus
        billingClient = BillingClient.newBuilder(context.applicationContext).setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
        connect()
    }

    /**
     * Nothing in this object reconnects after a disconnect, and init returns early once isInited
     * is set.
     */
    private fun connect() {
        val client = billingClient ?: return
        isConnecting = true
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                isConnecting = false
                isIniting = false
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    isInited = true
                    queryPurchases(BillingClient.ProductType.INAPP)
                    queryPurchases(BillingClient.ProductType.SUBS)
                    queryDetails(BillingClient.ProductType.INAPP, inAppSkus)
                    queryDetails(BillingClient.ProductType.SUBS, subscriptionSkus)
                }
            }

            override fun onBillingServiceDisconnected() {
                isConnecting = false
                isIniting = false
            }
        })
    }

    /**
     * Purchases are merged into owned, and the full list is saved after each type's answer.
     */
    private fun queryPurchases(type: String) {
        billingClient?.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                list.forEach { add(it) }
                PreferencesManager.saveInventory(getPurchases())
            }
        }
    }

    private fun queryDetails(type: String, skus: List<String>) {
        // An empty SKU list returns before any query is built.
        if (skus.isEmpty()) return
        val products = skus.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build() }
        billingClient?.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { result, details ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) return@queryProductDetailsAsync
            details.productDetailsList.forEach { d ->
                skuDetails[d.productId] = d
                // A subscription falls back to the first pricing phase of its first offer; other
                // offers and phases are not saved.
                val price = d.oneTimePurchaseOfferDetails?.formattedPrice
                    ?: d.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
                if (price != null) PreferencesManager.saveValue(price, "prefs_in_app_price" + d.productId)
            }
        }
    }

    private fun add(purchase: Purchase) {
        purchase.products.forEach { owned[it] = purchase }
        val client = billingClient
        // Play refunds purchases left unacknowledged for three days. The callback's result is
        // ignored, so a failed acknowledgement is retried only when add sees the purchase again.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged && client?.isReady == true) {
            client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) {}
        }
    }

    /** Starts the store's purchase flow for sku; the delegate hears how it ended. */
    fun buy(delegate: InAppDelegate, sku: String) {
        // Stored before any check, so onPurchasesUpdated reaches the latest buyer while it is
        // alive.
        this.delegate = WeakReference(delegate)
        val client = billingClient
        val details = skuDetails[sku]
        // Details exist only after queryDetails succeeded for this SKU, so buying before that
        // fails at once.
        if (client == null || !client.isReady || details == null) {
            delegate.onPurchaseComplete(false, null, null)
            return
        }
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        details.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
        val result = client.launchBillingFlow(delegate.getActivityContext(),
            BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build())
        // On OK the outcome arrives later through onPurchasesUpdated.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) delegate.onPurchaseComplete(false, null, result)
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        val listener = delegate?.get()
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            listener?.onPurchaseComplete(false, null, result)
            return
        }
        // A paid purchase the store tells of again (same token) was already granted: it is not handed on twice.
        val fresh = purchases.filter { p -> owned.values.none { it.purchaseToken == p.purchaseToken && it.purchaseState == Purchase.PurchaseState.PURCHASED } }
        // fresh must be computed before add, which would put these purchases into owned and make
        // them all look already granted.
        purchases.forEach { add(it) }
        PreferencesManager.saveInventory(getPurchases())
        // A pending purchase is reported with success false; when it later comes back PURCHASED,
        // the stored copy is still PENDING, so it counts as fresh again.
        fresh.forEach { listener?.onPurchaseComplete(it.purchaseState == Purchase.PurchaseState.PURCHASED, it, result) }
    }

    /**
     * distinct drops the repeats of a purchase that covers several products.
     */
    fun getPurchases(): List<Purchase?> = owned.values.distinct()

    fun getSkuDetails(sku: String): ProductDetails? = skuDetails[sku]

    fun hasInApp(sku: String): Boolean = owned[sku]?.purchaseState == Purchase.PurchaseState.PURCHASED

    /** A no-ads pass of `days` days bought as sku, still running. */
    fun checkForTimedAds(days: Int, sku: String): Boolean =
        hasInApp(sku) && System.currentTimeMillis() < owned[sku]!!.purchaseTime + days * DAY_MS

    /**
     * The pass length is measured by the device clock: a 7-day pass bought at time t counts until
     * t + 604 800 000 ms.
     */
    fun hasTimedRemoveAds(): Boolean = checkForTimedAds(7, R.string.inAppNoAds7DaysSku.localize()) ||
        checkForTimedAds(28, R.string.inAppNoAds28DaysSku.localize()) ||
        checkForTimedAds(365, R.string.inAppNoAds365DaysSku.localize())

    /** An owned subscription; [endDate] (seconds) is when its current period ends, a month after the purchase. */
    class Subscription(val purchase: Purchase, val endDate: Long)

    /**
     * Takes the first subscription SKU owned in any state. purchaseTime 1 000 000 000 000 ms gives
     * (1 000 000 000 000 + 2 592 000 000) / 1000 = 1 002 592 000 s.
     */
    fun getSubscription(): Subscription? = subscriptionSkus.firstNotNullOfOrNull { owned[it] }
        ?.let { Subscription(it, (it.purchaseTime + 30 * DAY_MS) / 1000) }

    /**
     * Unlike getSubscription, this counts only purchases in the PURCHASED state.
     */
    fun hasValidSubscription(): Boolean = subscriptionSkus.any { hasInApp(it) }
}
