/*
 * Implements GoldHistoryDao with Room's performBlocking. Entity writes go through insert and
 * delete-or-update adapters in a write transaction, while the full read and the wipe pass prebuilt
 * AppLambda0 blocks to the same helper.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import com.synotor.qqm.managers.db.models.GoldHistory
import com.synotor.qqm.supers.AppLambda0

class GoldHistoryDao_Impl(
    __db: RoomDatabase
) : GoldHistoryDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfGoldHistory: TableInsertAdapter = TableInsertAdapter(5)

    @JvmField
    val __deleteAdapterOfGoldHistory: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(8)

    @JvmField
    val __updateAdapterOfGoldHistory: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(9)

    /**
     * Returns the row id the insert adapter reports; the block runs writable and inside a
     * transaction.
     */
    override fun insert(goldHistory: GoldHistory): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfGoldHistory.insertAndReturnId(_connection, goldHistory)
    }

    override fun update(goldHistory: GoldHistory) {
        performBlocking(__db, false, true) { _connection -> __updateAdapterOfGoldHistory.handle(_connection, goldHistory) }
    }

    override fun delete(goldHistory: GoldHistory) {
        performBlocking(__db, false, true) { _connection -> __deleteAdapterOfGoldHistory.handle(_connection, goldHistory) }
    }

    /**
     * Runs read-only without a transaction; the block's result is cast unchecked to
     * List<GoldHistory>, so the block must produce that list type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getAll(): List<GoldHistory> = performBlocking(__db, true, false, AppLambda0(9)) as List<GoldHistory>

    override fun deleteAll() {
        performBlocking(__db, false, true, AppLambda0(10))
    }

    /**
     * nukeTable simply delegates to deleteAll, so both clear the table through one path.
     */
    override fun nukeTable() = deleteAll()
}
