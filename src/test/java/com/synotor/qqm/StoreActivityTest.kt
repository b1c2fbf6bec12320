/*
 * Checks StoreActivity and the gold popup on the home screen with the Purchases helpers, and
 * Purchases.reset runs before and after each test. A test clicks a row to start a purchase flow,
 * makes a purchase for a SKU with purchase and hands it to the app with handIn. It then waits
 * until the gold count changes, and synced reports how often that order was synced. Rows are read
 * as the RecyclerView's laid-out children, so only rows on screen are seen.
 */
package com.synotor.qqm

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.synotor.qqm.Purchases.handIn
import com.synotor.qqm.Purchases.idle
import com.synotor.qqm.Purchases.purchase
import com.synotor.qqm.Purchases.synced
import com.synotor.qqm.Purchases.waitFor
import com.synotor.qqm.managers.gold.GoldInApp
import com.synotor.qqm.supers.App
import com.synotor.qqm.tasks.LoginTask
import com.synotor.qqm.ui.popups.InAppDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.views.dialogs.PopUp

@RunWith(RobolectricTestRunner::class)
class StoreActivityTest {
    @Before fun setUp() = Purchases.reset()
    @After fun tearDown() = Purchases.reset()

    /**
     * Idles after setup so the lists and prices are bound before they are read.
     */
    private fun store() = Robolectric.buildActivity(StoreActivity::class.java).setup().get().also { idle() }

    /**
     * Returns only the children the RecyclerView has laid out, so a row off screen is missing from
     * the list.
     */
    private fun rows(a: Activity, id: Int): List<View> = a.findViewById<RecyclerView>(id).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    private fun prices(rows: List<View>) = rows.map { it.findViewById<TextView>(R.id.priceButton).text.toString() }

    @Config(qualifiers = "h1200dp") // room for every row
    @Test fun theStoreListsItsPacksWithPricesAndAnUnpaidPurchaseEndsInTheError() {
        val store = store()
        // The gold list shows the first four GoldInApp entries in order, each with its price on
        // its button.
        assertEquals(GoldInApp.entries.take(4).map { it.price }, prices(rows(store, R.id.goldRecyclerView)))
        assertEquals(listOf(GoldInApp.REMOVE_7_DAYS, GoldInApp.REMOVE_28_DAYS, GoldInApp.REMOVE_365_DAYS).map { it.price },
            prices(rows(store, R.id.removeAdsRecyclerView)))

        // No purchase is handed in here, so the flow ends unpaid: the error popup shows and the
        // screen takes touches again.
        rows(store, R.id.goldRecyclerView)[0].performClick()
        idle()
        assertTrue(store.userInteractionOn)
        assertEquals(localize(R.string.generalError), PopUp.pw!!.findViewById<TextView>(R.id.popupMessageTextView).text.toString())
    }

    @Test fun aGuestBuyingNoAdsIsSentToLogin() {
        val store = store()
        // As a guest, the player is sent by the first no-ads row to LoginActivity instead of
        // buying.
        rows(store, R.id.removeAdsRecyclerView)[0].performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(store).nextStartedActivity.component!!.className)
    }

    @Test fun aHandedInGoldPackGrantsItsGoldAndSyncsTheOrderOnce() {
        val store = store()
        rows(store, R.id.goldRecyclerView)[1].performClick() // the purchase flow; the store's answer is handed in below
        // Gold is read after the click and before the hand-in, so the difference checked below
        // comes from this pack alone.
        val gold = App.user.goldBars
        val p = purchase(GoldInApp.GOLD_2.sku)
        handIn(p)
        waitFor { synced(p) == 1 && App.user.goldBars != gold }
        handIn(p) // the store telling of the same purchase again
        waitFor { false }
        // Even though the same purchase is handed in twice, GOLD_2.amount is credited once and the
        // order is synced once.
        assertEquals(gold + GoldInApp.GOLD_2.amount, App.user.goldBars)
        assertEquals(1, synced(p))
    }

    @Test fun theHomeScreenOpensTheStoreAndItsGoldCounterTheGoldPopUp() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
        home.binding.storeButtonContainer.container.performClick()
        assertEquals(StoreActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        home.binding.userGoldContainer.performClick()
        idle()
        val popUp = ShadowDialog.getLatestDialog() as InAppDialog
        val list = popUp.findViewById<RecyclerView>(R.id.inAppRecyclerView)
        list.getChildAt(0).performClick() // ends unpaid here
        idle()
        val gold = App.user.goldBars
        val p = purchase(GoldInApp.GOLD_1.sku)
        handIn(p)
        // Handing in GOLD_1 after the popup's unpaid try credits its amount once and syncs the
        // order once.
        waitFor { App.user.goldBars != gold }
        assertEquals(gold + GoldInApp.GOLD_1.amount, App.user.goldBars)
        assertEquals(1, synced(p))
        waitFor { !LoginTask.isRunning } // the home screen's resource check ends here, not in a later test
    }

    @Test fun manageSubscriptionsOpensTheStoresSubscriptionsPage() {
        val store = store()
        val button = store.findViewById<View>(R.id.manageSubscriptionsButton)
        // The button must be shown on the store screen, not merely present in the layout.
        assertTrue(button.isShown)
        button.performClick()
        // The click opens the Play Store's subscriptions page by its address.
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(store).nextStartedActivity.dataString)
    }

    @Test fun whyInternetOpensTheStore() {
        val why = Robolectric.buildActivity(WhyInternetActivity::class.java).setup().get()
        // popupButton1 of WhyInternetActivity opens the store.
        why.findViewById<View>(R.id.popupButton1).performClick()
        assertEquals(StoreActivity::class.java.name, shadowOf(why).nextStartedActivity.component!!.className)
    }
}
