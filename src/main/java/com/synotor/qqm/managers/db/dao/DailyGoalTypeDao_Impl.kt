package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import com.synotor.qqm.managers.db.models.DailyGoalType

class DailyGoalTypeDao_Impl(
    __db: RoomDatabase
) : DailyGoalTypeDao {
    @JvmField
    val __db: RoomDatabase = __db

    @JvmField
    val __insertAdapterOfDailyGoalType: GameDaoInsertAdapter = GameDaoInsertAdapter(4)

    @JvmField
    val __deleteAdapterOfDailyGoalType: CompanionDaoAdapter = CompanionDaoAdapter(5)

    @JvmField
    val __updateAdapterOfDailyGoalType: CompanionDaoAdapter = CompanionDaoAdapter(6)

    override fun insert(dailyGoalType: DailyGoalType): Long = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfDailyGoalType.insertAndReturnId(_connection, dailyGoalType)
    }

    override fun update(dailyGoalType: DailyGoalType) {
        performBlocking(__db, false, true) { _connection -> __updateAdapterOfDailyGoalType.handle(_connection, dailyGoalType) }
    }

    override fun delete(dailyGoalType: DailyGoalType) {
        performBlocking(__db, false, true) { _connection -> __deleteAdapterOfDailyGoalType.handle(_connection, dailyGoalType) }
    }
}
