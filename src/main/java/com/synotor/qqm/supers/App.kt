package com.synotor.qqm.supers

import androidx.room.Room
import com.synotor.qqm.managers.db.DBManager
import com.synotor.qqm.managers.db.DB
import com.synotor.qqm.managers.db.UserDB
import com.synotor.qqm.managers.db.models.User
import java.util.concurrent.locks.ReentrantReadWriteLock
import pt.synotor.walkmebase.managers.PreferencesManager
import pt.synotor.walkmebase.supers.BaseApp

class App : BaseApp() {

    companion object {
        /** Guards the questions database while a game reads it and while it is replaced. */
        val dbLock = ReentrantReadWriteLock()

        /** The questions database could not be opened (it was replaced by an empty one). */
        var isDBCorrupt = false

        /** True until the first sync of this run. */
        var isFirstAppOpen = true

        private var _db: DB? = null
        private var _userDB: UserDB? = null

        /** The questions database (empty until the first download). */
        @Synchronized
        fun DB(): DB = _db ?: openDB().also { _db = it }

        /** The user's own database. */
        @Synchronized
        fun UserDB(): UserDB = _userDB ?: Room.databaseBuilder(BaseApp.context, UserDB::class.java, "user.db")
            .allowMainThreadQueries().build().also { _userDB = it }

        /** Opens the questions database again (after a download); force starts from an empty one. */
        @Synchronized
        fun recreateDB(force: Boolean = false) {
            _db?.close()
            _db = null
            if (force) BaseApp.context.deleteDatabase(DBManager.QUESTIONS_DB_NAME)
            DB()
        }

        private fun openDB(): DB {
            val db = Room.databaseBuilder(BaseApp.context, DB::class.java, DBManager.QUESTIONS_DB_NAME).allowMainThreadQueries().build()
            return try {
                db.questionDao().getAllCount()
                db
            } catch (e: Exception) {
                // an unreadable file or a schema Room rejects: start over with an empty database
                e.printStackTrace()
                isDBCorrupt = true
                db.close()
                BaseApp.context.deleteDatabase(DBManager.QUESTIONS_DB_NAME)
                Room.databaseBuilder(BaseApp.context, DB::class.java, DBManager.QUESTIONS_DB_NAME).allowMainThreadQueries().build()
            }
        }

        /** The loaded user; set to null to have [user] built again. */
        var _user: User? = null

        val user: User
            get() = _user ?: (UserDB().userDao().getUser(PreferencesManager.getUserId()) ?: User()).also { _user = it }
    }
}
