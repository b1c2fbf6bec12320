package com.synotor.qqm.managers.subcategories

import com.synotor.qqm.supers.App

/** The subcategories the user has unlocked (kept on the user, sent with the sync). */
object SubcategoryManager {
    fun unlockSubcategory(id: Int) {
        if (!App.user.subcategories.contains(id)) {
            App.user.subcategories.add(id)
            App.user.update()
        }
    }
}
