package com.synotor.qqm

import com.synotor.qqm.supers.SuperActivity

/** The collections of CollectionManager with the user's progress; a collection opens CardsActivity. */
class CollectionsActivity : SuperActivity() {

    override fun doPostCreateInit(): Unit = TODO("#13")
}
