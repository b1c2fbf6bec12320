/*
 * Implements AnalyticsDao by running each call through Room's performBlocking on the held
 * database. Inserts go through a shared insert adapter, writable and inside a transaction. The
 * full read and the bulk delete instead hand a prebuilt AppLambda0 block to the same helper, and
 * the read's result is cast unchecked to a list.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import com.synotor.qqm.managers.db.models.Analytics
import com.synotor.qqm.supers.AppLambda0

class AnalyticsDao_Impl(
    __db: RoomDatabase
) : AnalyticsDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfAnalytics: TableInsertAdapter = TableInsertAdapter(1)

    override fun insert(analytics: Analytics): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfAnalytics.insertAndReturnId(_connection, analytics)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getAll(): List<Analytics> = performBlocking(__db, true, false, AppLambda0(2)) as List<Analytics>

    override fun deleteAll() {
        performBlocking(__db, false, true, AppLambda0(1))
    }
}
