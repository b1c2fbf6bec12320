/*
 * Performs each saved-user write synchronously inside a read-write transaction through Room's
 * performBlocking, reusing adapters created once per DAO.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import com.synotor.qqm.managers.db.models.SavedParseUser

class SavedParseUserDao_Impl(
    __db: RoomDatabase
) : SavedParseUserDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfSavedParseUser: TableInsertAdapter = TableInsertAdapter(13)

    /**
     * Class id 20 deletes from savedParseUser by the entity's id alone.
     */
    @JvmField
    val __deleteAdapterOfSavedParseUser: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(20)

    /**
     * Class id 21 rewrites all seven columns of the savedParseUser row that has the entity's id,
     * and stores its json map as text.
     */
    @JvmField
    val __updateAdapterOfSavedParseUser: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(21)

    override fun insert(savedParseUser: SavedParseUser): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfSavedParseUser.insertAndReturnId(_connection, savedParseUser)
    }

    override fun update(savedParseUser: SavedParseUser) {
        performBlocking(__db, false, true) { _connection -> __updateAdapterOfSavedParseUser.handle(_connection, savedParseUser) }
    }

    override fun delete(savedParseUser: SavedParseUser) {
        performBlocking(__db, false, true) { _connection -> __deleteAdapterOfSavedParseUser.handle(_connection, savedParseUser) }
    }
}
