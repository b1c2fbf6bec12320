/*
 * Drives InAppManager's shared state by handing it store purchases built from JSON. It then checks
 * ownership, the expiry of the 7-day and 28-day ad passes, and that buying with no store reports
 * failure once.
 */
package pt.synotor.walkmebase.managers

import android.app.Activity
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.creactive.qqm.pl.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pt.synotor.walkmebase.managers.inapp.InAppManager

@RunWith(RobolectricTestRunner::class)
class InAppManagerTest {
    /**
     * One day in milliseconds, 86,400,000, used to backdate purchaseTime.
     */
    private val day = 24L * 60 * 60 * 1000

    /** A purchase as the store would hand it over (state 0 = purchased, 4 = pending). */
    private fun purchase(sku: String, daysAgo: Long, state: Int = 0) = Purchase(
        """{"orderId":"GPA.$sku","packageName":"com.creactive.qqm.pl","productId":"$sku",""" +
            """"purchaseTime":${System.currentTimeMillis() - daysAgo * day},"purchaseState":$state,"purchaseToken":"t-$sku","acknowledged":true}""",
        "")

    /**
     * SKUs are read from the app's string resources, so the test uses the values the build
     * defines.
     */
    private fun sku(id: Int) = RuntimeEnvironment.getApplication().getString(id)
    private val sku7 get() = sku(R.string.inAppNoAds7DaysSku)
    private val sku28 get() = sku(R.string.inAppNoAds28DaysSku)
    private val noAds get() = sku(R.string.inAppNoAdsSku)

    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()

    @Test fun ownershipFollowsHandedInPurchasesAndTimedPassesExpire() {
        // The list holds an expired 7-day pass, a one-off item bought 400 days ago and a pending
        // item.
        InAppManager.onPurchasesUpdated(ok, mutableListOf(purchase(sku7, 8), purchase("starter", 400), purchase("premium", 0, state = 4)))
        // Items other than the passes do not expire, so starter is still owned after 400 days.
        assertTrue(InAppManager.hasInApp("starter"))
        assertFalse(InAppManager.hasInApp("premium")) // pending: not paid yet
        assertFalse(InAppManager.hasInApp(noAds))
        assertTrue(InAppManager.hasInApp(sku7))
        assertFalse(InAppManager.checkForTimedAds(7, sku7)) // bought 8 days ago: over
        // The only pass handed in has run out, so no timed removal is active.
        assertFalse(InAppManager.hasTimedRemoveAds())

        InAppManager.onPurchasesUpdated(ok, mutableListOf(purchase(sku28, 8)))
        // Bought 8 days ago, the 28-day pass has 20 days left, so ads stay removed.
        assertTrue(InAppManager.checkForTimedAds(28, sku28))
        assertTrue(InAppManager.hasTimedRemoveAds())
    }

    @Test fun buyingWithoutAStoreEndsInFailure() {
        val results = mutableListOf<Boolean>()
        InAppManager.buy(object : InAppManager.InAppDelegate {
            // The activity is built but not set up, and with no store to reach the purchase ends
            // in a single false callback with no ownership gained.
            override fun getActivityContext(): Activity = Robolectric.buildActivity(Activity::class.java).get()
            override fun onPurchaseComplete(success: Boolean, purchase: Purchase?, result: BillingResult?) { results += success }
        }, noAds)
        assertEquals(listOf(false), results)
        assertFalse(InAppManager.hasInApp(noAds))
    }
}
