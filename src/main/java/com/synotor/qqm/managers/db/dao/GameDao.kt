/*
 * Room data access contract for Game rows: entity writes, a limited read, two wipes, actions on
 * sent games and a userId update.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.Game

@Dao
interface GameDao {
    fun insert(game: Game): Long
    fun update(game: Game)
    fun delete(game: Game)
    fun getAllLimited(): MutableList<Game>
    fun deleteAll()
    fun nukeTable()
    fun deleteSentGames()
    fun markSentGamesAsEnded()
    fun updateUserId(userId: Long)
}
