/*
 * Runs every Game table operation through Room's performBlocking, which hands a connection from
 * __db to the given block. Writes pass isReadOnly false and inTransaction true, while
 * getAllLimited reads without a transaction. Insert and update are routed through GameWriteAction,
 * which picks its adapter by the code it is given. Delete and updateUserId work on the connection
 * inline.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.synotor.qqm.managers.db.models.Game
import com.synotor.qqm.supers.AppLambda0

class GameDao_Impl(
    __db: RoomDatabase
) : GameDao {
    @JvmField
    val __db: RoomDatabase

    @JvmField
    val __insertAdapterOfGame: TableInsertAdapter

    @JvmField
    val __deleteAdapterOfGame: TableDeleteOrUpdateAdapter

    @JvmField
    val __updateAdapterOfGame: TableDeleteOrUpdateAdapter

    init {
        this.__db = __db
        // Code 0 selects the `game` insert statement and the Game binding in TableInsertAdapter.
        this.__insertAdapterOfGame = TableInsertAdapter(0)
        this.__deleteAdapterOfGame = TableDeleteOrUpdateAdapter(0)
        this.__updateAdapterOfGame = TableDeleteOrUpdateAdapter(7)
    }

    /**
     * The cast to Long holds because code 0 makes GameWriteAction return the row id from
     * insertAndReturnId.
     */
    override fun insert(game: Game): Long = performBlocking(__db, false, true, GameWriteAction(this, game, 0)) as Long

    override fun update(game: Game) {
        performBlocking(__db, false, true, GameWriteAction(this, game, 7))
    }

    override fun delete(game: Game) {
        performBlocking(__db, false, true) { _connection -> __deleteAdapterOfGame.handle(_connection, game) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getAllLimited(): MutableList<Game> {
        // Read-only and outside a transaction, unlike every write in this class.
        return performBlocking(__db, true, false, AppLambda0(5)) as MutableList<Game>
    }

    override fun deleteAll() {
        performBlocking(__db, false, true, AppLambda0(6))
    }

    override fun nukeTable() = deleteAll()

    override fun deleteSentGames() {
        performBlocking(__db, false, true, AppLambda0(7))
    }

    override fun markSentGamesAsEnded() {
        performBlocking(__db, false, true, AppLambda0(8))
    }

    override fun updateUserId(userId: Long) {
        // The statement has no WHERE clause, so the given userId is written to every game row.
        val _sql = "UPDATE game SET userId = ?"
        performBlocking(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, userId)
                _stmt.step()
            } finally {
                // Closing in finally releases the prepared statement even when bind or step
                // throws.
                _stmt.close()
            }
        }
    }
}
