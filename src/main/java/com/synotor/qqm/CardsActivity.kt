package com.synotor.qqm

import com.synotor.qqm.managers.cards.Badge
import com.synotor.qqm.managers.cards.Collection
import com.synotor.qqm.managers.cards.CollectionItem
import com.synotor.qqm.managers.cards.CollectionManager
import com.synotor.qqm.supers.App
import com.synotor.qqm.supers.SuperActivity
import com.synotor.qqm.ui.popups.NewBadgeDialog

/** The cards of one collection ([collection]): owned ones shown, the others bought through UnlockCollectionItemDialog; a new collector badge through NewBadgeDialog. */
class CardsActivity : SuperActivity() {

    companion object {
        var collection: Collection? = null
    }

    override fun doPostCreateInit(): Unit = TODO("#13")

    /** The new collector badge popup. */
    fun showNewBadgeDialog() {
        // moved from androidx/room/LambdaDispatcher.kt (branch 11)
                val activity = this
                // With no current collection badge, the dialog falls back to BADGE_1.
                val newBadge = CollectionManager.getCurrentCollectionBadge() ?: Badge.BADGE_1
                NewBadgeDialog(
                    activity,
                    newBadge,
                    GameActivityLambda4(2),
                ).showDialog(activity)
    }

    /** Filter of the cards still to buy. */
    fun isNotOwned(item: CollectionItem): Boolean {
        // moved from androidx/room/RoomRawQuery$$ExternalSyntheticLambda1.java (cases 12, 13: the same body)
                    // True for items the user does not own. The id is cast to int before the
                    // lookup, so an id outside the int range cannot match.
                    return !App.user.cards.contains(item.id.toInt())
    }
}
