/*
 * Robolectric tests that drive the purchase pop-ups hosted by a StoreActivity and check what each
 * purchase grants. Purchases is reset before and after every test. A test reaches a dialog and
 * clicks its buy control, then calls purchase with the expected SKU and handIn on the result. It
 * waits with waitFor until the dialog closes or its callback fires, and expects synced to count
 * the purchase once. The click must come before the hand-in, and each effect is checked only after
 * waitFor returns.
 */
package com.synotor.qqm.ui.popups

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import com.creactive.qqm.pl.R
import com.synotor.qqm.Purchases
import com.synotor.qqm.Purchases.handIn
import com.synotor.qqm.Purchases.idle
import com.synotor.qqm.Purchases.purchase
import com.synotor.qqm.Purchases.synced
import com.synotor.qqm.Purchases.waitFor
import com.synotor.qqm.StoreActivity
import com.synotor.qqm.WhyInternetActivity
import com.synotor.qqm.databinding.ItemRemoveAdsPackBinding
import com.synotor.qqm.managers.GameManager
import com.synotor.qqm.managers.gold.GoldInApp
import com.synotor.qqm.managers.lifelines.Lifeline
import com.synotor.qqm.managers.lifelines.LifelineManager
import com.synotor.qqm.supers.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager

@RunWith(RobolectricTestRunner::class)
class PurchasePopupsTest {
    @Before fun setUp() = Purchases.reset()
    @After fun tearDown() = Purchases.reset()

    /**
     * Built lazily on first use, so once per test because JUnit makes a new instance for each;
     * idle is called once setup returns.
     */
    private val host by lazy { Robolectric.buildActivity(StoreActivity::class.java).setup().get().also { idle() } }

    /** A game asked for with no connection: the no-internet pop-up. */
    private fun noInternet(): NoInternetDialog {
        // Removing the active network through the shadow ConnectivityManager makes
        // GameManager.init meet no connection. The latest dialog is then cast, so the test fails
        // if any other dialog was shown last.
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        GameManager.init(host, false, false) {}
        idle()
        return ShadowDialog.getLatestDialog() as NoInternetDialog
    }

    @Test fun noInternetTryAgainAsksAgainAndWhyExplains() {
        val first = noInternet()
        (first.binding.popupButton1 as View).performClick()
        idle()
        assertNotSame(first, ShadowDialog.getLatestDialog()) // the game was asked for again: still no connection
        val second = ShadowDialog.getLatestDialog() as NoInternetDialog
        (second.binding.userGoldImageView as View).performClick()
        idle()
        // The click on the binding's userGoldImageView must start WhyInternetActivity, read here
        // from the host's next started activity.
        assertEquals(WhyInternetActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test fun aNoAdsPackBoughtInTheNoInternetPopUpLetsThePlayerGoOnWithoutAds() {
        val dialog = noInternet()
        (dialog.binding.rewardRiveAnimationView as ItemRemoveAdsPackBinding).priceButton.performClick() // ends unpaid here
        idle()
        // After the unpaid click the dialog still takes input and ads are still allowed; only
        // handing in the 7-day no-ads SKU closes it and turns canShowAds off.
        assertTrue(dialog.isUserInteractionOn)
        assertTrue(PreferencesManager.canShowAds)
        val p = purchase(localize(R.string.inAppNoAds7DaysSku))
        handIn(p)
        waitFor { !dialog.isShowing }
        assertEquals(1, synced(p))
        assertFalse(PreferencesManager.canShowAds)
    }

    @Test fun thePremiumPackFromTheNoInternetPopUpMakesThePlayerPremium() {
        val dialog = noInternet()
        (dialog.binding.backgroundRiveAnimationView as View).performClick()
        idle()
        // The click on backgroundRiveAnimationView must have opened a PremiumPackDialog on top;
        // its popupButton1 starts the premium purchase.
        val premium = ShadowDialog.getLatestDialog() as PremiumPackDialog
        premium.findViewById<View>(R.id.popupButton1).performClick()
        val p = purchase(GoldInApp.PREMIUM_PACK.sku)
        handIn(p)
        waitFor { !dialog.isShowing }
        assertEquals(1, synced(p))
        assertTrue(App.user.isVip() && App.user.isPremiumBool())
    }

    @Test fun theDailySpecialCreditsItsGoldThenCloses() {
        var closed: Boolean? = null
        val dialog = DailySpecialDialog(host, GoldInApp.GOLD_5) { closed = it }.apply { showDialog(host) }
        idle()
        // Gold is read just before the click, so the rise checked below must be exactly
        // GoldInApp.GOLD_5.amount, and closed must be true.
        val gold = App.user.goldBars
        (dialog.binding.popupButton1 as View).performClick()
        val p = purchase(GoldInApp.GOLD_5.sku)
        handIn(p)
        waitFor { closed != null }
        assertEquals(true, closed)
        assertEquals(gold + GoldInApp.GOLD_5.amount, App.user.goldBars)
        assertEquals(1, synced(p))
    }

    @Test fun aNoAdsPackBoughtAfterAMultiplayerGameRemovesTheAds() {
        var removedAds: Boolean? = null
        val dialog = ContinueWithoutAdsDialog(host) { removedAds = it }.apply { showDialog(host) }
        idle()
        // Pack 3's price button starts the 365-day no-ads purchase; once it is handed in, canShow
        // returns false.
        dialog.findViewById<View>(R.id.removeAdsPack3Container).findViewById<View>(R.id.priceButton).performClick() // unpaid here
        idle()
        val p = purchase(localize(R.string.inAppNoAds365DaysSku))
        handIn(p)
        waitFor { removedAds != null }
        assertEquals(true, removedAds)
        assertEquals(1, synced(p))
        assertFalse(ContinueWithoutAdsDialog.canShow())
    }

    @Test fun aLifelinePackGrantsTenOfEachOfItsLifelines() {
        val four = listOf(Lifeline.TIP, Lifeline.POLL, Lifeline.CHANGE_QUESTION, Lifeline.REMOVE_2)
        val before = four.map { LifelineManager.numberOfLifelinesForType(it) }
        val dialog = LifelinePackDialog(host, null).apply { showDialog(host) }
        idle()
        dialog.binding.popupButton1.performClick()
        val p = purchase(localize(R.string.inAppNoLifelinePackSku))
        handIn(p)
        // Waits for both the sync count and a change in the TIP count, then expects each of the
        // four lifelines to stand 10 above its count from before the dialog.
        waitFor { synced(p) == 1 && LifelineManager.numberOfLifelinesForType(Lifeline.TIP) != before[0] }
        assertEquals(before.map { it + 10 }, four.map { LifelineManager.numberOfLifelinesForType(it) })
    }
}
