package com.synotor.qqm.supers

import com.synotor.qqm.managers.db.models.User
import pt.synotor.walkmebase.supers.BaseApp

class App : BaseApp() {

    companion object {
        /** The loaded user; set to null to have [user] built again. */
        var _user: User? = null

        val user: User
            get() = _user ?: User().also { _user = it }
    }
}
