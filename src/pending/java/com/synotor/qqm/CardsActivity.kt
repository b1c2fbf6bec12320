package com.synotor.qqm

import com.synotor.qqm.managers.cards.Collection
import com.synotor.qqm.supers.SuperActivity

/** The cards of one collection ([collection]): owned ones shown, the others bought through UnlockCollectionItemDialog; a new collector badge through NewBadgeDialog. */
class CardsActivity : SuperActivity() {

    companion object {
        var collection: Collection? = null
    }

    override fun doPostCreateInit(): Unit = TODO("#13")
}
