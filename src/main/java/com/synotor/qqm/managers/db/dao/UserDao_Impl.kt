/*
 * Runs the user table operations through Room. Writes go through the shared table adapters inside
 * a write transaction, while reads prepare their SQL directly and build a User from the row by
 * column name. The insert adapter is built with -1, which has no case of its own in
 * TableInsertAdapter, so it falls to the user query and binding. That insert replaces any row with
 * the same id and stores an id of 0 as 0 rather than generating a key.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.synotor.qqm.managers.db.Conv
import com.synotor.qqm.managers.db.models.User

class UserDao_Impl(
    __db: RoomDatabase
) : UserDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfUser: TableInsertAdapter = TableInsertAdapter(-1)

    @JvmField
    val __deleteAdapterOfUser: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(24)

    @JvmField
    val __updateAdapterOfUser: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(25)

    /**
     * Returns the row id of the inserted row. Under OR REPLACE, a row already holding the same id
     * is removed first, so inserting an existing user overwrites it.
     */
    override fun insert(user: User): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfUser.insertAndReturnId(_connection, user)
    }

    override fun update(user: User) {
        performBlocking(__db, false, true) { _connection -> __updateAdapterOfUser.handle(_connection, user) }
    }

    override fun delete(user: User) {
        performBlocking(__db, false, true) { _connection -> __deleteAdapterOfUser.handle(_connection, user) }
    }

    /**
     * Runs read-only and outside a transaction. Only the first matching row is read, and no row
     * gives null. The finally block closes the statement even when the converter throws.
     */
    override fun getUser(id: Long): User? {
        val _sql = "SELECT * FROM user WHERE id = ?"
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, id)
                if (_stmt.step()) __entityStatementConverter_User(_stmt) else null
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Rewrites the key of one user row. The step result is ignored, so an oldId with no row
     * changes nothing and reports nothing.
     */
    override fun updateId(newId: Long, oldId: Long) {
        val _sql = "UPDATE user SET id = ? WHERE id = ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, newId)
                _stmt.bindLong(2, oldId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Looks up each column by name, so column order in SELECT * does not matter, but a missing
     * column throws. Text columns are decoded by the Conv counterparts of the helpers used in the
     * user binding of TableInsertAdapter.
     */
    private fun __entityStatementConverter_User(_stmt: SQLiteStatement): User {
        val _entity = User()
        _entity.id = _stmt.getLong(getColumnIndexOrThrow(_stmt, "id"))
        _entity.name = _stmt.getText(getColumnIndexOrThrow(_stmt, "name"))
        _entity.facebookId = _stmt.getText(getColumnIndexOrThrow(_stmt, "facebookId"))
        _entity.authType = _stmt.getText(getColumnIndexOrThrow(_stmt, "authType"))
        _entity.authPicture = _stmt.getText(getColumnIndexOrThrow(_stmt, "authPicture"))
        _entity.authId = _stmt.getText(getColumnIndexOrThrow(_stmt, "authId"))
        _entity.email = _stmt.getText(getColumnIndexOrThrow(_stmt, "email"))
        // photo was stored as the string form of the JSONObject and is parsed back here.
        _entity.photo = Conv.jsonFromStringNotNull(_stmt.getText(getColumnIndexOrThrow(_stmt, "photo")))
        _entity.level = _stmt.getLong(getColumnIndexOrThrow(_stmt, "level"))
        _entity.canSendQuestions = _stmt.getText(getColumnIndexOrThrow(_stmt, "canSendQuestions"))
        _entity.premium = _stmt.getText(getColumnIndexOrThrow(_stmt, "premium"))
        _entity.superVip = _stmt.getText(getColumnIndexOrThrow(_stmt, "superVip"))
        _entity.boughtVipPack = _stmt.getText(getColumnIndexOrThrow(_stmt, "boughtVipPack"))
        _entity.boughtStarterPack = _stmt.getText(getColumnIndexOrThrow(_stmt, "boughtStarterPack"))
        _entity.guest = _stmt.getText(getColumnIndexOrThrow(_stmt, "guest"))
        _entity.notifications = _stmt.getLong(getColumnIndexOrThrow(_stmt, "notifications"))
        _entity.notificationsChat = _stmt.getLong(getColumnIndexOrThrow(_stmt, "notificationsChat"))
        _entity.friends = Conv.longListFromStringNotNull(_stmt.getText(getColumnIndexOrThrow(_stmt, "friends")))
        _entity.vipEndDate = _stmt.getLong(getColumnIndexOrThrow(_stmt, "vipEndDate"))
        // league is stored as a 64-bit integer and narrowed to Int here.
        _entity.league = _stmt.getLong(getColumnIndexOrThrow(_stmt, "league")).toInt()
        // isAppChange: loading the stored amount records no gold history
        _entity.isAppChange = true
        // Stays after the isAppChange assignment so that the note above holds when goldBars is
        // set.
        _entity.goldBars = _stmt.getLong(getColumnIndexOrThrow(_stmt, "goldBars"))
        _entity.achievements = Conv.intListFromStringNotNull(_stmt.getText(getColumnIndexOrThrow(_stmt, "achievements")))
        _entity.achievementsClaimed = Conv.intListFromStringNotNull(_stmt.getText(getColumnIndexOrThrow(_stmt, "achievementsClaimed")))
        _entity.cards = Conv.intListFromStringNotNull(_stmt.getText(getColumnIndexOrThrow(_stmt, "cards")))
        _entity.subcategories = Conv.intListFromStringNotNull(_stmt.getText(getColumnIndexOrThrow(_stmt, "subcategories")))
        return _entity
    }
}
