package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

import com.synotor.qqm.managers.db.models.Game
import com.synotor.qqm.supers.AppCallback

class GameDao_Impl(
    __db: RoomDatabase
) {
    @JvmField
    val __db: RoomDatabase

    @JvmField
    val __insertAdapterOfGame: GameDaoInsertAdapter

    @JvmField
    val __updateAdapterOfGame: GameDaoUpdateAdapter

    init {
        this.__db = __db
        // Code 0 selects the `game` insert statement and the Game binding in GameDaoInsertAdapter.
        this.__insertAdapterOfGame = GameDaoInsertAdapter(0)
        GameDaoUpdateAdapter(0)
        this.__updateAdapterOfGame = GameDaoUpdateAdapter(7)
    }

    @Suppress("UNCHECKED_CAST")
    val allLimited: MutableList<Game>
        get() {
            val lambda = AppCallback(5)
            // Runs read-only and outside a transaction, blocking the calling thread until the list
            // comes back.
            return performBlocking(__db, true, false, lambda) as MutableList<Game>
        }
}
