/*
 * Declares insert, update and delete for saved user records, with insert returning the new row id.
 */
package com.synotor.qqm.managers.db.dao

import androidx.room.Dao
import com.synotor.qqm.managers.db.models.SavedParseUser

@Dao
interface SavedParseUserDao {
    fun insert(savedParseUser: SavedParseUser): Long
    fun update(savedParseUser: SavedParseUser)
    fun delete(savedParseUser: SavedParseUser)
}
