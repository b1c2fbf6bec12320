package com.synotor.qqm.managers.db.dao

import androidx.sqlite.SQLiteConnection

import com.synotor.qqm.managers.db.models.Game

class GameWriteAction(
    @JvmField val dao: GameDao_Impl,
    @JvmField val game: Game,
    @JvmField val classId: Int
) : Function1<Any?, Any?> {
    // classId 0 inserts the game and returns its row id, any other value updates it
    override fun invoke(argument: Any?): Any? {
        // Any argument other than a SQLiteConnection throws ClassCastException here.
        val connection = argument as SQLiteConnection
        return if (classId == 0) dao.__insertAdapterOfGame.insertAndReturnId(
            connection,
            game
        ) else {
            dao.__updateAdapterOfGame.handle(connection, game)
            // The update branch yields Unit rather than a row id.
            Unit
        }
    }
}
