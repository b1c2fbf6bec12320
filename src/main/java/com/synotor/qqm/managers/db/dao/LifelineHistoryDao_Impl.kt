/*
 * Implements LifelineHistoryDao with Room's performBlocking. Entity writes go through insert and
 * delete-or-update adapters in a write transaction, while the full read and the wipe pass prebuilt
 * AppLambda0 blocks to the same helper.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import com.synotor.qqm.managers.db.models.LifelineHistory
import com.synotor.qqm.supers.AppLambda0

class LifelineHistoryDao_Impl(
    __db: RoomDatabase
) : LifelineHistoryDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfLifelineHistory: TableInsertAdapter = TableInsertAdapter(7)

    @JvmField
    val __deleteAdapterOfLifelineHistory: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(11)

    @JvmField
    val __updateAdapterOfLifelineHistory: TableDeleteOrUpdateAdapter = TableDeleteOrUpdateAdapter(12)

    /**
     * Returns the row id the insert adapter reports; the block runs writable and inside a
     * transaction.
     */
    override fun insert(lifelineHistory: LifelineHistory): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfLifelineHistory.insertAndReturnId(_connection, lifelineHistory)
    }

    override fun update(lifelineHistory: LifelineHistory) {
        performBlocking(__db, false, true) { _connection -> __updateAdapterOfLifelineHistory.handle(_connection, lifelineHistory) }
    }

    override fun delete(lifelineHistory: LifelineHistory) {
        performBlocking(__db, false, true) { _connection -> __deleteAdapterOfLifelineHistory.handle(_connection, lifelineHistory) }
    }

    /**
     * Runs read-only without a transaction; the block's result is cast unchecked to
     * List<LifelineHistory>, so the block must produce that list type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getAll(): List<LifelineHistory> = performBlocking(__db, true, false, AppLambda0(11)) as List<LifelineHistory>

    override fun deleteAll() {
        performBlocking(__db, false, true, AppLambda0(12))
    }

    /**
     * nukeTable simply delegates to deleteAll, so both clear the table through one path.
     */
    override fun nukeTable() = deleteAll()
}
