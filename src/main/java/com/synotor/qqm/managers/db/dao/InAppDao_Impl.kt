/*
 * Implements InAppDao by running insert and delete inside a write transaction through Room's
 * performBlocking. Insert returns the row id its adapter reports, and delete goes through a
 * delete-or-update adapter.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import com.synotor.qqm.managers.db.models.InApp

class InAppDao_Impl(
    __db: RoomDatabase
) : InAppDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfInApp: TableInsertAdapter = TableInsertAdapter(6)

    @JvmField
    val __deleteAdapterOfInApp: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(10)

    override fun insert(inApp: InApp): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfInApp.insertAndReturnId(_connection, inApp)
    }

    override fun delete(inApp: InApp) {
        performBlocking(__db, false, true) { _connection -> __deleteAdapterOfInApp.handle(_connection, inApp) }
    }
}
