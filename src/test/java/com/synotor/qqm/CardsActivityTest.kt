/*
 * Robolectric tests of buying collection items with gold: earning a badge, a trophy's colour, too
 * little gold, and a bought card coming back after a log-out and a log-in. openItem walks the real
 * navigation, starting CardsActivity by hand from the intent CollectionsActivity fired, and
 * returns the latest dialog. idle, logIn and waitFor come from StandIn.
 */
package com.synotor.qqm

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.creactive.qqm.pl.R
import com.synotor.qqm.StandIn.idle
import com.synotor.qqm.StandIn.logIn
import com.synotor.qqm.managers.cards.Badge
import com.synotor.qqm.managers.cards.CollectionManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.tasks.LogoutTask
import com.synotor.qqm.tasks.SyncUserTask
import com.synotor.qqm.ui.popups.NewBadgeDialog
import com.synotor.qqm.ui.popups.UnlockCollectionItemDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread
import pt.synotor.api.apis.GlobalAPI
import pt.synotor.api.apis.UserAPI
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.resId

@RunWith(RobolectricTestRunner::class)
class CardsActivityTest {

    /**
     * The row must already be laid out; otherwise !! fails the test.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    /** Collections → collection [collection] → its item [item], whose dialog is returned. */
    private fun openItem(collection: Int = 0, item: Int = 1): UnlockCollectionItemDialog {
        val collections = Robolectric.buildActivity(CollectionsActivity::class.java).setup().get()
        idle()
        collections.findViewById<RecyclerView>(R.id.listRecyclerView).row(collection).performClick()
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is built into CardsActivity here.
        val next = shadowOf(collections).nextStartedActivity
        assertEquals(CardsActivity::class.java.name, next.component!!.className)
        val cards = Robolectric.buildActivity(CardsActivity::class.java, next).setup().get()
        idle()
        cards.findViewById<RecyclerView>(R.id.listRecyclerView).row(item).performClick()
        idle()
        // The cast fails if the tap opened any other dialog.
        return ShadowDialog.getLatestDialog() as UnlockCollectionItemDialog
    }

    @Test
    fun buyingTheLastItemOfACollectionWithGoldEarnsTheFirstBadge() {
        // With item 0 already owned, buying the default item 1 is expected to complete collection
        // 0 and give BADGE_1.
        logIn("Cara").cards.add(CollectionManager.collections[0].items[0].id.toInt())
        App.user.goldBars = 200
        val dialog = openItem()
        val item = dialog.collectionItem
        // Tapping the question area buys the item.
        dialog.binding.questionContainer.performClick()
        idle()
        assertEquals(200 - item.price, App.user.goldBars)
        assertTrue(App.user.cards.contains(item.id.toInt()))
        assertEquals(Badge.BADGE_1, CollectionManager.getCurrentCollectionBadge())
        assertEquals(1f, dialog.binding.questionImageView.alpha) // revealed

        // Closing the item dialog is what brings up the new-badge dialog.
        dialog.onBackPressed()
        idle()
        val badge = ShadowDialog.getLatestDialog()
        assertTrue(badge is NewBadgeDialog)
        assertNotNull(badge.findViewById<ImageView>(R.id.badgeImageView).drawable)
    }

    @Test
    fun aTrophyOpensInItsColourAndIsBought() {
        logIn("Cara").goldBars = 200
        val dialog = openItem(collection = 1, item = 0)
        val name = dialog.findViewById<TextView>(R.id.collectionNameTextView)
        assertEquals(localize(dialog.collectionItem.name), name.text.toString())
        // Compares the name's background with the colour resource named by the item's colour
        // field.
        assertEquals(dialog.context.getColor(resId(dialog.collectionItem.colour, "color")), (name.background as ColorDrawable).color)
        dialog.binding.questionContainer.performClick()
        idle()
        assertEquals(200 - dialog.collectionItem.price, App.user.goldBars)
        assertTrue(App.user.cards.contains(dialog.collectionItem.id.toInt()))
    }

    @Test
    fun anItemCostingMoreGoldThanTheUserHasIsNotBought() {
        logIn("Cara").goldBars = 10
        val dialog = openItem()
        dialog.binding.questionContainer.performClick()
        idle()
        // Gold stays at 10, the card is not added, and lastBadgeUnlocked reports 0.
        assertEquals(10L, App.user.goldBars)
        assertFalse(App.user.cards.contains(dialog.collectionItem.id.toInt()))
        assertEquals(0, CollectionManager.lastBadgeUnlocked(App.user.cards))
    }

    @Test
    fun aCardBoughtComesBackAfterALogOutAndALogIn() {
        // This test signs up and logs in, so it points the API at the StandIn server.
        GlobalAPI.baseUrl = StandIn.server.url
        thread { SyncUserTask.finishSync(UserAPI.api().signUp("Cid", "cid@mail.test", "pw")) }.join()
        // Gold is set after the sync so the purchase can be paid.
        App.user.goldBars = 200
        val dialog = openItem(collection = 1, item = 0)
        dialog.binding.questionContainer.performClick()
        idle()
        val card = dialog.collectionItem.id.toInt()
        var out = false
        // Log-out runs asynchronously; its callback sets out, which is polled below.
        LogoutTask.execute(null, true) { out = true }
        StandIn.waitFor { out }
        // The card is gone locally after log-out, so the last check shows that login brought it
        // back from the server.
        assertFalse(App.user.cards.contains(card))

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.usernameEditText).setText("cid@mail.test")
        login.findViewById<EditText>(R.id.passwordEditText).setText("pw")
        login.findViewById<View>(R.id.loginButton).performClick()
        StandIn.waitFor { login.isFinishing }
        assertTrue(App.user.cards.contains(card))
    }
}
