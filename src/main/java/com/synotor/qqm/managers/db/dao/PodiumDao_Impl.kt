/*
 * Implements PodiumDao with Room's performBlocking. Insert and delete go through adapters inside a
 * write transaction, the wipe passes a prebuilt AppLambda0 block, and setStatusClosed reuses
 * delete, so closing a podium removes its row.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import com.synotor.qqm.managers.db.models.Podium
import com.synotor.qqm.supers.AppLambda0

class PodiumDao_Impl(
    __db: RoomDatabase
) : PodiumDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfPodium: TableInsertAdapter = TableInsertAdapter(9)

    @JvmField
    val __deleteAdapterOfPodium: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(15)

    /**
     * Returns the row id the insert adapter reports for the new podium.
     */
    override fun insert(podium: Podium): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfPodium.insertAndReturnId(_connection, podium)
    }

    override fun delete(podium: Podium) {
        performBlocking(__db, false, true) { _connection -> __deleteAdapterOfPodium.handle(_connection, podium) }
    }

    override fun deleteAll() {
        performBlocking(__db, false, true, AppLambda0(15))
    }

    // The podium table keeps no status: a closed (shown) podium is removed.
    override fun setStatusClosed(podium: Podium) = delete(podium)
}
